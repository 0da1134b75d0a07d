/*
 * For each of four decks, builds a two-colour and a four-colour ColorMode and checks the card
 * images they return for all 52 cards, skipping NONE. Within a mode every card needs its own
 * non-zero resource; between modes only diamonds and clubs change, and no resource is shared by
 * two decks.
 */
package com.quararix.android.apps.pokercalculator.ui.wrapper;

import com.quararix.android.apps.pokercalculator.model.GameColorMode;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.model.card.CardSuit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ColorModeTest {

    @Test
    public void eachCardHasItsOwnImagePerDeckAndColourMode() {
        Set<Integer> allImages = new HashSet<>();
        for (int deck = 0; deck < 4; deck++) {
            ColorMode two = new ColorMode(GameColorMode.TWO_COLOR, deck);
            ColorMode four = new ColorMode(GameColorMode.FOUR_COLOR, deck);
            Set<Integer> twoImages = new HashSet<>();
            Set<Integer> fourImages = new HashSet<>();
            for (CardCode card : CardCode.values()) {
                if (card == CardCode.NONE) {
                    continue;
                }
                twoImages.add(two.getCardResource(card));
                fourImages.add(four.getCardResource(card));
                boolean changes = card.getSuit() == CardSuit.DIAMONDS || card.getSuit() == CardSuit.CLUBS;
                // The card name is the failure message, so a broken card is named directly.
                assertEquals(card.name(), changes, two.getCardResource(card) != four.getCardResource(card));
            }
            // 52 distinct values mean no two cards share an image in that mode.
            assertEquals(52, twoImages.size());
            assertEquals(52, fourImages.size());
            // Zero is never a valid Android resource id, so it marks a card with no image.
            assertFalse(twoImages.contains(0) || fourImages.contains(0));
            allImages.addAll(twoImages);
            allImages.addAll(fourImages);
        }
        // Per deck 52 images plus four-colour diamonds and clubs; no deck shares one with another.
        assertEquals(4 * 78, allImages.size());
    }
}
