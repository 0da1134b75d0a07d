/*
 * Shows all saved players, acting as the view for PlayersPresenter. The presenter does the
 * loading, creating, renaming, deleting and range updates, and pushes the list back through
 * setPlayers. Tapping a row opens PlayerDialogFragment, whose buttons call setRange, renamePlayer
 * or removePlayer here. Renaming goes on to RenamePlayerDialogFragment, whose result arrives in
 * onRenamePlayer. setRange starts RangeActivity for a result; the chosen codes come back in
 * onActivityResult as RangeCombination values for the presenter. Players are backed up each time
 * the activity stops.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;
import com.quararix.android.apps.pokercalculator.ui.dialogfragment.RenamePlayerDialogFragment;
import com.quararix.android.apps.pokercalculator.ui.range.RangeActivity;

import java.util.ArrayList;
import java.util.List;

public class PlayersActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, IPlayersActivity, RenamePlayerDialogFragment.RenamePlayerListener {

    private TextView listIsEmpty;
    private ListView playersView;
    private PlayersAdapter adapter;
    private IPlayersPresenter presenter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.players, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, so it is the Player currently shown. Only its id, name
        // and in-game flag are passed to the dialog.
        Player player = (Player) parent.getAdapter().getItem(position);
        PlayerDialogFragment.newInstance(player.getId(), player.getName(), player.isPlayerInGame())
                .show(getSupportFragmentManager(), "playerdialog");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids the switch does not handle.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_new_favorite:
                // Creation is asynchronous; the new row appears once the presenter reloads the
                // list.
                presenter.createPlayer();
                break;
        }

        return true;
    }

    @Override
    public void onRenamePlayer(long playerId, String playerName) {
        presenter.renamePlayer(playerId, playerName);
    }

    @Override
    public void removePlayer(long playerId) {
        presenter.removePlayer(playerId);
    }

    @Override
    public void renamePlayer(long playerId, String playerName) {
        // Only opens the naming dialog. The repository changes later, when that dialog reports
        // back through onRenamePlayer.
        RenamePlayerDialogFragment.newInstance(playerId, playerName).show(getSupportFragmentManager(),
                "renameplayerdialog");
    }

    @Override
    public void setPlayers(List<Player> players) {
        // Replaces the adapter contents with the list the presenter just loaded.
        adapter.setList(players);
        updatePlayersListView();
    }

    @Override
    public void setRange(long playerId) {
        // Stays empty when the player is missing or has no default range, so buildIntent always
        // gets a non-null array.
        int[] codes = new int[0];
        // Looked up by id, as the list may be another or still empty after a rotation.
        Player player = PokerCalculatorApplication.getInstance().getPlayersRepository().getPlayer(playerId);
        if (player != null && player.getDefaultRange() != null){
            // Each combination becomes its int code in the same order; a range of three
            // combinations gives a three-element array.
            codes = new int[player.getDefaultRange().length];
            for (int i = 0; i < player.getDefaultRange().length; i++) {
                codes[i] = player.getDefaultRange()[i].getCode();
            }
        }
        Intent intent = RangeActivity.buildIntent(this, codes, playerId);
        intent.setClass(this, RangeActivity.class);
        startActivityForResult(intent, RangeActivity.RANGE_REQUEST);
    }

    @Override
    public void updatePlayersListView() {
        // Refreshes the rows, then switches between the list and the empty-list text by item
        // count.
        adapter.notifyDataSetChanged();

        if (adapter.getCount() > 0) {
            showList();
        } else {
            hideList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an intent is ignored, whatever its result code.
        if (data == null) {
            return;
        }

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case RangeActivity.RANGE_REQUEST:
                        // The id is -1 when absent.
                        long id = data.getLongExtra(RangeActivity.KEY_PLAYER_ID, -1);
                        int[] codes = data.getIntArrayExtra(RangeActivity.KEY_COMBINATIONS);

                        // Stays null when the result holds no code array, and null is passed to
                        // the presenter as it is.
                        RangeCombination[] combinations = null;
                        if (codes != null) {
                            combinations = new RangeCombination[codes.length];
                            for (int i = 0; i < codes.length; i++) {
                                // Reverses the getCode mapping done in setRange.
                                combinations[i] = RangeCombination.getCombinationForCode(codes[i]);
                            }
                        }

                        // The update is saved in the background. This immediate refresh shows the
                        // current adapter data, and the presenter refreshes again after saving and
                        // reloading.
                        presenter.setDefaultRangePlayer(id, combinations);
                        updatePlayersListView();
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_players);

        listIsEmpty = (TextView) findViewById(R.id.favorite_players_list_is_empty);
        playersView = (ListView) findViewById(R.id.favorite_players_list);

        // Creating the presenter starts the first load at once. Its onPostExecute runs on the main
        // thread only after onCreate returns, so the adapter assigned below exists by then.
        presenter = new PlayersPresenter(this, PokerCalculatorApplication.getInstance().getPlayersRepository());
        // Starts with an empty list; rows appear when the first load finishes.
        adapter = new PlayersAdapter(this, new ArrayList<Player>());

        playersView.setOnItemClickListener(this);
        playersView.setAdapter(adapter);

        // The action bar can be absent, depending on the theme.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.menu));
            getSupportActionBar().setTitle(R.string.players);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter runs the backup on its own thread, so stopping the activity does not wait
        // for it.
        presenter.backup();
    }

    private void hideList() {
        playersView.setVisibility(View.GONE);
        listIsEmpty.setVisibility(View.VISIBLE);
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        listIsEmpty.setVisibility(View.GONE);
        playersView.setVisibility(View.VISIBLE);
    }
}
