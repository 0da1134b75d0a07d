package com.quararix.android.apps.pokercalculator.ui.wrapper;

import android.view.View;

import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;

import java.util.Set;

/**
 * Picks one card for a board or player slot; selectedCards holds the cards already in use, which the
 * picker updates.
 */
public interface ICardChooseWrapper {
    void showPopupWindow(View buttonClicked, GameType gameType, boolean isBoard, long playerId,
                         int position, CardCode card, Set<CardCode> selectedCards);
    void changeColorMode(ColorMode colorMode);
    void dismiss();
    void newPosition(
            boolean isBoard, long playerId, int position, CardCode currentCard);
}
