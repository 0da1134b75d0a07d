/*
 * Checks that each CardValue and CardSuit survives a round trip through its numeric code, and that
 * every suit and value pair maps to its own CardCode constant. Missing or unknown input must give
 * CardCode.NONE or null.
 */
package com.quararix.android.apps.pokercalculator.model.card;

import org.junit.Test;

import java.util.EnumSet;
import java.util.Set;

import static org.junit.Assert.*;

public class CardCodeTest {

    @Test
    public void everySuitAndValueHasItsOwnCard() {
        Set<CardCode> cards = EnumSet.noneOf(CardCode.class);
        for (CardValue value : CardValue.values()) {
            assertEquals(value, CardValue.getValueForCode(value.getCode()));
        }
        for (CardSuit suit : CardSuit.values()) {
            assertEquals(suit, CardSuit.getSuitForCode(suit.getCode()));
            for (CardValue value : CardValue.values()) {
                CardCode card = CardCode.getCardForSuitValue(value, suit);
                // The card name is the suit name, an underscore and the value name without a
                // leading N, which is how a card such as DIAMONDS_10 is spelled.
                assertEquals(suit + "_" + value.name().replaceFirst("^N", ""), card.name());
                assertEquals(card, CardCode.getCardForCode(card.getCode()));
                assertEquals(value, card.getValue());
                assertEquals(suit, card.getSuit());
                cards.add(card);
            }
        }
        // EnumSet ignores repeats, so a size of 52 means the suit and value pairs produced 52
        // different cards.
        assertEquals(52, cards.size());
    }

    @Test
    public void missingOrUnknownCodesGiveNone() {
        assertEquals(CardCode.NONE, CardCode.getCardForSuitValue(null, CardSuit.SPADES));
        assertEquals(CardCode.NONE, CardCode.getCardForSuitValue(CardValue.ACE, null));
        assertEquals(CardCode.NONE, CardCode.getCardForCode(53));
        // NONE carries no value, so callers must handle a null from getValue.
        assertNull(CardCode.NONE.getValue());
        assertNull(CardValue.getValueForCode(13));
        assertNull(CardSuit.getSuitForCode(4));
    }
}
