/*
 * Shows five checkboxes for hand groups (pairs, aces, broadway, suited connectors, offsuited
 * connectors), each ticked from the flags passed to newInstance. The flags travel in the arguments
 * Bundle, so they survive recreation. The listener is only a field, and onAttach falls back to the
 * host activity when it is unset. On confirm, the dialog builds a PreconfiguredRange holding each
 * group's starting and current state, passes it to the listener and closes. Cancel only closes.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.PreconfiguredRange;

/**
 * This dialog allow  choose preconfigured range
 */
public class PreconfiguredRangeDialogFragment extends DialogFragment {

    /**
     * Bundle keys for the five starting flags that newInstance writes and onCreateDialog reads
     * back.
     */
    private static final String PAIRS_KEY = "pairs";

    private static final String ACES_KEY = "aces";

    private static final String BROADWAY_KEY = "broadway";
    private static final String SUITED_CONNECTORS_KEY = "suited_connectors";
    private static final String OFFSUITED_CONNECTORS_KEY = "offsuited_connectors";

    private CheckBox pairsCheckBox;
    private CheckBox acesCheckBox;
    private CheckBox broadwayCheckBox;
    private CheckBox suitedConnectorsCheckBox;
    private CheckBox offsuitedConnectorsCheckBox;
    private Context context;

    private ChangePreconfiguredRange listener;

    /**
     * The starting states read from the arguments. They are kept unchanged so the confirm handler
     * can pair each one with its checkbox's current state.
     */
    private boolean pairs;
    private boolean aces;
    private boolean broadway;
    private boolean suitedConnectors;
    private boolean offsuitedConnectors;

    public PreconfiguredRangeDialogFragment() {
    }

    /**
     * The listener goes into a field, the flags into arguments. If the listener is lost on
     * recreation, onAttach replaces it with the activity.
     */
    public static PreconfiguredRangeDialogFragment newInstance(ChangePreconfiguredRange listener, boolean pairs, boolean aces
            , boolean broadway, boolean suited, boolean offsuited) {
        PreconfiguredRangeDialogFragment frag = new PreconfiguredRangeDialogFragment();
        Bundle args = new Bundle();

        args.putBoolean(PAIRS_KEY, pairs);
        args.putBoolean(ACES_KEY, aces);
        args.putBoolean(BROADWAY_KEY, broadway);
        args.putBoolean(SUITED_CONNECTORS_KEY, suited);
        args.putBoolean(OFFSUITED_CONNECTORS_KEY, offsuited);

        frag.setArguments(args);
        frag.setListener(listener);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;

        if (listener == null) {
            // Throws ClassCastException if the host activity does not implement
            // ChangePreconfiguredRange.
            this.listener = (ChangePreconfiguredRange) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the arguments set by newInstance. A fragment made with the bare constructor has
        // none.
        Bundle bundle = getArguments();
        pairs = bundle.getBoolean(PAIRS_KEY);
        aces = bundle.getBoolean(ACES_KEY);
        broadway = bundle.getBoolean(BROADWAY_KEY);
        suitedConnectors = bundle.getBoolean(SUITED_CONNECTORS_KEY);
        offsuitedConnectors = bundle.getBoolean(OFFSUITED_CONNECTORS_KEY);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View form = inflater.inflate(R.layout.dialog_preconfigured_range, null, false);

        pairsCheckBox = (CheckBox) form.findViewById(R.id.preconfigured_range_pairs);
        acesCheckBox = (CheckBox) form.findViewById(R.id.preconfigured_range_aces);
        broadwayCheckBox = (CheckBox) form.findViewById(R.id.preconfigured_range_broadway);
        suitedConnectorsCheckBox = (CheckBox) form.findViewById(R.id.preconfigured_range_suited_connectors);
        offsuitedConnectorsCheckBox = (CheckBox) form.findViewById(R.id.preconfigured_range_offsuited_connectors);

        pairsCheckBox.setChecked(pairs);
        acesCheckBox.setChecked(aces);
        broadwayCheckBox.setChecked(broadway);
        suitedConnectorsCheckBox.setChecked(suitedConnectors);
        offsuitedConnectorsCheckBox.setChecked(offsuitedConnectors);
        form.findViewById(R.id.button_new_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each setter gets the group's state before and after the dialog. For example,
                // pairs starting ticked and now unticked gives (true, false), so the receiver can
                // tell which groups changed.
                PreconfiguredRange range = new PreconfiguredRange();
                range.setPairsChange(pairs, pairsCheckBox.isChecked());
                range.setAcesChange(aces, acesCheckBox.isChecked());
                range.setBroadwayChange(broadway, broadwayCheckBox.isChecked());
                range.setSuitedConnectorsChange(suitedConnectors, suitedConnectorsCheckBox.isChecked());
                range.setOffsuitedConnectorsChange(offsuitedConnectors, offsuitedConnectorsCheckBox.isChecked());
                // No null check here, since onAttach makes sure a listener is set.
                listener.changePreconfiguredRange(range);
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
        titleView.setText(getString(R.string.preconfigured_range));
        AlertDialog.Builder d = new AlertDialog.Builder(context);
        d.setView(form);
        return d.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the window background transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setListener(ChangePreconfiguredRange listener) {
        this.listener = listener;
    }

    /**
     * Receives the before-and-after states of all five groups when the user confirms.
     */
    public interface ChangePreconfiguredRange {

        void changePreconfiguredRange(PreconfiguredRange configuredRange);
    }
}
