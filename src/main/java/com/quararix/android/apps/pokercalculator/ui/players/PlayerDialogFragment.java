/*
 * Shows the action dialog for one player, with buttons to set the range, rename or delete. Each
 * button forwards the player's id, plus the current name for rename, to the host IPlayersActivity
 * and then closes the dialog. newInstance packs the id, name and in-game flag into the arguments,
 * and onCreateDialog reads them into the fields the click handlers use. The delete button is
 * hidden for a player in the game, so this dialog removes only players outside the game. The title
 * shows the player's name.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;

public class PlayerDialogFragment extends DialogFragment {
    private static final int RANGE = 0;
    private static final int RENAME = 1;
    private static final int DELETE = 2;

    private static final String PLAYER_ID_KEY = "player_id";
    private static final String PLAYER_NAME_KEY = "name";
    private static final String PLAYER_IN_GAME_KEY = "playerInGame";

    private Context context;

    private long playerId;
    private String playerName;
    private boolean playerInGame;

    private IPlayersActivity listener;

    /**
     * Keeping the values in the arguments bundle lets them survive a recreation of the fragment;
     * onCreateDialog is the only place that reads them back.
     */
    public static PlayerDialogFragment newInstance(long playerId, String playerName, boolean playerInGame) {
        PlayerDialogFragment fragment = new PlayerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(PLAYER_ID_KEY, playerId);
        bundle.putString(PLAYER_NAME_KEY, playerName);
        bundle.putBoolean(PLAYER_IN_GAME_KEY, playerInGame);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host does not implement IPlayersActivity; every button
        // reports through this listener.
        listener = (IPlayersActivity) activity;
        context = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Reread on each dialog creation, so after a recreation the fields again match what
        // newInstance was given before any button can be tapped.
        playerId = args.getLong(PLAYER_ID_KEY);
        playerName = args.getString(PLAYER_NAME_KEY);
        playerInGame = args.getBoolean(PLAYER_IN_GAME_KEY);

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dialog_favorite_player, null, false);

        root.findViewById(R.id.dialog_favorite_player_range).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity looks the player up by this id; it receives no Player object.
                listener.setRange(playerId);
                getDialog().dismiss();
            }
        });

        root.findViewById(R.id.dialog_favorite_player_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.renamePlayer(playerId, playerName);
                getDialog().dismiss();
            }
        });

        Button buttonDelete = (Button) root.findViewById(R.id.dialog_favorite_player_delete);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.removePlayer(playerId);
                getDialog().dismiss();
            }
        });

        // A player in the game cannot be deleted from here. GONE also frees the button's space in
        // the layout.
        if (playerInGame) {
            buttonDelete.setVisibility(View.GONE);
        } else {
            buttonDelete.setVisibility(View.VISIBLE);
        }

        TextView tvTitle = (TextView) root.findViewById(R.id.textViewTitle);
        tvTitle.setText(playerName);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(root);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window lets the custom layout's background replace the default dialog
        // frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private String[] getActionPlayer() {
        String[] items = context.getResources().getStringArray(R.array.dialog_player_action);
        if (playerInGame) {
            String[] temp = new String[items.length - 1];
            for (int i = 0; i < items.length - 1; i++) {
                temp[i] = items[i];
            }

            items = temp;
        }

        return items;
    }
}
