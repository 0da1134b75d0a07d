/*
 * Walks all 169 codes of the 13 by 13 range grid and checks each combination's type, its two card
 * values and its code round trip. The set then proves that no two codes share a combination.
 */
package com.quararix.android.apps.pokercalculator.model;

import com.quararix.android.apps.pokercalculator.model.RangeCombination.CombinationType;

import org.junit.Test;

import java.util.EnumSet;
import java.util.Set;

import static org.junit.Assert.*;

public class RangeCombinationTest {

    /** Row 0 and column 0 are aces; suited above the diagonal, offsuit below. */
    @Test
    public void everyGridCellHasItsOwnCombination() {
        Set<RangeCombination> seen = EnumSet.noneOf(RangeCombination.class);
        for (int code = 0; code < 169; code++) {
            RangeCombination combination = RangeCombination.getCombinationForCode(code);
            int row = code / 13, column = code % 13;
            assertEquals(row == column ? CombinationType.PAIR
                    : row < column ? CombinationType.EQUAL : CombinationType.DIFFERENT, combination.getType());
            // Value codes run 0..12 with 12 the ace. Code 1 (row 0, column 1) gives first card 12,
            // second card 11, suited: AKs.
            assertEquals(12 - Math.min(row, column), combination.getFirstCard().getCode());
            assertEquals(12 - Math.max(row, column), combination.getSecondCard().getCode());
            assertEquals(code, combination.getCode());
            seen.add(combination);
        }
        assertEquals(169, seen.size());
        // The code just past the grid maps to no combination.
        assertNull(RangeCombination.getCombinationForCode(169));
    }
}
