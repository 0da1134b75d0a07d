package com.quararix.android.apps.pokercalculator.utils;

import android.content.Context;

import com.quararix.android.apps.pokercalculator.model.RangeCombination;

/**
 * Текстовое представление диапазона
 */
public class CombinationsUtils {

    private static final String VALUES = "23456789TJQKA";

    /**
     * A range as readable text, e.g. "AA, AKs, AKo": pairs plain, suited with "s", offsuit with
     * "o". A null or empty range gives empty text.
     */
    public static String convertCombinationsToStrings(RangeCombination[] combinations, Context context) {
        StringBuilder result = new StringBuilder();
        if (combinations == null) {
            return result.toString();
        }

        for (RangeCombination combination : combinations) {
            if (result.length() > 0) {
                result.append(", ");
            }
            result.append(VALUES.charAt(combination.getFirstCard().getCode()));
            result.append(VALUES.charAt(combination.getSecondCard().getCode()));
            if (combination.getType() == RangeCombination.CombinationType.EQUAL) {
                result.append('s');
            } else if (combination.getType() == RangeCombination.CombinationType.DIFFERENT) {
                result.append('o');
            }
        }
        return result.toString();
    }
}
