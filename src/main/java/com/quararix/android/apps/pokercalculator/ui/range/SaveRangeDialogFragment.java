/*
 * Asks for a name to save the current range under. Confirm passes a non-empty name to the
 * OnEnterName listener, and either button closes the dialog. Like the other range dialogs, it sets
 * a transparent window background in onStart so only the inflated layout shows.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;

/**
 * Dialog allow  enter name for save range
 */
public class SaveRangeDialogFragment extends DialogFragment {

    private Context context;

    private EditText name;

    private OnEnterName listener;

    public SaveRangeDialogFragment() {
    }

    /**
     * The listener is only a field; onAttach falls back to the host activity when it is unset.
     */
    public static SaveRangeDialogFragment newInstance(OnEnterName listener) {
        SaveRangeDialogFragment frag = new SaveRangeDialogFragment();
        frag.setEnterNameListener(listener);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // A dialog recreated by the system, e.g. after a rotation, has no listener, so the host
        // activity is used.
        if (listener == null) {
            // Throws ClassCastException if the host activity does not implement OnEnterName.
            this.listener = (OnEnterName) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View form = inflater.inflate(R.layout.dialog_save_range, null, false);
        name = (EditText) form.findViewById(R.id.range_name);
        // The confirm button. Empty text closes without calling the listener. Text of only spaces
        // is still passed on, since TextUtils.isEmpty checks only for zero length.
        form.findViewById(R.id.button_new_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String n = name.getText().toString();
                if (!TextUtils.isEmpty(n)) {
                    if (listener != null) {
                        listener.enterName(n);
                    }

                }
                getDialog().dismiss();
            }
        });
        form.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        TextView titleView = (TextView)form.findViewById(R.id.textViewTitle);
        titleView.setText(getString(R.string.range_save));
        AlertDialog.Builder d = new AlertDialog.Builder(context);
        d.setView(form);
        return d.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void setEnterNameListener(OnEnterName enterNameListener) {
        this.listener = enterNameListener;
    }

    /**
     * Called once per confirm with the name typed in the dialog.
     */
    public interface OnEnterName {
        void enterName(String name);
    }
}
