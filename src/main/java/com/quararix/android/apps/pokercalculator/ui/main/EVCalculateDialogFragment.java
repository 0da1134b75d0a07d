/*
 * Shows a player's expected value, worked out from the win probability and the amounts typed into
 * a call field and a bank field, refreshed as the user types. newInstance stores the name and
 * probability as arguments, which onCreateDialog reads back. Each input field has a watcher that
 * rewrites its text as a plain long when parsing changes its length, then calls calculate.
 * calculate parses both fields again and shows either a placeholder string or probability × (call
 * + bank) − call.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;

/**
 * Диалоговое окно просмотра 
 * значения Ожидаемый выигрыш (Expectation Value)
 */
public class EVCalculateDialogFragment extends DialogFragment {

    /**
     * Ключ аргумента с именем игрока, для которого считается ожидаемый выигрыш
     */
    private static final String PLAYER_NAME_KEY = "name";

    /**
     * Ключ аргумента с вероятностью выигрыша игрока
     */
    private static final String PROBABILITY_KEY = "probability";

    /**
     * Текущий контекст
     */
    private Context context;

    /**
     * Read from the arguments in onCreateDialog and multiplied by the sum of call and bank in
     * calculate.
     */
    private double equityProbability;

    /**
     * The two inputs and the result view are fields because calculate, called from both watchers,
     * reads and writes all three.
     */
    private EditText call;

    private EditText bank;

    private TextView result;

    /**
     * Статический метод для создания диалогового окна
     *
     * @param name        Имя игрока
     * @param probability Вероятность выйгрыша
     * @return Экземпляр диалогового окна
     */
    public static EVCalculateDialogFragment newInstance(String name, double probability) {
        EVCalculateDialogFragment dialogFragment = new EVCalculateDialogFragment();
        Bundle args = new Bundle();
        args.putString(PLAYER_NAME_KEY, name);
        args.putDouble(PROBABILITY_KEY, probability);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String playerName = args.getString(PLAYER_NAME_KEY);
        equityProbability = args.getDouble(PROBABILITY_KEY);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_ev_calculate, null, false);
        call = (EditText) v.findViewById(R.id.ev_calculate_call);
        call.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                long res;
                try {
                    // Empty, non-numeric or out-of-range text parses as 0, so an emptied field
                    // becomes "0".
                    res = Long.parseLong(s.toString());
                } catch (NumberFormatException e) {
                    res = 0L;
                }
                String val = String.valueOf(res);

                // The field is rewritten only when the canonical form has a different length, e.g.
                // "007" becomes "7" and "" becomes "0". The setText call fires this watcher again,
                // and that second pass finds equal lengths and stops, so it does not recurse
                // forever.
                if (s.length() != val.length()) {
                    call.setText(val);
                    // setText moves the cursor to the start, so it is put back at the end.
                    call.setSelection(val.length());
                }
                // Runs after every edit, including the pass caused by the rewrite above.
                calculate();
            }
        });
        bank = (EditText) v.findViewById(R.id.ev_calculate_bank);
        bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                long res;
                try {
                    res = Long.parseLong(s.toString());
                } catch (NumberFormatException e) {
                    res = 0L;
                }
                String val = String.valueOf(res);

                // Same normalization as the call field, e.g. "0100" becomes "100".
                if (s.length() != val.length()) {
                    bank.setText(val);
                    bank.setSelection(val.length());
                }
                calculate();
            }
        });
        result = (TextView) v.findViewById(R.id.ev_calculate_result);

        // Only a cancel button exists; the result is shown live, so nothing is confirmed.
        v.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        ((TextView) v.findViewById(R.id.textViewTitle)).setText(getString(R.string.title_dialog_ev_calculate, playerName));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the window background transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Reads both fields directly rather than trusting the watchers' values; text that does not
     * parse counts as 0.
     */
    private void calculate() {
        long callValue;
        try {
            callValue = Long.parseLong(call.getText().toString());
        } catch (NumberFormatException e) {
            callValue = 0L;
        }
        long bankValue;
        try {
            bankValue = Long.parseLong(bank.getText().toString());
        } catch (NumberFormatException e) {
            bankValue = 0L;
        }
        // A call of zero or less, or a call larger than the bank, shows the placeholder; e.g. call
        // 150 with bank 100 gives the placeholder.
        if (callValue > bankValue || callValue <= 0) {
            result.setText(R.string.lines);
            return;
        }
        // Example: probability 0.4, call 50, bank 100 gives 0.4 × 150 − 50 = 10; the long sum is
        // widened to double by the multiplication.
        result.setText(getString(R.string.ev_calculate_result_format, (equityProbability * (callValue + bankValue) - callValue)));
    }
}
