package com.quararix.android.apps.pokercalculator.ui.players;

import com.quararix.android.apps.pokercalculator.model.Player;

import java.util.List;

/**
 * What the presenter and the player dialog call on the players screen.
 */
public interface IPlayersActivity {

    void setRange(long playerId);

    void renamePlayer(long playerId, String playerName);

    void removePlayer(long playerId);

    void setPlayers(List<Player> players);

    void updatePlayersListView();
}
