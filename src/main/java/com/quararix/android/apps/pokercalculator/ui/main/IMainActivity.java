package com.quararix.android.apps.pokercalculator.ui.main;

import com.quararix.android.apps.pokercalculator.model.calc.CalculationResult;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;

/**
 * Основной экран: то, что вызывают презентер, адаптер игроков, диалоги и клавиатуры выбора карт
 */
public interface IMainActivity {

    void startProgress();

    void updateProgress(int progress);

    void endProgress();

    /**
     * @param result результат расчета, null если расчет не удался
     */
    void updateProbabilities(CalculationResult result);

    void renamePlayer(long playerId);

    /**
     * @return true, если игрок убран из игры
     */
    boolean deletePlayer(long playerId);

    void evCalculation(long playerId);

    void foldPlayer(long playerId);

    void clickPlayerCard(long playerId, int card, int position);

    void clickPlayerRange(long playerId);

    void addPlayer(long playerId);

    void onDismissCardChooseWrapper();

    void setBoardCard(CardCode code, int position);

    void setPlayerCard(CardCode code, long playerId, int position);
}
