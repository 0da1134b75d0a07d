package com.quararix.android.apps.pokercalculator.model.card;

/**
 * card value, from two (code 0) to ace (code 12)
 * 
 */
public enum CardValue {
	N2(0),
	N3(1),
	N4(2),
	N5(3),
	N6(4),
	N7(5),
	N8(6),
	N9(7),
	N10(8),
	JACK(9),
	QUEEN(10),
	KING(11),
	ACE(12);

	/**
	 * A code with no matching constant gives null.
	 */
	public static CardValue getValueForCode(int code) {
		for (CardValue v : values()) {
			if (v.code == code) {
				return v;
			}
		}
		return null;
	}

	private int code;

	CardValue(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
