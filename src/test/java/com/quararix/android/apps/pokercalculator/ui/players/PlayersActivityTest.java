/*
 * Tests PlayersActivity, the list of saved players, through Robolectric. The menu creates players,
 * tapping a row opens a dialog tagged "playerdialog" whose buttons rename, delete or open the
 * range screen, and leaving the screen saves the list to players2.dat. The tests act on the
 * application's own players repository, so the list shows the same data the main screen uses.
 * AsyncTasks run inline on the calling thread and the main looper is idled after each click, so
 * most results can be checked right away.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.repository.IPlayersRepository;
import com.quararix.android.apps.pokercalculator.repository.PlayersRepository;
import com.quararix.android.apps.pokercalculator.ui.range.RangeActivity;
import com.quararix.android.apps.pokercalculator.ui.views.RangeTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayersActivityTest {
    private ActivityController<PlayersActivity> controller;
    private PlayersActivity activity;
    private ListView list;
    private IPlayersRepository repository;

    @Before
    public void start() {
        // Runnable::run makes each AsyncTask body run at once on the thread that starts it, with
        // no background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As the main screen does on start, so the restore of the saved players has finished.
        PokerCalculatorApplication.getInstance().getGame();
        repository = PokerCalculatorApplication.getInstance().getPlayersRepository();
        controller = Robolectric.buildActivity(PlayersActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.favorite_players_list);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Building each row with a null convertView reads straight from the adapter, so rows()
            // works whether or not the ListView has laid the row out.
            View row = list.getAdapter().getView(i, null, list);
            // Each row becomes "name / range", so whole lists compare as one string.
            rows.add(((TextView) row.findViewById(R.id.favorite_player_name)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.favorite_player_range)).getText());
        }
        return rows;
    }

    private void menu(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a row and returns its player dialog. */
    private View tap(int position) {
        shadowOf(list).performItemClick(position);
        shadowOf(getMainLooper()).idle();
        return dialog("playerdialog");
    }

    private View dialog(String tag) {
        // The decor view is the dialog window's root, so findViewById reaches all of its buttons.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void rename(int position, String name) {
        // The rename dialog confirms with button_new_player, and an empty or taken name leaves the
        // player as it was.
        click(tap(position), R.id.dialog_favorite_player_rename);
        View root = dialog("renameplayerdialog");
        ((EditText) root.findViewById(R.id.playerRename)).setText(name);
        click(root, R.id.button_new_player);
    }

    @Test
    public void listsPlayersAndCreatesOneWithTheLowestFreeNumber() {
        // Players in the game carry "(in game)", and a player without a default range shows
        // "Range: none".
        assertEquals("[Player 1 (in game) / Range: none, Player 2 (in game) / Range: none]", rows().toString());
        menu(R.id.action_new_favorite);
        menu(R.id.action_new_favorite);
        assertEquals("[Player 1 (in game) / Range: none, Player 2 (in game) / Range: none, Player 3 / Range: none, Player 4 / Range: none]", rows().toString());
        // Deleting "Player 3" frees its name, so the next new player takes "Player 3" again at
        // position 2.
        click(tap(2), R.id.dialog_favorite_player_delete);
        menu(R.id.action_new_favorite);
        assertEquals("Player 3 / Range: none", rows().get(2));
    }

    @Test
    public void renameIgnoresAnEmptyOrTakenName() {
        rename(0, "Player 2");
        rename(0, "");
        assertEquals("Player 1 (in game) / Range: none", rows().get(0));
        rename(0, "Ann");
        assertEquals("[Ann (in game) / Range: none, Player 2 (in game) / Range: none]", rows().toString());
    }

    @Test
    public void deleteOnlyForPlayersOutOfTheGameThenTheEmptyText() {
        // The delete button is hidden for a player who is still in the game.
        assertEquals(View.GONE, tap(0).findViewById(R.id.dialog_favorite_player_delete).getVisibility());
        // The main screen takes players out of the game this way.
        for (Player player : repository.getPlayers()) {
            player.setPlayerInGame(false);
        }
        // Each pass deletes the row at position 0, which after the first delete is the other
        // player.
        for (int i = 0; i < 2; i++) {
            View dialog = tap(0);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_favorite_player_delete).getVisibility());
            click(dialog, R.id.dialog_favorite_player_delete);
        }
        assertEquals(0, rows().size());
        // With no players, the empty text is shown and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favorite_players_list_is_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void defaultRangeComesBackFromTheRangeScreen() {
        click(tap(1), R.id.dialog_favorite_player_range);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RangeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The range screen is built from the started intent, so it gets the same player id.
        RangeActivity range = Robolectric.buildActivity(RangeActivity.class, started.intent).setup().get();
        RangeTable table = range.findViewById(R.id.rangeTable);
        ((TableRow) table.getChildAt(0)).getChildAt(0).performClick();
        ((TableRow) table.getChildAt(0)).getChildAt(1).performClick();
        // The check item finishes the range screen with a result, which receiveResult hands back
        // to the players screen.
        range.onOptionsItemSelected(new RoboMenuItem(R.id.action_check));
        assertTrue(range.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals("Player 2 (in game) / Range: AA, AKs", rows().get(1));
        // Opened again, also across a rotation, the range screen gets the player's range.
        tap(1);
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        activity = controller.get();
        click(dialog("playerdialog"), R.id.dialog_favorite_player_range);
        // After the recreate, the dialog still knows its player, and the intent carries that
        // player's cells 0 and 1.
        assertArrayEquals(new int[]{0, 1}, shadowOf(activity).getNextStartedActivityForResult().intent.getIntArrayExtra(RangeActivity.KEY_COMBINATIONS));
    }

    @Test
    public void leavingSavesTheListAndTheNextStartRestoresIt() throws Exception {
        menu(R.id.action_new_favorite);
        // Stopping the screen saves the list, and the loop then polls the file for "Player 3" for
        // up to 200 rounds of 10 ms.
        controller.pause().stop();
        File file = new File(activity.getFilesDir(), "players2.dat");
        for (int i = 0; i < 200 && !(file.exists() && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Player 3")); i++) {
            Thread.sleep(10);
        }
        // A separate repository reads only what is on disk, so the assertion checks the saved file
        // rather than memory.
        PlayersRepository restored = new PlayersRepository(activity.getApplication());
        restored.restorePlayersList();
        assertEquals("[Player 1, Player 2, Player 3]", names(restored.getPlayers()));
    }

    private static String names(List<Player> players) {
        List<String> names = new ArrayList<>();
        for (Player player : players) {
            names.add(player.getName());
        }
        return names.toString();
    }
}
