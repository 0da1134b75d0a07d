/*
 * Tests PlayersRepository under Robolectric against the app's private files. It covers creating
 * players with the lowest free "Player N" name and a rising id, renaming, removing, and saving to
 * and restoring from players2.dat. Each test works on a fresh repository built on the application
 * context, and restored() reads the saved file into a second instance. Any check on persistence
 * therefore compares what another repository sees on disk. The tests also cover a missing, empty
 * or unreadable file and a legacy players.dat that is converted once and then deleted.
 */
package com.quararix.android.apps.pokercalculator.repository;

import android.content.Context;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.quararix.android.apps.pokercalculator.model.RangeCombination.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlayersRepositoryTest {

    private Context context;
    private PlayersRepository repo;

    @Before
    public void setUp() {
        PokerCalculatorApplication app = (PokerCalculatorApplication) RuntimeEnvironment.getApplication();
        app.getGame(); // waits for the app's own restore, so it does not race the files below
        context = app;
        // A new instance for each test, so only what it writes to the files is shared with other
        // instances.
        repo = new PlayersRepository(context);
    }

    @Test
    public void createTakesTheLowestFreeNameAndANewId() {
        repo.createPlayer(false);
        long second = repo.createPlayer(false);
        // The boolean puts the player in the game (true) or leaves it out (false), as the removal
        // test relies on.
        long third = repo.createPlayer(true);
        assertEquals(Arrays.asList("Player 1", "Player 2", "Player 3"), names(repo));
        // Removing the second player frees the name "Player 2", so the next player takes it again
        // while its id still counts past the third's.
        repo.removePlayer(second);
        long fourth = repo.createPlayer(false);
        assertEquals("Player 2", repo.getPlayer(fourth).getName());
        assertTrue(fourth > third);
    }

    @Test
    public void renameRefusesEmptyAndTakenNamesAndSaves() {
        long first = repo.createPlayer(true);
        repo.createPlayer(true);
        // A refused rename returns false and keeps the old name; the accepted one is already seen
        // by a restored repository, so renaming saves without a call to backupPlayers.
        assertFalse(repo.renamePlayer(first, ""));
        assertFalse(repo.renamePlayer(first, "Player 2"));
        assertEquals("Player 1", repo.getPlayer(first).getName());
        assertTrue(repo.renamePlayer(first, "Hero"));
        assertEquals(Arrays.asList("Hero", "Player 2"), names(restored()));
    }

    @Test
    public void removeLeavesPlayersInTheGame() {
        long in = repo.createPlayer(true);
        long out = repo.createPlayer(false);
        // Only the player out of the game is dropped; the one still in the game is found by its id
        // afterwards.
        repo.removePlayer(in);
        repo.removePlayer(out);
        assertNotNull(repo.getPlayer(in));
        assertNull(repo.getPlayer(out));
    }

    @Test
    public void backupAndRestoreKeepPlayersAndDefaultRanges() {
        long in = repo.createPlayer(true);
        long out = repo.createPlayer(false);
        repo.setDefaultRangePlayer(out, new RangeCombination[]{P_AA, D_AK});
        // The restored copy must keep the order of names, the in-game player first among those in
        // the game, the range in its order, and an id counter above the highest saved id.
        repo.backupPlayers();

        PlayersRepository back = restored();
        assertEquals(Arrays.asList("Player 1", "Player 2"), names(back));
        assertEquals(in, back.getPlayersInGame().get(0).getId());
        assertArrayEquals(new RangeCombination[]{P_AA, D_AK}, back.getPlayer(out).getDefaultRange());
        long next = back.createPlayer(false);
        assertTrue(next > out);
        assertEquals("Player 3", back.getPlayer(next).getName());
    }

    @Test
    public void missingEmptyOrBrokenFileGivesTwoDefaultPlayers() throws Exception {
        // null stands for no file at all; deleting first keeps one pass's content from leaking
        // into the next.
        for (String content : new String[]{null, "[]", "not json"}) {
            context.deleteFile("players2.dat");
            if (content != null) {
                write("players2.dat", content);
            }
            PlayersRepository back = restored();
            assertEquals(Arrays.asList("Player 1", "Player 2"), names(back));
            assertEquals(2, back.getPlayersInGame().size());
        }
    }

    @Test
    public void oldPlayersFileMovesInOnce() throws Exception {
        // The legacy format keeps the name, the in-game flag and a list of numeric combination
        // indexes.
        write("players.dat", "[{\"playerName\":\"Ann\",\"playerInGame\":true,"
                + "\"selectedCombinationNumericList\":[0,1,13]},"
                + "{\"playerName\":\"Bob\",\"playerInGame\":false,\"selectedCombinationNumericList\":[]}]");

        PlayersRepository back = restored();
        assertEquals(Arrays.asList("Ann", "Bob"), names(back));
        Player ann = back.getPlayersInGame().get(0);
        assertEquals("Ann", ann.getName());
        // the old numbering is the new grid turned over its diagonal
        assertArrayEquals(new RangeCombination[]{P_AA, D_AK, E_AK}, ann.getDefaultRange());
        // An empty legacy list becomes a null default range, not an empty array.
        assertNull(back.getPlayers().get(1).getDefaultRange());
        // The old file is deleted after the move, so a later restore cannot import it twice.
        assertFalse(Arrays.asList(context.fileList()).contains("players.dat"));
    }

    /**
     * Reads whatever the test or the first repository left in the app's files into a second
     * instance.
     */
    private PlayersRepository restored() {
        PlayersRepository back = new PlayersRepository(context);
        back.restorePlayersList();
        return back;
    }

    private void write(String file, String content) throws Exception {
        try (OutputStream out = context.openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Names in the order the repository keeps them, which the tests compare as the saved order.
     */
    private static List<String> names(PlayersRepository repository) {
        List<String> result = new ArrayList<>();
        for (Player player : repository.getPlayers()) {
            result.add(player.getName());
        }
        return result;
    }
}
