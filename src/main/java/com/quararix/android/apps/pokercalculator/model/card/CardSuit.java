package com.quararix.android.apps.pokercalculator.model.card;

/**
 * card suit; the code is the suit's block of 13 in CardCode
 * 
 */
public enum CardSuit {
	SPADES(0),
	HEARTS(1),
	DIAMONDS(2),
	CLUBS(3);

	/**
	 * A code with no matching constant gives null.
	 */
	public static CardSuit getSuitForCode(int code) {
		for (CardSuit s : values()) {
			if (s.code == code) {
				return s;
			}
		}
		return null;
	}

	private int code;

	CardSuit(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
