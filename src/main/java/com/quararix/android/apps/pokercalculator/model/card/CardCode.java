/*
 * Maps the 52 cards plus NONE to integer codes, and converts between a code and its CardValue and
 * CardSuit pair. The codes form four suit blocks of 13 values each, with code 0 meaning no card.
 */
package com.quararix.android.apps.pokercalculator.model.card;

/**
 * code for each card
 * 
 */
@SuppressWarnings("nls")
public enum CardCode {
	NONE(0),
	SPADES_2(1),
	SPADES_3(2),
	SPADES_4(3),
	SPADES_5(4),
	SPADES_6(5),
	SPADES_7(6),
	SPADES_8(7),
	SPADES_9(8),
	SPADES_10(9),
	SPADES_JACK(10),
	SPADES_QUEEN(11),
	SPADES_KING(12),
	SPADES_ACE(13),
	HEARTS_2(14),
	HEARTS_3(15),
	HEARTS_4(16),
	HEARTS_5(17),
	HEARTS_6(18),
	HEARTS_7(19),
	HEARTS_8(20),
	HEARTS_9(21),
	HEARTS_10(22),
	HEARTS_JACK(23),
	HEARTS_QUEEN(24),
	HEARTS_KING(25),
	HEARTS_ACE(26),
	DIAMONDS_2(27),
	DIAMONDS_3(28),
	DIAMONDS_4(29),
	DIAMONDS_5(30),
	DIAMONDS_6(31),
	DIAMONDS_7(32),
	DIAMONDS_8(33),
	DIAMONDS_9(34),
	DIAMONDS_10(35),
	DIAMONDS_JACK(36),
	DIAMONDS_QUEEN(37),
	DIAMONDS_KING(38),
	DIAMONDS_ACE(39),
	CLUBS_2(40),
	CLUBS_3(41),
	CLUBS_4(42),
	CLUBS_5(43),
	CLUBS_6(44),
	CLUBS_7(45),
	CLUBS_8(46),
	CLUBS_9(47),
	CLUBS_10(48),
	CLUBS_JACK(49),
	CLUBS_QUEEN(50),
	CLUBS_KING(51),
	CLUBS_ACE(52);

	public static int getCardCodeForSuitValue(CardValue value, CardSuit suit) {
		if (suit == null || value == null) {
			return NONE.getCode();
		} else {
			// A value code v and suit code s give v + 1 + 13s; for example, v=3 and s=1 give 17,
			// which is HEARTS_5.
			return value.getCode() + 1 + suit.getCode() * 13;
		}
	}

	/**
	 * Searches values() linearly, so any code outside 0..52 yields NONE rather than null.
	 */
	public static CardCode getCardForCode(int cardCode) {
		for (CardCode c : values()) {
			if (c.code == cardCode) {
				return c;
			}
		}
		return NONE;
	}

	public static CardCode getCardForSuitValue(CardValue value, CardSuit suit) {
		return getCardForCode(getCardCodeForSuitValue(value, suit));
	}

	private int code;

	CardCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public CardSuit getSuit() {
		// Reverses the formula: code 17 gives suit (17-1)/13 = 1.
		return CardSuit.getSuitForCode((code - 1) / 13);
	}

	public CardValue getValue() {
		if (code == 0) {
			return null;
		} else {
			// Code 17 gives value (17-1)%13 = 3, the same value code that produced it.
			return CardValue.getValueForCode((code - 1) % 13);
		}
	}
}
