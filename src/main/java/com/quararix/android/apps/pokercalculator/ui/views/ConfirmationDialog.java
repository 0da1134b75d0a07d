/*
 * newInstance puts the title id in the arguments, onAttach keeps the host activity, and
 * onCreateDialog builds a yes/no AlertDialog from both.
 */
package com.quararix.android.apps.pokercalculator.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quararix.android.apps.pokercalculator.ui.range.RangeActivity;

/**
 * Asks to confirm deleting all saved ranges; yes deletes them on the hosting range screen.
 */
public class ConfirmationDialog extends DialogFragment {

    private static final String TITLE_KEY = "title";

    /**
     * Set in onAttach; a host that is not a RangeActivity throws ClassCastException there.
     */
    private RangeActivity listener;

    public static ConfirmationDialog newInstance(int titleRes) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle args = new Bundle();
        // The title is kept in the arguments, not a field, so it survives when the system
        // recreates the fragment.
        args.putInt(TITLE_KEY, titleRes);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (RangeActivity) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Either button dismisses the dialog; no has no listener, so it only closes.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(TITLE_KEY))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.deleteRanges();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create();
    }
}
