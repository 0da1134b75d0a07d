/*
 * Drives RangeActivity under Robolectric through its table cells, menu items and dialog fragments,
 * and checks the selected cells, the percent label, the saved ranges and what survives recreation.
 * Each test starts from a freshly built activity with AsyncTasks run inline. The helpers tap, pick
 * menu items or click dialog buttons and then drain the main looper, so posted work and fragment
 * transactions finish before any assertion. The fields controller, activity and table are shared
 * state that open() and rotate() replace, so later helpers act on the newest instance.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.PreconfiguredRange;
import com.quararix.android.apps.pokercalculator.ui.views.RangeTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RangeActivityTest {
    private ActivityController<RangeActivity> controller;
    private RangeActivity activity;
    private RangeTable table;

    @Before
    public void start() {
        // Runnable::run makes each AsyncTask execute at once on the calling thread, so loads and
        // saves are done by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open();
    }

    private void open() {
        // setup() moves the activity through create, start and resume; the idle that follows runs
        // anything posted during that, so the table and toolbar menu are ready to read.
        controller = Robolectric.buildActivity(RangeActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        activity = controller.get();
        table = activity.findViewById(R.id.rangeTable);
    }

    /**
     * Cells are indexed row by row over a 13 by 13 grid: cell 14 is row 1, column 1, and 168 is
     * the last of the 169 cells.
     */
    private void tap(int... cells) {
        for (int cell : cells) {
            ((TableRow) table.getChildAt(cell / 13)).getChildAt(cell % 13).performClick();
        }
    }

    private String percent() {
        return ((TextView) activity.findViewById(R.id.rangePercent)).getText().toString();
    }

    /**
     * The item is handed straight to the activity's handler rather than chosen from the toolbar,
     * and the idle then attaches any dialog fragment it shows.
     */
    private void menu(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Finds the shown DialogFragment by tag and returns its window's root view so its widgets can
     * be found by id; if no fragment has that tag, the chain throws a NullPointerException.
     */
    private View dialog(String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads the enabled state the activity last gave the load item in the toolbar's menu.
     */
    private boolean loadEnabled() {
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.action_load_range).isEnabled();
    }

    /**
     * button_new_player is the dialog's confirm button here; the name is typed before it is
     * clicked.
     */
    private void save(String name) {
        menu(R.id.action_save_range);
        View root = dialog("save_dialog");
        ((EditText) root.findViewById(R.id.range_name)).setText(name);
        click(root, R.id.button_new_player);
    }

    private ListView savedList() {
        menu(R.id.action_load_range);
        return dialog("load_dialog").findViewById(R.id.players);
    }

    /**
     * answer is a DialogInterface button constant; the load dialog must already be open, as
     * savedList() leaves it.
     */
    private void deleteAll(int answer) {
        click(dialog("load_dialog"), R.id.button_delete_all);
        ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirmation")).getDialog()).getButton(answer).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void tappingCellsTogglesThemAndThePercentFollows() {
        // 17 cells give 17 * 100 / 169 = 10 in integer division, hence "10%".
        tap(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
        assertEquals("10%", percent());
        // Tapping a selected cell clears it: 16 cells give 1600 / 169 = 9.
        tap(0);
        assertEquals(16, table.getSelectedCount());
        assertEquals("9%", percent());
    }

    @Test
    public void theSliderSelectsTheNStrongestCells() {
        SeekBar bar = activity.findViewById(R.id.seekHand);
        int[] weights = activity.getResources().getIntArray(R.array.card_weights);
        // The loop runs from an empty table to all 169 cells, so both ends of the slider are
        // covered.
        for (int n = 0; n <= 169; n++) {
            // As a drag does: the progress set from the user.
            ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                    ClassParameter.from(int.class, n), ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
            assertEquals(n, table.getSelectedCount());
            // getCombinations() holds the selected cell indexes; each must have a weight no larger
            // than the slider value, so the n cells chosen are those ranked 1 to n.
            for (int cell : table.getCombinations()) {
                assertTrue(weights[cell] <= n);
            }
            // The label floors the share, e.g. n = 85 gives 8500 / 169 = 50, so "50%".
            assertEquals(n * 100 / 169 + "%", percent());
        }
    }

    @Test
    public void clearAndInvert() {
        tap(0, 1);
        // Inverting two selected cells leaves 169 - 2 = 167, the lowest being cell 2; 16700 / 169
        // = 98.
        menu(R.id.action_invert_selection);
        assertEquals(167, table.getSelectedCount());
        assertEquals(2, table.getCombinations()[0]);
        assertEquals("98%", percent());
        menu(R.id.action_clear_selection);
        assertEquals(0, table.getSelectedCount());
        assertEquals("0%", percent());
    }

    @Test
    public void presetGroupsFromTheDialog() {
        // With pairs and aces checked, 37 cells are set, and 3700 / 169 = 21 gives "21%".
        menu(R.id.action_preconfigured_range);
        View root = dialog("preconfigured_range");
        ((CheckBox) root.findViewById(R.id.preconfigured_range_pairs)).setChecked(true);
        ((CheckBox) root.findViewById(R.id.preconfigured_range_aces)).setChecked(true);
        click(root, R.id.button_new_player);
        assertEquals(37, table.getSelectedCount());
        assertEquals("21%", percent());
        // Reopening the dialog shows the groups as they were last applied.
        menu(R.id.action_preconfigured_range);
        root = dialog("preconfigured_range");
        assertTrue(((CheckBox) root.findViewById(R.id.preconfigured_range_pairs)).isChecked());
        ((CheckBox) root.findViewById(R.id.preconfigured_range_aces)).setChecked(false);
        click(root, R.id.button_new_player);
        // AA stays: pairs are still checked.
        assertEquals(13, table.getSelectedCount());
        assertTrue(table.getPreconfiguredRange().getPairs().isCheck());
    }

    @Test
    public void presetGroupsAddAndRemoveOverlappingCells() {
        // Each group is marked as going from unchecked to checked, so the range reports only a
        // change to true.
        PreconfiguredRange all = new PreconfiguredRange();
        all.setPairsChange(false, true);
        all.setAcesChange(false, true);
        all.setBroadwayChange(false, true);
        all.setSuitedConnectorsChange(false, true);
        all.setOffsuitedConnectorsChange(false, true);
        assertTrue(all.isChangeToTrue() && !all.isChangeToFalse() && !all.isNotChangedTrue());
        table.updatePreconfiguredRange(all);
        // All five groups together cover 65 cells.
        assertEquals(65, table.getSelectedCount());

        PreconfiguredRange withoutAces = table.getPreconfiguredRange();
        assertTrue(withoutAces.getAces().isCheck() && withoutAces.getOffsuitedConnectors().isCheck());
        // Marking aces as going from checked to unchecked makes the range report a change to
        // false, with the other groups counted as unchanged and true.
        withoutAces.setAcesChange(true, false);
        assertTrue(withoutAces.isChangeToFalse() && !withoutAces.isChangeToTrue() && withoutAces.isNotChangedTrue());
        table.updatePreconfiguredRange(withoutAces);
        // The aces that pairs, broadway or the connectors hold stay: 65 less the 16 only aces held.
        assertEquals(49, table.getSelectedCount());
        PreconfiguredRange now = table.getPreconfiguredRange();
        assertFalse(now.getAces().isCheck());
        assertTrue(now.getPairs().isCheck() && now.getBroadway().isCheck() && now.getSuitedConnectors().isCheck());
    }

    @Test
    public void savedRangesSurviveANewScreenAndLoad() {
        // With nothing saved, loading is disabled, and saving under an empty name stores nothing.
        assertFalse(loadEnabled());
        tap(0, 1);
        save("");
        assertFalse(loadEnabled());
        save("tight");
        assertTrue(loadEnabled());

        // A new activity starts with an empty table, but the saved range is still there, so
        // loading stays enabled.
        open();
        assertTrue(loadEnabled());
        assertEquals(0, table.getSelectedCount());
        ListView list = savedList();
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(getMainLooper()).idle();
        // Loading restores cells 0 and 1; 200 / 169 = 1 gives "1%".
        assertArrayEquals(new int[]{0, 1}, table.getCombinations());
        assertEquals("1%", percent());
    }

    @Test
    public void deleteOneSavedRangeAndAllAfterConfirming() {
        save("a");
        save("b");
        save("c");
        ListView list = savedList();
        // The delete button on row 0 removes "a", the first saved, and the adapter shrinks at once
        // with no looper idle.
        list.getAdapter().getView(0, null, list).findViewById(R.id.range_delete_button).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("b", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.range_name)).getText().toString());

        // Declining the confirmation keeps both remaining ranges; accepting empties the list,
        // which then disables loading in this and any later activity.
        deleteAll(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, savedList().getAdapter().getCount());

        deleteAll(DialogInterface.BUTTON_POSITIVE);
        assertFalse(loadEnabled());
        open();
        assertFalse(loadEnabled());
    }

    @Test
    public void rotatingKeepsTheSelection() {
        // Two cells, 0 and 14, must come back after recreation with the same "1%".
        tap(0, 14);
        rotate();
        assertArrayEquals(new int[]{0, 14}, table.getCombinations());
        assertEquals("1%", percent());

        // The intent preselects cells 0 and 1; after clearing, recreation must keep the empty
        // table rather than restore the intent's cells. table still points at the previous
        // activity until rotate() reassigns it.
        controller = Robolectric.buildActivity(RangeActivity.class, RangeActivity.buildIntent(activity, new int[]{0, 1}, 1)).setup();
        activity = controller.get();
        menu(R.id.action_clear_selection);
        rotate();
        assertEquals(0, table.getSelectedCount());
        assertEquals("0%", percent());
    }

    @Test
    public void rotatingWithTheSaveOrLoadDialogOpen() {
        tap(0);
        menu(R.id.action_save_range);
        // The save dialog is found again by tag after recreation and still saves.
        rotate();
        View root = dialog("save_dialog");
        ((EditText) root.findViewById(R.id.range_name)).setText("kept");
        click(root, R.id.button_new_player);
        assertTrue(loadEnabled());

        savedList();
        rotate(); // the load dialog closes, and opens again from the menu
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("load_dialog"));
        assertEquals(1, savedList().getAdapter().getCount());
    }

    /**
     * recreate() replaces the activity and its views, so activity and table must be fetched again
     * or they would point at the destroyed instance.
     */
    private void rotate() {
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        activity = controller.get();
        table = activity.findViewById(R.id.rangeTable);
    }
}
