/*
 * Drives MainActivity through Robolectric as a user would. It clicks board and player card slots,
 * presses keys on the popup card picker, finds dialogs by fragment tag and sends menu items, then
 * checks both the views and the shared Game kept by the application. The main looper only runs
 * when told to, so every action is followed by idle(). await() repeats that idling with short
 * sleeps until work done off the main thread, such as the equity calculation or saving players,
 * shows its result. row() reads ListView children, which exist only for rows laid out on screen,
 * so the tall h1000dp screen matters when a test reaches far rows.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.Game;
import com.quararix.android.apps.pokercalculator.model.GameColorMode;
import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.repository.PlayersRepository;
import com.quararix.android.apps.pokercalculator.ui.players.PlayersActivity;
import com.quararix.android.apps.pokercalculator.ui.range.RangeActivity;
import com.quararix.android.apps.pokercalculator.ui.settings.SettingsActivity;
import com.quararix.android.apps.pokercalculator.ui.views.CardView;
import com.quararix.android.apps.pokercalculator.utils.SettingsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs, clicked through MainActivity as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Game game;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume; the game is read from the
        // application only afterwards, once the activity has started it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        game = PokerCalculatorApplication.getInstance().getGame();
        // Runs the main-thread work queued during startup before any test reads the views.
        idle();
    }

    @Test
    public void startShowsEmptyBoardAndTwoDefaultPlayers() {
        assertEquals(GameType.TEXAS_HOLDEM, game.getType());
        for (CardCode card : game.getBoardCards()) {
            assertEquals(CardCode.NONE, card);
        }
        assertEquals(2, players().getChildCount());
        assertEquals("Player 1", text(row(0), R.id.player_name));
        assertEquals("Player 2", text(row(1), R.id.player_name));
        // Hold'em rows hide the third card slot; the Omaha test below checks that the fourth one
        // appears.
        assertEquals(View.GONE, row(0).findViewById(R.id.player_third_card).getVisibility());
    }

    @Test
    public void pickCardsMovesThemAndEmptiesSlots() {
        CardView first = activity.findViewById(R.id.board_first_card);
        click(first);
        assertTrue(popup().isShowing());
        // An open picker shifts its slot's content up, so a positive scrollY marks the selected
        // slot and 0 means it is not selected.
        assertTrue(first.getScrollY() > 0);
        // The default keyboard takes the value key first and the suit key second.
        pick(R.id.aceCard, R.id.spadesSuitImage);
        pick(R.id.kingCard, R.id.heartsSuitImage);
        assertEquals(CardCode.SPADES_ACE, game.getBoardCards()[0]);
        assertEquals(CardCode.HEARTS_KING, game.getBoardCards()[1]);
        // The picker went on to the next slot, shifted.
        assertEquals(0, first.getScrollY());
        // After the second pick the selection moved on to the third board slot.
        assertTrue(activity.findViewById(R.id.board_third_card).getScrollY() > 0);

        // The ace moves from the board to the player's first card.
        click(row(0).findViewById(R.id.player_first_card));
        pick(R.id.aceCard, R.id.spadesSuitImage);
        assertEquals(CardCode.SPADES_ACE, game.getPlayers().get(0).getCards()[0]);
        // The board cards left behind move up, so the king is now first and the second slot is
        // empty.
        assertEquals(CardCode.HEARTS_KING, game.getBoardCards()[0]);
        assertEquals(CardCode.NONE, game.getBoardCards()[1]);

        click(activity.findViewById(R.id.board_first_card));
        // The none key empties the slot.
        click(popup().getContentView().findViewById(R.id.noneCard));
        assertEquals(CardCode.NONE, game.getBoardCards()[0]);
    }

    @Test
    public void suitThenValueKeyboardAndLastSlotClosesPicker() {
        // With the "sv_type" keyboard the suit key comes before the value key; the pause and
        // resume let the activity read the changed setting.
        new SettingsHelper(activity).setKeyboardType("sv_type");
        controller.pause().resume();
        click(row(1).findViewById(R.id.player_first_card));
        pick(R.id.diamondsSuitImage, R.id.tenCard);
        pick(R.id.clubsSuitImage, R.id.twoCard);
        assertArrayEquals(new CardCode[]{CardCode.DIAMONDS_10, CardCode.CLUBS_2}, game.getPlayers().get(1).getCards());
        // Filling a player's last slot closes the picker instead of moving on.
        assertFalse(popup().isShowing());
    }

    @Test
    public void calculateShowsFiguresAndEv() {
        // AA against KK with all five board cards dealt, so the equities are exactly 100% and 0%.
        dealRiver();
        click(activity.findViewById(R.id.calculate));
        // The calculation runs off the main thread, so the test waits for the progress view to go
        // away.
        awaitCalculation();
        assertTrue(details(row(0)).startsWith("Equity 100.0%"));
        assertTrue(details(row(1)).startsWith("Equity 0.0%"));
        View ev = row(0).findViewById(R.id.player_ev);
        assertEquals(View.VISIBLE, ev.getVisibility());

        click(ev);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("evdialog");
        // getRootView gives the dialog window's root, from which the other fields and the title
        // are found.
        View root = dialog.getDialog().findViewById(R.id.ev_calculate_call).getRootView();
        assertEquals("EV: Player 1", text(root, R.id.textViewTitle));
        ((EditText) root.findViewById(R.id.ev_calculate_call)).setText("20");
        ((EditText) root.findViewById(R.id.ev_calculate_bank)).setText("80");
        // The result updates as the two fields change, without pressing a button.
        assertEquals("EV = 80.00", text(root, R.id.ev_calculate_result));
    }

    @Test
    public void impossibleRangeSaysSoAndAutoCalculationFollowsChanges() {
        new SettingsHelper(activity).setAutoCalculate(true);
        controller.pause().resume();
        // Three aces on the board leave no hand of the range AA.
        click(activity.findViewById(R.id.board_first_card));
        pick(R.id.aceCard, R.id.spadesSuitImage);
        pick(R.id.aceCard, R.id.heartsSuitImage);
        pick(R.id.aceCard, R.id.diamondsSuitImage);
        // Cell 0 of the range table is AA, as the text "AA, AKs" for cells 0 and 1 shows further
        // down.
        returnRange(0, 0);
        awaitCalculation();
        // With no possible hand in the range, the calculation ends with the calculation_failed
        // toast.
        assertEquals(activity.getString(R.string.calculation_failed), ShadowToast.getTextOfLatestToast());

        // Without the range a changed card recalculates by itself.
        returnRange(0);
        awaitCalculation();
        // A defined statistics object means a calculation ran after the range was removed.
        assertTrue(game.getPlayers().get(0).getStatistics().isDefined());
    }

    @Test
    public void rangeFromPickerLocksCardsAndShowsInRow() {
        Intent started = returnRange(1, 0, 1);
        assertEquals(RangeActivity.class.getName(), started.getComponent().getClassName());
        // The range screen is started with the id of the player in that row, and returnRange sends
        // the same id back.
        assertEquals(game.getPlayers().get(1).getId(), started.getLongExtra(RangeActivity.KEY_PLAYER_ID, 0));
        assertEquals("AA, AKs", text(row(1), R.id.player_range_text));
        popup().dismiss();
        click(row(1).findViewById(R.id.player_first_card));
        // Once a player has a range, tapping one of its card slots no longer opens the picker.
        assertFalse(popup().isShowing());
    }

    @Test
    public void addFoldDeleteAndRenamePlayers() {
        addNewPlayer();
        assertEquals(3, players().getChildCount());
        assertEquals("Player 3", text(row(2), R.id.player_name));

        // The fold button toggles: a second click unfolds the player again.
        click(row(2).findViewById(R.id.player_fold));
        assertTrue(game.getPlayers().get(2).isFold());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.player_fold_text).getVisibility());
        assertEquals(activity.getString(R.string.unfold), text(row(2), R.id.player_fold));
        click(row(2).findViewById(R.id.player_fold));
        assertFalse(game.getPlayers().get(2).isFold());

        // Deleted from the game, the player stays saved, out of the game, and can be added back.
        click(row(2).findViewById(R.id.player_delete));
        assertEquals(2, players().getChildCount());
        // Saving happens off the main thread, so a freshly restored repository is polled until it
        // shows 2 players in the game out of 3 saved.
        await(() -> {
            PlayersRepository saved = new PlayersRepository(activity);
            saved.restorePlayersList();
            return saved.getPlayersInGame().size() == 2 && saved.getPlayers().size() == 3;
        });
        // With only two players left, the first row's delete button is disabled.
        assertFalse(row(0).findViewById(R.id.player_delete).isEnabled());
        // Giving the saved player a default range is what makes the dialog row show its range view
        // below.
        PokerCalculatorApplication.getInstance().getPlayersRepository().getPlayers().get(2).setDefaultRange(new RangeCombination[]{RangeCombination.P_AA});
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_player));
        idle();
        controller.recreate(); // the dialog, rebuilt, still shows Hold'em default ranges
        idle();
        // recreate() builds a new activity instance, so the field must be refreshed before the
        // fragment manager is searched.
        activity = controller.get();
        ListView saved = dialog("addplayerdialog").getDialog().findViewById(R.id.players);
        // The dialog lists only the one saved player who is out of the game.
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals(View.VISIBLE, saved.getAdapter().getView(0, null, saved).findViewById(R.id.favorite_player_range).getVisibility());
        // Clicking the saved player brings "Player 3" back into the game as the third row.
        shadowOf(saved).performItemClick(0);
        idle();
        assertEquals("Player 3", text(row(2), R.id.player_name));
        assertEquals(3, players().getChildCount());

        click(row(0).findViewById(R.id.player_name));
        View rename = dialog("renameplayerdialog").getDialog().findViewById(R.id.playerRename).getRootView();
        ((EditText) rename.findViewById(R.id.playerRename)).setText("Alice");
        click(rename.findViewById(R.id.button_new_player));
        // The rename shows only after background work, so the row text is polled.
        await(() -> "Alice".equals(text(row(0), R.id.player_name)));
    }

    @Test
    public void gameTypeAndPlayerLimit() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_omaha_hi_low));
        idle();
        assertEquals(GameType.OMAHA_HI_LOW, game.getType());
        // Omaha hi/low rows show a fourth card slot.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.player_fourth_card).getVisibility());

        // Starting from the two default players, eight additions make ten.
        for (int i = 2; i < 10; i++) {
            addNewPlayer();
        }
        assertEquals(10, game.getPlayers().size());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_player));
        // An eleventh add is refused with the max_players toast and no dialog.
        assertEquals(activity.getString(R.string.max_players), ShadowToast.getTextOfLatestToast());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_omaha_five_cards_hi));
        // While ten players are seated, the game type does not change from this menu item.
        assertEquals(GameType.OMAHA_HI_LOW, game.getType());

        click(row(0).findViewById(R.id.player_first_card));
        pick(R.id.aceCard, R.id.spadesSuitImage);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_game));
        // A new game clears the players' cards.
        assertEquals(CardCode.NONE, game.getPlayers().get(0).getCards()[0]);
    }

    @Test
    public void menuOpensScreensAndSettingsApplyOnReturn() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_players));
        assertEquals(PlayersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity.findViewById(R.id.board_first_card));
        pick(R.id.queenCard, R.id.diamondsSuitImage);
        popup().dismiss();
        SettingsHelper settings = new SettingsHelper(activity);
        settings.setColorMode("four_color");
        settings.setDeckId(2);
        controller.pause().resume();
        idle();
        // After the resume the game's color mode follows the four_color setting.
        assertEquals(GameColorMode.FOUR_COLOR, game.getColorMode());
        View board = activity.findViewById(R.id.board_first_card);
        // The card view holds two image views with one of them visible at a time, so the test
        // reads whichever is shown.
        int shown = board.findViewById(R.id.first_image).getVisibility() == View.VISIBLE ? R.id.first_image : R.id.second_image;
        // The queen of diamonds drawn with deck 2 in four colors must come from card2_blue_dq.
        assertEquals(R.drawable.card2_blue_dq, shadowOf(((android.widget.ImageView) board.findViewById(shown)).getDrawable()).getCreatedFromResId());
    }

    // ===========================================================
    // Helpers
    // ===========================================================

    private void addNewPlayer() {
        // The count is taken before the dialog opens, so the wait ends only when a new player has
        // joined.
        final int count = game.getPlayers().size();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_player));
        idle();
        click(dialog("addplayerdialog").getDialog().findViewById(R.id.button_new_player));
        await(() -> game.getPlayers().size() > count);
    }

    /**
     * Lets background tasks run until the condition holds.
     */
    private void await(BooleanSupplier condition) {
        // Up to 3000 rounds of a 10 ms real sleep and a 300 ms looper advance; the final assert
        // turns a timeout into a failure.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being ignored.
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void awaitCalculation() {
        View progress = activity.findViewById(R.id.progress);
        await(() -> progress.getVisibility() != View.VISIBLE);
    }

    private String details(View row) {
        // The first child of the details view holds the equity line that the tests match by
        // prefix.
        return ((TextView) ((ViewGroup) row.findViewById(R.id.player_details)).getChildAt(0)).getText().toString();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Both players' hands and a full board: AA against KK, AA wins every deal.
     */
    private void dealRiver() {
        click(row(0).findViewById(R.id.player_first_card));
        pick(R.id.aceCard, R.id.spadesSuitImage);
        pick(R.id.aceCard, R.id.heartsSuitImage);
        click(row(1).findViewById(R.id.player_first_card));
        pick(R.id.kingCard, R.id.spadesSuitImage);
        pick(R.id.kingCard, R.id.heartsSuitImage);
        click(activity.findViewById(R.id.board_first_card));
        pick(R.id.twoCard, R.id.clubsSuitImage);
        pick(R.id.sevenCard, R.id.diamondsSuitImage);
        pick(R.id.nineCard, R.id.clubsSuitImage);
        pick(R.id.jackCard, R.id.diamondsSuitImage);
        pick(R.id.threeCard, R.id.spadesSuitImage);
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void idle() {
        // Advances the paused main looper's clock by 300 ms, running posted and delayed tasks that
        // fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void pick(int firstKey, int secondKey) {
        // Each key press idles before the next, so the picker has reacted to the first key when
        // the second is pressed.
        click(popup().getContentView().findViewById(firstKey));
        click(popup().getContentView().findViewById(secondKey));
    }

    private ListView players() {
        return activity.findViewById(R.id.players);
    }

    private PopupWindow popup() {
        // The latest popup window is the card picker; pick and returnRange reach its keys through
        // it.
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /**
     * Opens the range screen from the picker of the player in the row; it hands back the given
     * table cells.
     */
    private Intent returnRange(int row, int... cells) {
        click(row(row).findViewById(R.id.player_first_card));
        click(popup().getContentView().findViewById(R.id.range));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers the intent built by RangeActivity.buildIntent as if the range screen had
        // finished with these cells; the player id comes from the started intent, or -1 if it has
        // none.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                RangeActivity.buildIntent(activity, cells, started.getLongExtra(RangeActivity.KEY_PLAYER_ID, -1)));
        idle();
        return started;
    }

    private View row(int index) {
        // The child index equals the player index only while every row is laid out on screen.
        return players().getChildAt(index);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
