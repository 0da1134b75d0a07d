/*
 * Keeps the app's players in an in-memory list sorted by Player's natural order, assigns rising
 * numeric ids, and stores the list as Gson JSON in a private app file. restorePlayersList fills
 * the list and lastId from storage. It migrates an older file once and then deletes it, or else
 * loads the current file, falling back to two default in-game players. Other mutators change only
 * the list until backupPlayers writes it, which renamePlayer does itself. Error messages are
 * passed to callbackExecutor instead of being shown directly.
 */
package com.quararix.android.apps.pokercalculator.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quararix.android.apps.pokercalculator.MainThreadExecutor;
import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.OldPlayer;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayersRepository implements IPlayersRepository {
	private static final String PLAYERS_FILE_NAME = "players2.dat"; //$NON-NLS-1$
	private static final String OLD_PLAYERS_FILE_NAME = "players.dat";  //$NON-NLS-1$
	private static final String SAVE_ENCODING = "UTF-8";  //$NON-NLS-1$
	private Context context;
	private List<Player> players;
	/**
	 * Holds the highest id given out so far; each new player gets lastId + 1.
	 */
	private long lastId;
	/**
	 * UTF-8 when available, otherwise the platform default; the same charset is used for both
	 * reading and writing.
	 */
	private Charset jsonCharset;
	private Executor callbackExecutor;
	
	private static final String TAG = "PlayersRepository"; //$NON-NLS-1$


	public PlayersRepository(Context context) {
		super();
		this.context = context;
		players = new ArrayList<Player>();
		callbackExecutor = new MainThreadExecutor();
		try  
		{  
			jsonCharset = Charset.forName(SAVE_ENCODING);
		} catch (IllegalCharsetNameException e) {
			Log.w(TAG, "Charset not exist", e);  //$NON-NLS-1$
			jsonCharset = Charset.defaultCharset();
		} catch(UnsupportedCharsetException e) {
			Log.w(TAG, "Charset unsupported", e);  //$NON-NLS-1$
			jsonCharset = Charset.defaultCharset();
		}  
	}

	@Override
	public void backupPlayers() {
		// Sorting before writing makes the file keep the list's sorted order.
		Collections.sort(players);
		OutputStreamWriter out = null;
		String playersBackup = null;
		Gson gson = new Gson();

		Type typeOfPlayersList = new TypeToken<ArrayList<Player>>() {
		}.getType();
		try {
			// If serialization fails, playersBackup stays null and the write below is skipped.
			playersBackup = gson.toJson(players, typeOfPlayersList);
		} catch (Exception e) {
			Log.e(TAG, "backupPlayers", e);  //$NON-NLS-1$
			showMessageOnUi(context.getString(R.string.player_error));
		}

		try {
			// Opening with MODE_PRIVATE replaces the file's existing contents.
			out = new OutputStreamWriter(context.openFileOutput(PLAYERS_FILE_NAME, Context.MODE_PRIVATE), jsonCharset );
		} catch (FileNotFoundException e) {
			Log.e(TAG, "backupPlayers", e);  //$NON-NLS-1$
		}

		try {
			// The write happens only when serialization and opening both succeeded; failures are
			// logged and never thrown.
			if (playersBackup != null && out != null) {
				out.write(playersBackup);
			} else {
				Log.e(TAG, "backupPlayers error playersBackup - null");  //$NON-NLS-1$
			}
		} catch (IOException e) {
			Log.e(TAG, "backupPlayers", e);  //$NON-NLS-1$
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				Log.e(TAG, "closeStream", e); //$NON-NLS-1$
			}
		}

	}

	@Override
	public long createPlayer(boolean inGame) {
		// Ids only grow; for example, after a restore whose highest stored id is 7, the next
		// player gets 8.
		lastId += 1;
		int newPlayerNameIndex = findNewPlayerNameIndex();
		Player player = new Player(context.getString(R.string.new_player_name, newPlayerNameIndex), lastId);
		player.setPlayerInGame(inGame);
		players.add(player);
		// Because of this sort, the new player need not end up last; callers locate it by the
		// returned id.
		Collections.sort(players);
		return player.getId();
	}

	@Override
	public Player getPlayer(long playerId) {
		for (Player p : players) {
			if (p.getId() == playerId) {
				return p;
			}
		}
		return null;
	}

	@Override
	public List<Player> getPlayers() {
		// Returns the live list, so changes made through it are what backupPlayers later writes.
		return players;
	}

	@Override
	public List<Player> getPlayersInGame() {
		List<Player> playersInGame = new ArrayList<Player>();
		for (Player p : players) {
			if (p.isPlayerInGame()) {
				playersInGame.add(p);
			}
		}
		return playersInGame;
	}

	@Override
	public void removePlayer(long playerId) {
		Player remove = null;
		for (Player p : players) {
			if (p.getId() == playerId) {
				remove = p;
				break;
			}
		}
		// Players still in the game are kept, and unknown ids are ignored.
		if (remove != null && !remove.isPlayerInGame()) {
			players.remove(remove);
		}
	}

	@Override
	public boolean renamePlayer(long playerId, String newName) {
		if (TextUtils.isEmpty(newName)) {
			return false;
		}
		Player rename = null;
		// This loop both finds the target and rejects the name if any other player already has it
		// exactly. Keeping a player's own current name is allowed.
		for (Player p : players) {
			if (p.getId() == playerId) {
				rename = p;
			} else {
				if (p.getName().equals(newName)) {
					return false;
				}
			}
		}
		if (rename != null) {
			rename.setName(newName);
			Collections.sort(players);
			backupPlayers();
			return true;
		} 
		return false;
	}

	@Override
	public void restorePlayersList() {
		List<OldPlayer> oldPlayers = new ArrayList<OldPlayer>();
		try {
			FileInputStream fis = context.openFileInput(OLD_PLAYERS_FILE_NAME);
			Gson gson = new Gson();
			Type typeOfOldPlayersList = new TypeToken<ArrayList<OldPlayer>>() {
				}.getType();
			oldPlayers = gson.fromJson(new InputStreamReader(fis,
					jsonCharset), typeOfOldPlayersList);
			// The old file is deleted only after it parsed, so the migration runs once.
			context.deleteFile(OLD_PLAYERS_FILE_NAME);
		} catch (JsonSyntaxException e) {
			Log.w(TAG, "restoreOldPlayers", e); //$NON-NLS-1$
		} catch (FileNotFoundException e) {
			Log.w(TAG, "restoreOldPlayers", e); //$NON-NLS-1$
		}
		
		// Also covers an old file that Gson parses to null.
		if (oldPlayers != null && !oldPlayers.isEmpty()) {
			for (OldPlayer oldPlayer : oldPlayers) {
				// Migrated players get fresh ids counted up from lastId, in file order.
				createPlayer(oldPlayer.getName(), oldPlayer.getDefaultRange() ,oldPlayer.isPlayerInGame());
			}
		} else {
			try {
				FileInputStream fis = context.openFileInput(PLAYERS_FILE_NAME);
				Gson gson = new Gson();
				Type typeOfPlayersList = new TypeToken<ArrayList<Player>>() {
				}.getType();
				// Replaces the whole list with the stored one.
				players = gson.fromJson(new InputStreamReader(fis,
						jsonCharset), typeOfPlayersList);
			} catch (JsonSyntaxException e) {
				Log.w(TAG, "restorePlayers", e); //$NON-NLS-1$
				// A corrupt file shows an error and resets to defaults; a missing file resets
				// silently.
				showMessageOnUi(context.getString(R.string.player_error));
				defaultPlayers();
			} catch (FileNotFoundException e) {
				Log.w(TAG, "restorePlayers", e); //$NON-NLS-1$
				defaultPlayers();
			}
			// Covers a file that holds null or an empty array.
			if (players == null || players.isEmpty()) {
				defaultPlayers();
			}
			// Raising lastId to the highest stored id keeps later ids from clashing with saved
			// ones.
			for (Player player : players) {
				if (player.getId() > lastId) {
					lastId = player.getId();
				}
			}
		}
	}

	@Override
	public void setDefaultRangePlayer(long playerId, RangeCombination[] range) {
		Player find = null;
		// The loop does not stop at a match, so with duplicate ids the last match wins.
		for (Player p : players) {
			if (p.getId() == playerId) {
				find = p;
			}
		}
		if (find != null) {
			find.setDefaultRange(range);
		}
	}
	
	private void createPlayer(String playerName, RangeCombination[] defaultRange ,boolean inGame) {
		lastId += 1;
		Player player = new Player(playerName, lastId);
		player.setPlayerInGame(inGame);
		// With an empty range, the Player keeps whatever default range it was constructed with.
		if (defaultRange.length > 0) {
			player.setDefaultRange(defaultRange);
		}
		players.add(player);
		Collections.sort(players);
	}

	private void defaultPlayers() {
		if (players != null) {
			players.clear();
		} else {
			players = new ArrayList<Player>();
		}
		// Both defaults are named through findNewPlayerNameIndex and marked in game.
		for (int iPlayer = 0; iPlayer < 2; iPlayer++) {
			createPlayer(true);
		}
	}

	private int findNewPlayerNameIndex() {
		List<Integer> playersIndexList = new ArrayList<Integer>();
		int newIndex = 1;

		if (players != null && !players.isEmpty()) {
			// Matches the localized player word followed by one space and digits, anywhere in a
			// name; the digits are captured.
			Pattern pattern = Pattern.compile(context.getResources().getString(
					R.string.player) + "[ ]{1}([0-9]+)"); //$NON-NLS-1$
			Matcher matcher;
			for (int iPlayer = 0; iPlayer < players.size(); iPlayer++) {
				matcher = pattern.matcher(players.get(iPlayer).getName());
				if (matcher.find()) {
					try {
						playersIndexList.add(Integer.parseInt(matcher.group(1)));
					} catch (NumberFormatException e) {
						// A number too big for an int can be no index, so it is skipped.
					}
				}
			}
		}
		// Sorting lets one pass find the smallest unused index. For example, with indices [1, 2,
		// 4], newIndex rises to 3 and the loop stops at 4 because 3 < 4, so 3 is returned.
		// Duplicates such as [1, 1, 2] still give 3.
		Collections.sort(playersIndexList);

		for (int iPlayer = 0; iPlayer < playersIndexList.size(); iPlayer++) {
			if (newIndex == playersIndexList.get(iPlayer)) {
				newIndex += 1;
			}
			if (newIndex < playersIndexList.get(iPlayer)) {
				break;
			}
		}
		return newIndex;
	}
	
	private void showMessageOnUi(final String message) {
		// The display runs on whatever thread callbackExecutor uses, not necessarily the caller's.
		callbackExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				PokerCalculatorApplication.getInstance().showCriticalMessage(message);
			}
		});
	}
}
