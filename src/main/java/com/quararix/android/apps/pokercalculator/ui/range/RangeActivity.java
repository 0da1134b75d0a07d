/*
 * Lets the user pick an opponent's hand range on a RangeTable, with a seek bar and a percentage
 * label that follow how many cells are selected. onCreate sets up a RangePresenter, the table and
 * the seek bar, then applies any selection passed in the starting intent. Cell clicks, seek bar
 * drags, menu actions and callbacks from the save, load and preconfigured dialogs all change the
 * table, then set the seek bar to the table's selected count. Saving, loading and deleting stored
 * ranges go through the presenter. Confirming returns the selected combinations and the player id
 * as the result intent.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.PreconfiguredRange;
import com.quararix.android.apps.pokercalculator.ui.views.ConfirmationDialog;
import com.quararix.android.apps.pokercalculator.ui.views.RangeTable;

import java.util.List;

/**
 * determine a range of an opponent by click cell on the table or choose range from saved table
 */
public class RangeActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IRangeActivity, PreconfiguredRangeDialogFragment.ChangePreconfiguredRange,
        SaveRangeDialogFragment.OnEnterName, LoadRangeDialogFragment.OnLoadRange {

    /**
     * The label reads progress × 100 / COMBINATIONS_COUNT followed by this sign.
     */
    private static final String PERCENT = "%";
    private static final String ZERO_PERCENT = "0" + PERCENT;

    /**
     * Intent extra keys. KEY_TEMP_COMBINATIONS is used only for saved instance state, never in
     * intents.
     */
    public static final String KEY_PLAYER_ID = "player_id";
    public static final String KEY_COMBINATIONS = "combinations";
    public static final String KEY_TEMP_COMBINATIONS = "temp_combinations";

    public static final int RANGE_REQUEST = 1;

    private static final String CONFIRMATION_ALERT_TAG = "confirmation";

    /**
     * The most progress the label expects. At 169 it reads 100%.
     */
    private static final int COMBINATIONS_COUNT = 169;

    private SeekBar seekBar;
    private TextView rangePercent;
    private RangeTable table;

    /**
     * -1 when the starting intent has no player id. It is returned unchanged in the result.
     */
    private long playerId;

    private IRangePresenter presenter;

    /**
     * Assigned in onCreateOptionsMenu. setLoadItemEnable uses it, so it must not be called before
     * the menu exists.
     */
    private MenuItem actionLoadRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_range);

        presenter = new RangePresenter(this);

        table = (RangeTable) findViewById(R.id.rangeTable);
        table.setActivity(this);

        seekBar = (SeekBar) findViewById(R.id.seekHand);
        seekBar.setOnSeekBarChangeListener(this);

        rangePercent = (TextView) findViewById(R.id.rangePercent);
        // Starts at 0% until a selection moves the seek bar.
        rangePercent.setText(ZERO_PERCENT);

        Intent intent = getIntent();
        if (intent != null) {
            // -1 when the caller passed no player id.
            playerId = intent.getLongExtra(KEY_PLAYER_ID, -1);
            if (intent.hasExtra(KEY_COMBINATIONS)) {
                int[] combinations = intent.getIntArrayExtra(KEY_COMBINATIONS);
                if (combinations != null) {
                    this.table.setSelection(combinations);
                    // Setting progress from code reaches onProgressChanged with fromUser false.
                    // That only refreshes the label and leaves the selection just set untouched.
                    this.seekBar.setProgress(combinations.length);
                }
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.menu));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int[] combinations = savedInstanceState.getIntArray(KEY_TEMP_COMBINATIONS);
        // Runs after onCreate, so a saved selection, even an empty one, replaces the one from the
        // intent. A missing array leaves the intent's selection in place.
        if (combinations != null) {
            table.setSelection(combinations);
            seekBar.setProgress(combinations.length);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current selection so onRestoreInstanceState can put it back after recreation.
        outState.putIntArray(KEY_TEMP_COMBINATIONS, table.getCombinations());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only a user drag changes the table, selecting by count. The setProgress calls made after
        // table changes elsewhere only update the label.
        if (fromUser) {
            table.updateSelection(progress);
        }
        // Integer division rounds down. For example, 50 selected cells give 50 × 100 / 169 = 5000
        // / 169 = 29%.
        rangePercent.setText(String.valueOf(seekBar.getProgress() * 100 / COMBINATIONS_COUNT) + PERCENT);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // Toggles the clicked view first, so the count read next already includes this click.
        v.setSelected(!v.isSelected());
        seekBar.setProgress(table.getSelectedCount());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.range_menu, menu);
        // Assigned before the presenter check because setLoadItemEnable writes to this item.
        actionLoadRange = menu.findItem(R.id.action_load_range);
        presenter.checkSavedRanges();
        return true;
    }

    @Override
    public void setLoadItemEnable(boolean val) {
        actionLoadRange.setEnabled(val);
    }

    @Override
    public void setSelectionWeights(List<String> weights) {
        // Applies the weights from the presenter to the table, then moves the bar to the new
        // count.
        this.table.updateSelection(weights);
        this.seekBar.setProgress(this.table.getSelectedCount());
    }

    @Override
    public void changePreconfiguredRange(PreconfiguredRange configuredRange) {
        table.updatePreconfiguredRange(configuredRange);
        seekBar.setProgress(table.getSelectedCount());
    }

    @Override
    public void enterName(String name) {
        // Saves the table's selected views under the name typed in the save dialog.
        presenter.saveRange(name, table.getSelectedViews());
    }

    @Override
    public void loadRange(int id) {
        // The id is the row position from the load dialog.
        presenter.openSelectedRange(id);
    }

    @Override
    public void deleteAll() {
        // Only asks for confirmation. deleteRanges is the method that deletes.
        showDeleteConfirmation();
    }

    /**
     * Deletes all saved ranges through the presenter, with no confirmation step of its own.
     */
    public void deleteRanges() {
        presenter.deleteRanges();
    }

    @Override
    public void deleteRange(int id) {
        // The id is the position of the row whose delete button was tapped.
        presenter.deleteRange(id);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear_selection:
                this.table.clearSelection();
                this.seekBar.setProgress(0);
                break;
            case R.id.action_invert_selection:
                this.table.invertSelection();
                this.seekBar.setProgress(this.table.getSelectedCount());
                break;
            case R.id.action_check:
                finishRangeSelection();
                break;
            case R.id.action_save_range:
                SaveRangeDialogFragment.newInstance(this).show(getSupportFragmentManager(), "save_dialog");
                break;
            case R.id.action_load_range:
                // The dialog gets the presenter's current list of ranges each time it opens.
                LoadRangeDialogFragment.newInstance(this, presenter.getRanges()).show(getSupportFragmentManager(), "load_dialog");
                break;
            case R.id.action_preconfigured_range:
                showPreconfiguredRange();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, even ids not handled above.
        return true;
    }

    private void finishRangeSelection() {
        // Builds the result with buildIntent, so the caller reads the same KEY_COMBINATIONS and
        // KEY_PLAYER_ID extras used to start this screen.
        setResult(RESULT_OK, buildIntent(getBaseContext(), this.table.getCombinations(), playerId));
        finish();
    }

    /**
     * A null or empty array adds no combinations extra, so onCreate leaves the table as it is. The
     * player id is always added.
     */
    public static Intent buildIntent(Context context, int[] cards, long playerId) {
        Intent intent = new Intent(context, RangeActivity.class);
        if (cards != null && cards.length > 0) {
            intent.putExtra(KEY_COMBINATIONS, cards);
        }
        intent.putExtra(KEY_PLAYER_ID, playerId);
        return intent;
    }

    private void showDeleteConfirmation() {
        ConfirmationDialog confirmationAlert = ConfirmationDialog.newInstance(R.string.confirm_dialog_title);
        confirmationAlert.show(getSupportFragmentManager(), CONFIRMATION_ALERT_TAG);
    }

    private void showPreconfiguredRange() {
        PreconfiguredRange configuredRange = table.getPreconfiguredRange();
        // The table's current group states become the dialog's starting checkbox states. The
        // dialog returns them as the before side of each change.
        PreconfiguredRangeDialogFragment frag = PreconfiguredRangeDialogFragment.newInstance(this, configuredRange.getPairs().isCheck(),
                configuredRange.getAces().isCheck(), configuredRange.getBroadway().isCheck(),
                configuredRange.getSuitedConnectors().isCheck(), configuredRange.getOffsuitedConnectors().isCheck());
        frag.show(getSupportFragmentManager(), "preconfigured_range");
    }
}
