package com.quararix.android.apps.pokercalculator.ui.main;

import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;

/**
 * Расчеты основного экрана
 */
public interface IMainPresenter {

    void calculate(CardCode[] boardCards, CardCode[][][] playersCards, boolean[] statePlayers, GameType gameType, boolean bruteForceSearch);

    boolean isCalculating();

    void stopCalculate();
}
