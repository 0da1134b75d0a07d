/*
 * Shows a dialog listing the stored players that are not yet in the game. Picking a row marks that
 * player as in the game and passes its id to the host activity through addPlayer. The new-player
 * button instead creates a player on a background task and passes the new id once it exists. The
 * game type travels in the fragment arguments: newInstance writes it and onCreate reads it back.
 * The host must implement IMainActivity, and onCreateDialog depends on the context that onAttach
 * stores.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.repository.IPlayersRepository;

import java.util.ArrayList;
import java.util.List;

public class PlayersListDialogFragment extends DialogFragment {
    private static final String GAME_TYPE_KEY = "game_type";

    private Context context;

    private PlayersListAdapter adapter;
    private ListView playersList;
    private TemplateSaveNewPlayerAsyncTask templateSaveNewPlayer;
    private GameType type;

    private IMainActivity listener;
    private IPlayersRepository playersRepository;

    /**
     * Use this instead of the constructor: the game type goes into the arguments bundle, not a
     * field, so the system can restore it when it recreates the fragment.
     */
    public static PlayersListDialogFragment newInstance(GameType type) {
        PlayersListDialogFragment fragment = new PlayersListDialogFragment();
        fragment.setGameType(type);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity does not implement IMainActivity; this
        // listener receives every chosen or newly created player id.
        listener = (IMainActivity) activity;
        context = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments outlive a recreation of the fragment, e.g. after a rotation.
        type = (GameType) getArguments().getSerializable(GAME_TYPE_KEY);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dialog_add_player, null, false);

        playersList = (ListView) root.findViewById(R.id.players);

        playersRepository = PokerCalculatorApplication.getInstance().getPlayersRepository();
        List<Player> players = playersRepository.getPlayers();
        // Only players not yet marked in the game are offered, so this list cannot add the same
        // player twice.
        List<Player> filteredPlayers = new ArrayList<Player>();
        for (Player player: players) {
            if (!player.isPlayerInGame()) {
                filteredPlayers.add(player);
            }
        }

        adapter = new PlayersListAdapter(context, filteredPlayers, type);

        // When no player is left to add, a header that cannot be selected (data null, isSelectable
        // false) takes the place of rows. It is added before setAdapter, which older platform
        // versions require.
        if (adapter.isEmpty()) {
            View v = inflater.inflate(R.layout.list_header_players_dialog, playersList, false);
            playersList.addHeaderView(v, null, false);
        }

        playersList.setAdapter(adapter);
        playersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Player player = (Player) parent.getItemAtPosition(position);

                // The flag is set on the Player instance the adapter holds, before the id is
                // handed to the activity.
                player.setPlayerInGame(true);

                listener.addPlayer(player.getId());
                PlayersListDialogFragment.this.onDismiss(getDialog());
            }
        });

        View button = root.findViewById(R.id.button_new_player);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs asynchronously, so the dialog closes at once and the activity gets
                // the new id later, from onPostExecute.
                saveNewPlayerTemplate();
                getDialog().dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(root);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Allows at most one save task at a time. A tap while the previous task is pending or running
     * is ignored, not queued.
     */
    private void saveNewPlayerTemplate() {
        if (templateSaveNewPlayer == null
                || templateSaveNewPlayer.getStatus() == AsyncTask.Status.FINISHED) {
            templateSaveNewPlayer = new TemplateSaveNewPlayerAsyncTask();
            templateSaveNewPlayer.execute();
        }
    }

    private void setGameType(GameType type) {
        Bundle args = new Bundle();
        args.putSerializable(GAME_TYPE_KEY, type);
        setArguments(args);
    }

    /**
     * Creates a player and backs up all players off the main thread, then delivers the new id on
     * the main thread. It uses playersRepository, which onCreateDialog sets, and the listener set
     * in onAttach.
     */
    private class TemplateSaveNewPlayerAsyncTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            long id = playersRepository.createPlayer(true);
            playersRepository.backupPlayers();

            return id;
        }

        @Override
        protected void onPostExecute(Long id) {
            listener.addPlayer(id);
        }
    }
}
