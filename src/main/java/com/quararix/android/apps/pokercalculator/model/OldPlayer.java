/*
 * Holds a player's name, in-game flag and a list of numeric combination codes, and turns that list
 * into RangeCombination values.
 */
package com.quararix.android.apps.pokercalculator.model;

import java.util.List;

/**
 * Игрок
 */

public class OldPlayer {
    private String playerName = "";

    private boolean playerInGame;

    private List<Integer> selectedCombinationNumericList;

    /**
     * Возвращает предустановленный диапазон для данного игрока, без статистических даных
     * (работает только для техасса).
     */
    public RangeCombination[] getDefaultRange() {
        if (selectedCombinationNumericList == null || selectedCombinationNumericList.isEmpty()) {
            return new RangeCombination[]{};
        }

        RangeCombination[] defaultRange = new RangeCombination[selectedCombinationNumericList.size()];

        // преобразование числового значения в старшего к младшему
        for (int i = 0; i < selectedCombinationNumericList.size(); i++) {
            int current = selectedCombinationNumericList.get(i);

            // Swaps the two base-13 digits of the code before lookup: 2 becomes 2*13+0 = 26 and 27
            // (digits 2,1) becomes 1*13+2 = 15. A null or empty list gives an empty array.
            defaultRange[i] = RangeCombination.getCombinationForCode(current % 13 * 13 + current / 13);
        }

        return defaultRange;
    }

    public String getName() {
        return playerName;
    }

    public boolean isPlayerInGame() {
        return playerInGame;
    }
}
