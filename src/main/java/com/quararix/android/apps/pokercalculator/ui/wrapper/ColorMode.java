package com.quararix.android.apps.pokercalculator.ui.wrapper;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.GameColorMode;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;

/**
 * Images for a colour mode and a deck: two colours (spades and clubs black, hearts and diamonds
 * red) or four (diamonds blue, clubs green); the deck gives the cards their face.
 */
public class ColorMode {

    private static final int BLACK = 0;
    private static final int RED = 1;
    private static final int BLUE = 2;
    private static final int GREEN = 3;

    /**
     * Card images by deck id, then colour.
     */
    private static final int[][] CARDS = {
            {R.drawable.card0_black, R.drawable.card0_red, R.drawable.card0_blue, R.drawable.card0_green},
            {R.drawable.card1_black, R.drawable.card1_red, R.drawable.card1_blue, R.drawable.card1_green},
            {R.drawable.card2_black, R.drawable.card2_red, R.drawable.card2_blue, R.drawable.card2_green},
            {R.drawable.card3_black, R.drawable.card3_red, R.drawable.card3_blue, R.drawable.card3_green}};

    private static final int[] SUITS = {R.drawable.suit_black, R.drawable.suit_red, R.drawable.suit_blue, R.drawable.suit_green};

    /**
     * Colour of spades, hearts, diamonds and clubs, by suit code.
     */
    private final int[] suitColors;

    private final int[] cards;

    public ColorMode(GameColorMode colorMode, int deckId) {
        if (colorMode == GameColorMode.FOUR_COLOR) {
            suitColors = new int[]{BLACK, RED, BLUE, GREEN};
        } else {
            suitColors = new int[]{BLACK, RED, RED, BLACK};
        }
        cards = CARDS[deckId];
    }

    public int getCardResource(CardCode card) {
        if (card == null || card == CardCode.NONE) {
            return R.drawable.ic_none;
        }
        return cards[suitColors[card.getSuit().getCode()]];
    }

    /**
     * Images of the value keys, two to ace; the key's word comes from its layout.
     */
    public int[] getValuesResources() {
        int[] values = new int[13];
        for (int i = 0; i < values.length; i++) {
            values[i] = R.drawable.ic_value;
        }
        return values;
    }

    public int getSpadesSuits() {
        return SUITS[suitColors[0]];
    }

    public int getHeartsSuits() {
        return SUITS[suitColors[1]];
    }

    public int getDiamondSuits() {
        return SUITS[suitColors[2]];
    }

    public int getClubsSuits() {
        return SUITS[suitColors[3]];
    }
}
