package com.quararix.android.apps.pokercalculator.ui.wrapper;

import android.content.Context;
import android.content.res.Resources;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.GameColorMode;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;

/**
 * Images for a colour mode and a deck: two colours (spades and clubs black, hearts and diamonds
 * red) or four (diamonds blue, clubs green); the deck gives the cards their face.
 * Each card has its own image, named card&lt;deck&gt;_&lt;colour&gt;_&lt;suit&gt;&lt;value&gt;, e.g. card2_blue_dq.
 */
public class ColorMode {

    private static final int BLACK = 0;
    private static final int RED = 1;
    private static final int BLUE = 2;
    private static final int GREEN = 3;

    private static final String[] COLORS = {"black", "red", "blue", "green"};
    private static final String SUIT_NAMES = "shdc";
    private static final String VALUE_NAMES = "23456789tjqka";

    private static final int[] SUITS = {R.drawable.suit_black, R.drawable.suit_red, R.drawable.suit_blue, R.drawable.suit_green};

    /**
     * Colour of spades, hearts, diamonds and clubs, by suit code.
     */
    private final int[] suitColors;

    /**
     * Card images by card code - 1.
     */
    private final int[] cards = new int[52];

    public ColorMode(GameColorMode colorMode, int deckId) {
        if (colorMode == GameColorMode.FOUR_COLOR) {
            suitColors = new int[]{BLACK, RED, BLUE, GREEN};
        } else {
            suitColors = new int[]{BLACK, RED, RED, BLACK};
        }
        Context context = PokerCalculatorApplication.getInstance();
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        for (int i = 0; i < cards.length; i++) {
            String name = "card" + deckId + "_" + COLORS[suitColors[i / 13]] + "_" + SUIT_NAMES.charAt(i / 13) + VALUE_NAMES.charAt(i % 13);
            cards[i] = resources.getIdentifier(name, "drawable", packageName);
        }
    }

    public int getCardResource(CardCode card) {
        if (card == null || card == CardCode.NONE) {
            return R.drawable.ic_none;
        }
        return cards[card.getCode() - 1];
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
