/*
 * Actions the players screen asks of its presenter: adding a player, removing or renaming one by
 * id, setting a player's default range, and backup.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import com.quararix.android.apps.pokercalculator.model.RangeCombination;

/**
 * Repository work of the players screen.
 */
public interface IPlayersPresenter {

    void backup();

    void createPlayer();

    void removePlayer(long playerId);

    void renamePlayer(long playerId, String newName);

    void setDefaultRangePlayer(long playerId, RangeCombination[] combinations);
}
