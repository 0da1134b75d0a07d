/*
 * Converts between each two-card-value combination and an integer code from 0 to 168. getCode
 * reads the card codes from CardValue.getCode, builds a grid cell as row times 13 plus column, and
 * subtracts that cell from 168. getCombinationForCode runs the same steps backwards: it reverses
 * the index, splits it into row and column, picks the type from the cell's side of the diagonal,
 * turns row and column into CardValues, and scans the constants for one with the same three
 * fields. The round trip holds only while CardValue.getCode and CardValue.getValueForCode map to
 * each other. No state changes after the constants are built, because the constructor is the only
 * place that writes the fields.
 */
package com.quararix.android.apps.pokercalculator.model;

import com.quararix.android.apps.pokercalculator.model.card.CardValue;

/**
 * One constant per cell of a 13 by 13 grid of card-value codes, 169 in all. Each constant holds a
 * type and two card values, and getCode and getCombinationForCode convert between the constant and
 * its grid index.
 */
public enum RangeCombination
{
	/**
	 * Both conversions find constants by their type and card fields, never by name or position, so
	 * reordering these lines changes neither result; if two constants carried the same fields, the
	 * earlier one would win the lookup.
	 */
	P_AA		(CombinationType.PAIR,		CardValue.ACE,	CardValue.ACE),
	E_AK		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.KING),
	E_AQ		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.QUEEN),
	E_AJ		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.JACK),
	E_AT		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.N10),
	E_A9		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.N9),
	E_A8		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.N8),
	E_A7		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.N7),
	E_A6		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.N6),
	E_A5		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.N5),
	E_A4		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.N4),
	E_A3		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.N3),
	E_A2		(CombinationType.EQUAL,		CardValue.ACE,	CardValue.N2),
	D_AK		(CombinationType.DIFFERENT, CardValue.ACE,	CardValue.KING),
	P_KK		(CombinationType.PAIR,		CardValue.KING,	CardValue.KING),
	E_KQ		(CombinationType.EQUAL,		CardValue.KING,	CardValue.QUEEN),
	E_KJ		(CombinationType.EQUAL,		CardValue.KING,	CardValue.JACK),
	E_KT		(CombinationType.EQUAL,		CardValue.KING,	CardValue.N10),
	E_K9		(CombinationType.EQUAL,		CardValue.KING,	CardValue.N9),
	E_K8		(CombinationType.EQUAL,		CardValue.KING,	CardValue.N8),
	E_K7		(CombinationType.EQUAL,		CardValue.KING,	CardValue.N7),
	E_K6		(CombinationType.EQUAL,		CardValue.KING,	CardValue.N6),
	E_K5		(CombinationType.EQUAL,		CardValue.KING,	CardValue.N5),
	E_K4		(CombinationType.EQUAL,		CardValue.KING,	CardValue.N4),
	E_K3		(CombinationType.EQUAL,		CardValue.KING,	CardValue.N3),
	E_K2		(CombinationType.EQUAL,		CardValue.KING,	CardValue.N2),
	D_AQ		(CombinationType.DIFFERENT, CardValue.ACE,	CardValue.QUEEN),
	D_KQ		(CombinationType.DIFFERENT, CardValue.KING,	CardValue.QUEEN),
	P_QQ		(CombinationType.PAIR,		CardValue.QUEEN, CardValue.QUEEN),
	E_QJ		(CombinationType.EQUAL,		CardValue.QUEEN, CardValue.JACK),
	E_QT		(CombinationType.EQUAL,		CardValue.QUEEN, CardValue.N10),
	E_Q9		(CombinationType.EQUAL,		CardValue.QUEEN, CardValue.N9),
	E_Q8		(CombinationType.EQUAL,		CardValue.QUEEN, CardValue.N8),
	E_Q7		(CombinationType.EQUAL,		CardValue.QUEEN, CardValue.N7),
	E_Q6		(CombinationType.EQUAL,		CardValue.QUEEN, CardValue.N6),
	E_Q5		(CombinationType.EQUAL,		CardValue.QUEEN, CardValue.N5),
	E_Q4		(CombinationType.EQUAL,		CardValue.QUEEN, CardValue.N4),
	E_Q3		(CombinationType.EQUAL,		CardValue.QUEEN, CardValue.N3),
	E_Q2		(CombinationType.EQUAL,		CardValue.QUEEN, CardValue.N2),
	D_AJ		(CombinationType.DIFFERENT, CardValue.ACE,	 CardValue.JACK),
	D_KJ		(CombinationType.DIFFERENT, CardValue.KING,	 CardValue.JACK),
	D_QJ		(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.JACK),
	P_JJ		(CombinationType.PAIR,		CardValue.JACK,	CardValue.JACK),
	E_JT		(CombinationType.EQUAL,		CardValue.JACK,	CardValue.N10),
	E_J9		(CombinationType.EQUAL,		CardValue.JACK,	CardValue.N9),
	E_J8		(CombinationType.EQUAL,		CardValue.JACK,	CardValue.N8),
	E_J7		(CombinationType.EQUAL,		CardValue.JACK,	CardValue.N7),
	E_J6		(CombinationType.EQUAL,		CardValue.JACK,	CardValue.N6),
	E_J5		(CombinationType.EQUAL,		CardValue.JACK,	CardValue.N5),
	E_J4		(CombinationType.EQUAL,		CardValue.JACK,	CardValue.N4),
	E_J3		(CombinationType.EQUAL,		CardValue.JACK,	CardValue.N3),
	E_J2		(CombinationType.EQUAL,		CardValue.JACK,	CardValue.N2),
	D_AT		(CombinationType.DIFFERENT, CardValue.ACE,  CardValue.N10),
	D_KT		(CombinationType.DIFFERENT,	CardValue.KING, CardValue.N10),
	D_QT		(CombinationType.DIFFERENT, CardValue.QUEEN, CardValue.N10),
	D_JT		(CombinationType.DIFFERENT, CardValue.JACK,	 CardValue.N10),
	P_TT		(CombinationType.PAIR,		CardValue.N10,	CardValue.N10),
	E_T9		(CombinationType.EQUAL,		CardValue.N10,	CardValue.N9),
	E_T8		(CombinationType.EQUAL,		CardValue.N10,	CardValue.N8),
	E_T7		(CombinationType.EQUAL,		CardValue.N10,	CardValue.N7),
	E_T6		(CombinationType.EQUAL,		CardValue.N10,	CardValue.N6),
	E_T5		(CombinationType.EQUAL,		CardValue.N10,	CardValue.N5),
	E_T4		(CombinationType.EQUAL,		CardValue.N10,	CardValue.N4),
	E_T3		(CombinationType.EQUAL,		CardValue.N10,	CardValue.N3),
	E_T2		(CombinationType.EQUAL,		CardValue.N10,	CardValue.N2),
	D_A9		(CombinationType.DIFFERENT, CardValue.ACE,	CardValue.N9),
	D_K9		(CombinationType.DIFFERENT, CardValue.KING,	CardValue.N9),
	D_Q9		(CombinationType.DIFFERENT, CardValue.QUEEN,	CardValue.N9),
	D_J9		(CombinationType.DIFFERENT, CardValue.JACK,	CardValue.N9),
	D_T9		(CombinationType.DIFFERENT, CardValue.N10,	CardValue.N9),
	P_99		(CombinationType.PAIR,		CardValue.N9,	CardValue.N9),
	E_98		(CombinationType.EQUAL,		CardValue.N9,	CardValue.N8),
	E_97		(CombinationType.EQUAL,		CardValue.N9,	CardValue.N7),
	E_96		(CombinationType.EQUAL,		CardValue.N9,	CardValue.N6),
	E_95		(CombinationType.EQUAL,		CardValue.N9,	CardValue.N5),
	E_94		(CombinationType.EQUAL,		CardValue.N9,	CardValue.N4),
	E_93		(CombinationType.EQUAL,		CardValue.N9,	CardValue.N3),
	E_92		(CombinationType.EQUAL,		CardValue.N9,	CardValue.N2),
	D_A8		(CombinationType.DIFFERENT, CardValue.ACE,	CardValue.N8),
	D_K8		(CombinationType.DIFFERENT, CardValue.KING,	CardValue.N8),
	D_Q8		(CombinationType.DIFFERENT, CardValue.QUEEN,	CardValue.N8),
	D_J8		(CombinationType.DIFFERENT, CardValue.JACK,	CardValue.N8),
	D_T8		(CombinationType.DIFFERENT, CardValue.N10,	CardValue.N8),
	D_98		(CombinationType.DIFFERENT,	CardValue.N9,	CardValue.N8),
	P_88		(CombinationType.PAIR,		CardValue.N8,	CardValue.N8),
	E_87		(CombinationType.EQUAL,		CardValue.N8,	CardValue.N7),
	E_86		(CombinationType.EQUAL,		CardValue.N8,	CardValue.N6),
	E_85		(CombinationType.EQUAL,		CardValue.N8,	CardValue.N5),
	E_84		(CombinationType.EQUAL,		CardValue.N8,	CardValue.N4),
	E_83		(CombinationType.EQUAL,		CardValue.N8,	CardValue.N3),
	E_82		(CombinationType.EQUAL,		CardValue.N8,	CardValue.N2),
	D_A7		(CombinationType.DIFFERENT,  CardValue.ACE,	CardValue.N7),
	D_K7		(CombinationType.DIFFERENT, CardValue.KING,	CardValue.N7),
	D_Q7		(CombinationType.DIFFERENT, CardValue.QUEEN,	CardValue.N7),
	D_J7		(CombinationType.DIFFERENT, CardValue.JACK,	CardValue.N7),
	D_T7		(CombinationType.DIFFERENT, CardValue.N10,	CardValue.N7),
	D_97		(CombinationType.DIFFERENT, CardValue.N9,	CardValue.N7),
	D_87		(CombinationType.DIFFERENT, CardValue.N8,	CardValue.N7),
	P_77		(CombinationType.PAIR,		CardValue.N7,	CardValue.N7),
	E_76		(CombinationType.EQUAL,		CardValue.N7,	CardValue.N6),
	E_75		(CombinationType.EQUAL,		CardValue.N7,	CardValue.N5),
	E_74		(CombinationType.EQUAL,		CardValue.N7,	CardValue.N4),
	E_73		(CombinationType.EQUAL,		CardValue.N7,	CardValue.N3),
	E_72		(CombinationType.EQUAL,		CardValue.N7,	CardValue.N2),
	D_A6		(CombinationType.DIFFERENT,  CardValue.ACE,	CardValue.N6),
	D_K6		(CombinationType.DIFFERENT, CardValue.KING,	CardValue.N6),
	D_Q6		(CombinationType.DIFFERENT, CardValue.QUEEN,	CardValue.N6),
	D_J6		(CombinationType.DIFFERENT, CardValue.JACK,	CardValue.N6),
	D_T6		(CombinationType.DIFFERENT, CardValue.N10,	CardValue.N6),
	D_96		(CombinationType.DIFFERENT, CardValue.N9,	CardValue.N6),
	D_86		(CombinationType.DIFFERENT, CardValue.N8,	CardValue.N6),
	D_76		(CombinationType.DIFFERENT, CardValue.N7,	CardValue.N6),
	P_66		(CombinationType.PAIR,		CardValue.N6,	CardValue.N6),
	E_65		(CombinationType.EQUAL,		CardValue.N6,	CardValue.N5),
	E_64		(CombinationType.EQUAL,		CardValue.N6,	CardValue.N4),
	E_63		(CombinationType.EQUAL,		CardValue.N6,	CardValue.N3),
	E_62		(CombinationType.EQUAL,		CardValue.N6,	CardValue.N2),
	D_A5		(CombinationType.DIFFERENT,  CardValue.ACE,	CardValue.N5),
	D_K5		(CombinationType.DIFFERENT, CardValue.KING,	CardValue.N5),
	D_Q5		(CombinationType.DIFFERENT, CardValue.QUEEN,	CardValue.N5),
	D_J5		(CombinationType.DIFFERENT, CardValue.JACK,	CardValue.N5),
	D_T5		(CombinationType.DIFFERENT, CardValue.N10,	CardValue.N5),
	D_95		(CombinationType.DIFFERENT, CardValue.N9,	CardValue.N5),
	D_85		(CombinationType.DIFFERENT, CardValue.N8,	CardValue.N5),
	D_75		(CombinationType.DIFFERENT, CardValue.N7,	CardValue.N5),
	D_65		(CombinationType.DIFFERENT, CardValue.N6,	CardValue.N5),
	P_55		(CombinationType.PAIR,		CardValue.N5,	CardValue.N5),
	E_54		(CombinationType.EQUAL,		CardValue.N5,	CardValue.N4),
	E_53		(CombinationType.EQUAL,		CardValue.N5,	CardValue.N3),
	E_52		(CombinationType.EQUAL,		CardValue.N5,	CardValue.N2),
	D_A4		(CombinationType.DIFFERENT,  CardValue.ACE,	CardValue.N4),
	D_K4		(CombinationType.DIFFERENT, CardValue.KING,	CardValue.N4),
	D_Q4		(CombinationType.DIFFERENT, CardValue.QUEEN,	CardValue.N4),
	D_J4		(CombinationType.DIFFERENT, CardValue.JACK,	CardValue.N4),
	D_T4		(CombinationType.DIFFERENT, CardValue.N10,	CardValue.N4),
	D_94		(CombinationType.DIFFERENT, CardValue.N9,	CardValue.N4),
	D_84		(CombinationType.DIFFERENT, CardValue.N8,	CardValue.N4),
	D_74		(CombinationType.DIFFERENT, CardValue.N7,	CardValue.N4),
	D_64		(CombinationType.DIFFERENT, CardValue.N6,	CardValue.N4),
	D_54		(CombinationType.DIFFERENT, CardValue.N5,	CardValue.N4),
	P_44		(CombinationType.PAIR,		CardValue.N4,	CardValue.N4),
	E_43		(CombinationType.EQUAL,		CardValue.N4,	CardValue.N3),
	E_42		(CombinationType.EQUAL,		CardValue.N4,	CardValue.N2),
	D_A3		(CombinationType.DIFFERENT,  CardValue.ACE,	CardValue.N3),
	D_K3		(CombinationType.DIFFERENT, CardValue.KING,	CardValue.N3),
	D_Q3		(CombinationType.DIFFERENT, CardValue.QUEEN,	CardValue.N3),
	D_J3		(CombinationType.DIFFERENT, CardValue.JACK,	CardValue.N3),
	D_T3		(CombinationType.DIFFERENT, CardValue.N10,	CardValue.N3),
	D_93		(CombinationType.DIFFERENT, CardValue.N9,	CardValue.N3),
	D_83		(CombinationType.DIFFERENT, CardValue.N8,	CardValue.N3),
	D_73		(CombinationType.DIFFERENT, CardValue.N7,	CardValue.N3),
	D_63		(CombinationType.DIFFERENT, CardValue.N6,	CardValue.N3),
	D_53		(CombinationType.DIFFERENT, CardValue.N5,	CardValue.N3),
	D_43		(CombinationType.DIFFERENT, CardValue.N4,	CardValue.N3),
	P_33		(CombinationType.PAIR,		CardValue.N3,	CardValue.N3),
	E_32		(CombinationType.EQUAL,		CardValue.N3,	CardValue.N2),
	D_A2		(CombinationType.DIFFERENT,  CardValue.ACE,	CardValue.N2),
	D_K2		(CombinationType.DIFFERENT, CardValue.KING,	CardValue.N2),
	D_Q2		(CombinationType.DIFFERENT, CardValue.QUEEN,	CardValue.N2),
	D_J2		(CombinationType.DIFFERENT, CardValue.JACK,	CardValue.N2),
	D_T2		(CombinationType.DIFFERENT, CardValue.N10,	CardValue.N2),
	D_92		(CombinationType.DIFFERENT, CardValue.N9,	CardValue.N2),
	D_82		(CombinationType.DIFFERENT, CardValue.N8,	CardValue.N2),
	D_72		(CombinationType.DIFFERENT, CardValue.N7,	CardValue.N2),
	D_62		(CombinationType.DIFFERENT, CardValue.N6,	CardValue.N2),
	D_52		(CombinationType.DIFFERENT, CardValue.N5,	CardValue.N2),
	D_42		(CombinationType.DIFFERENT, CardValue.N4,	CardValue.N2),
	D_32		(CombinationType.DIFFERENT, CardValue.N3,	CardValue.N2),
	P_22		(CombinationType.PAIR,		CardValue.N2,	CardValue.N2);

	/**
	 * Each value names one region of the grid: PAIR is the diagonal, EQUAL is the 78 cells below
	 * it, and DIFFERENT is the 78 cells above it.
	 */
	public enum CombinationType
	{
		DIFFERENT,
		EQUAL,
		PAIR,
	}
	
	/**
	 * For EQUAL and DIFFERENT constants, getCode relies on firstCard having the larger code; if
	 * the two were swapped, an EQUAL constant's code would fall into the DIFFERENT half, and the
	 * reverse lookup would not find it.
	 */
	private CardValue	firstCard;
	private CardValue	secondCard;
	private CombinationType	type;
	
	/**
	 * Parameters arrive in the order type, firstCard, secondCard, which is the order every
	 * constant above uses.
	 */
	RangeCombination (CombinationType type,
				   CardValue	firstCard,
				   CardValue	secondCard)
	{
		this.firstCard = firstCard;
		this.secondCard = secondCard;
		this.type = type;
	}

	/**
	 * Returns null for a code outside 0 to 168 and for a code that no constant matches, so callers
	 * must check for null.
	 */
	public static RangeCombination getCombinationForCode (int code)
	{
		// 169 is 13 times 13, the number of grid cells; a negative code or a code of 169 or more
		// is rejected here rather than causing an out-of-range row.
		if (code < 0 || code >= 169)
			return null;

		CombinationType type;
		CardValue firstCard;
		CardValue secondCard;
		
		// Reversing the index makes code 0 the last cell, 168, at row 12 and column 12, while code
		// 168 becomes cell 0, at row 0 and column 0; this is the same subtraction getCode
		// performs.
		int cell = 168 - code;
		
		// For example, code 13 gives cell 155, which is row 11, column 12, so it is DIFFERENT. Code
		// 1 gives cell 167, which is row 12, column 11, so it is EQUAL.
		int row = cell / 13;
		int column = cell % 13;
		
		// The comparison of row and column alone decides the type, so the type always agrees with
		// the side of the diagonal on which the cell lies.
		if (row == column)
		{
			type = CombinationType.PAIR;
		}
		else if (row > column)
		{
			type = CombinationType.EQUAL;
		}
		else
		{
			type = CombinationType.DIFFERENT;
		}
		
		switch (type)
		{
		// Row and column are equal here, so both cards receive the same value.
		case PAIR:
			firstCard = CardValue.getValueForCode(row);
			secondCard = CardValue.getValueForCode(column);
			break;
		case DIFFERENT:
			// The larger of row and column always goes into firstCard, for DIFFERENT as well as for
			// EQUAL. In the code 13 example, firstCard takes code 12 and secondCard takes code 11,
			// the same two values that code 1 gives for EQUAL.
			firstCard = CardValue.getValueForCode(column);
			secondCard = CardValue.getValueForCode(row);
			break;
		// Row is the larger index below the diagonal, so it goes straight into firstCard. Code 1
		// gives row 12 and column 11, and so firstCard takes code 12.
		case EQUAL:
			firstCard = CardValue.getValueForCode(row);
			secondCard = CardValue.getValueForCode(column);
			break;
			
		// type has always been set to one of the three values above, so this branch is not
		// reached; it exists so that the compiler sees firstCard and secondCard assigned on every
		// path.
		default:
			return null;
			
		}
		
		// values() returns a new array on each call, and the loop compares every constant in turn,
		// so each lookup does up to 169 comparisons.
		RangeCombination values[] = RangeCombination.values();
		
		for (int i = 0; i < values.length; i++)
		{
			// Enum values are compared with ==, and all three fields must match; the card values
			// alone are not enough, because an EQUAL constant and a DIFFERENT constant can hold
			// the same two cards.
			if (values[i].type == type && values[i].firstCard == firstCard &&
					values[i].secondCard == secondCard)
				return values[i];
		}
		
		return null;
	}
	
	/**
	 * Inverse of getCombinationForCode: the result is 168 minus row times 13 minus column, where
	 * row and column come from the card codes. For card codes from 0 to 12 the result always lies
	 * between 0 and 168.
	 */
	public int getCode ()
	{
		switch (type)
		{
		case PAIR:
		{
			// Both codes are equal, so the order does not matter. A pair with code 12 gives 168
			// minus 156 minus 12, which is 0; a pair with code 0 gives 168.
			return 168 - (firstCard.getCode() * 13) - secondCard.getCode();
		}
		case DIFFERENT:
			// The roles are swapped: secondCard gives the row and firstCard the column, which puts
			// the cell above the diagonal. firstCard with code 12 and secondCard with code 11 give
			// 168 minus 143 minus 12, which is 13, and getCombinationForCode turns 13 back into
			// those same cards.
			return 168 - (secondCard.getCode() * 13) - firstCard.getCode();
			
		case EQUAL:
			// firstCard gives the row, so this lands below the diagonal only while firstCard has
			// the larger code. Codes 12 and 11 give 168 minus 156 minus 11, which is 1.
			return 168 - (firstCard.getCode() * 13) - secondCard.getCode();
		}

		// Every CombinationType case above returns, and no constant is built with a null type;
		// this return exists because the switch has no default branch.
		return -1;
	}
	
	public CardValue getFirstCard() {
		return firstCard;
	}
	public CardValue getSecondCard() {
		return secondCard;
	}
	/**
	 * The type chooses which of getCode's formulas applies, so it decides on which side of the
	 * diagonal the constant's code falls.
	 */
	public CombinationType getType() {
		return type;
	}

}
