/*
 * Lets the user edit a player's name and reports a changed name back to the hosting activity.
 * newInstance puts the id and name into the arguments bundle, and onAttach keeps the activity as
 * both context and listener. onCreateDialog reads the arguments back, fills the edit field and
 * wires the confirm and cancel buttons. The listener is called only when the confirmed text
 * differs from the original name, and an emptied field falls back to that name.
 */
package com.quararix.android.apps.pokercalculator.ui.dialogfragment;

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
import android.widget.EditText;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;

/**
 * Диалоговое окно для переименования игрока
 */
public class RenamePlayerDialogFragment extends DialogFragment {

    /**
     * Ключ аргумента с именем игрока
     */
    private static final String PLAYER_NAME_KEY = "name";

    /**
     * Ключ аргумента с идентификатором игрока
     */
    private static final String PLAYER_ID_KEY = "player_id";

    /**
     * Текущий контекст
     */
    private Context context;

    /**
     * Слушатель диалогвовго окна
     */
    private RenamePlayerListener listener;

    /**
     * Original name read from the arguments in onCreateDialog; the edited text is compared with it
     * to decide whether the listener is called.
     */
    private String playerName;

    /**
     * Passed back unchanged to the listener, so the activity knows which player to rename.
     */
    private long playerId;

    /**
     * Статический метод для создания диалогового окна
     *
     * @param id     Идентификатор игрока, информация о котором отображается
     * @param name   Имя игрока, информация о котором отображается
     * @return Экземпляр диалогового окна
     */
    public static RenamePlayerDialogFragment newInstance(long id, String name) {
        // The values travel in the arguments bundle instead of fields, so the framework can
        // restore them when it recreates the fragment.
        RenamePlayerDialogFragment dialogFragment = new RenamePlayerDialogFragment();
        Bundle args = new Bundle();
        args.putString(PLAYER_NAME_KEY, name);
        args.putLong(PLAYER_ID_KEY, id);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement RenamePlayerListener, or this cast throws
        // ClassCastException.
        listener = (RenamePlayerListener) activity;
        context = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as from the back key, closes the dialog without calling the listener.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        playerName = args.getString(PLAYER_NAME_KEY);
        playerId = args.getLong(PLAYER_ID_KEY);
        // context is set in onAttach, which runs before onCreateDialog, so it is available here.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_rename_player, null, false);
        final EditText name = (EditText) v.findViewById(R.id.playerRename);
        name.setText(playerName);
        // Puts the cursor after the last character so typing appends to the current name; the name
        // passed to newInstance must be non-null or length() throws.
        name.setSelection(playerName.length());
        v.findViewById(R.id.button_new_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An emptied field is restored to the original name, which then equals playerName
                // and skips the callback; for example, clearing "Bob" and confirming leaves the
                // name as "Bob".
                if (name.getText().length() == 0) {
                    name.setText(playerName);
                }
                if (!name.getText().toString().equals(playerName)) {
                    listener.onRenamePlayer(playerId, name.getText().toString());
                }
                // Both a rename and an unchanged name close the dialog.
                getDialog().dismiss();
            }
        });
        v.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        ((TextView)v.findViewById(R.id.textViewTitle)).setText(getString(R.string.title_dialog_rename_player));
        AlertDialog.Builder builder =  new AlertDialog.Builder(context);
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the window background transparent, so only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Слушатель диалоговго окна
     */
    public interface RenamePlayerListener {

        /**
         * Метод для переименования игрока
         *
         * @param playerId   Идентификатор игрока, которого нужно переименовать
         * @param playerName Новое имя игрока
         */
        void onRenamePlayer(long playerId, String playerName);
    }
}
