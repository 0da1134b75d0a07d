/*
 * Checks that convertCombinationsToStrings joins combinations with ", " in the order given. In the
 * assertion, P_ members read as the pair, E_ members gain "s" and D_ members gain "o"; an empty or
 * null array gives an empty string.
 */
package com.quararix.android.apps.pokercalculator.utils;

import com.quararix.android.apps.pokercalculator.model.RangeCombination;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.quararix.android.apps.pokercalculator.model.RangeCombination.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CombinationsUtilsTest {

    private static String text(RangeCombination... range) {
        return CombinationsUtils.convertCombinationsToStrings(range, RuntimeEnvironment.getApplication());
    }

    @Test
    public void rangeReadsAsPairsSuitedAndOffsuit() {
        assertEquals("AA, AKs, AKo, T9s, 32o, 22", text(P_AA, E_AK, D_AK, E_T9, D_32, P_22));
        assertEquals("", text());
        assertEquals("", text((RangeCombination[]) null));
    }
}
