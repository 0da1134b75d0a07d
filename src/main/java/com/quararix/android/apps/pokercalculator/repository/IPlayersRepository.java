package com.quararix.android.apps.pokercalculator.repository;

import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;

import java.util.List;

/**
 * Хранилище игроков
 */
public interface IPlayersRepository {

	void backupPlayers();

	long createPlayer(boolean inGame);

	Player getPlayer(long playerId);

	List<Player> getPlayers();

	List<Player> getPlayersInGame();

	void removePlayer(long playerId);

	boolean renamePlayer(long playerId, String newName);

	void restorePlayersList();

	void setDefaultRangePlayer(long playerId, RangeCombination[] range);
}
