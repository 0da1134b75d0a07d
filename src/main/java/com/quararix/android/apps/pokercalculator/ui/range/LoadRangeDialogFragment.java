/*
 * Shows the saved ranges in a dialog. Tapping a row loads that range, each row's delete button
 * removes one, and a separate button asks for all of them to be deleted. The listener and the list
 * are kept only in plain fields set by newInstance, not in the arguments Bundle, so a copy rebuilt
 * by the system has no list, and onCreate closes it. onAttach builds an observer that closes the
 * dialog once the list is empty. onCreateDialog then creates the adapter and registers that
 * observer on it, so onAttach must run first. Every callback receives a row position, not a stored
 * id.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.SaveRange;

import java.util.List;

/**
 * Dialog allow  to choose  load range
 */
public class LoadRangeDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreateDialog. The observer reads it, so the observer must not fire before the
     * dialog is built.
     */
    private LoadRangeAdapter adapter;
    private OnLoadRange listener;
    /**
     * The list handed to newInstance. After recreation it is null, which onCreate uses as its
     * signal to close.
     */
    private List<SaveRange> ranges;
    private Context context;
    private DataSetObserver observer;

    /**
     * Each int argument is the row's position in the adapter: 0 for the first row shown.
     */
    public interface OnLoadRange {
        void loadRange(int id);

        void deleteRange(int id);

        void deleteAll();
    }

    public LoadRangeDialogFragment() {
    }


    /**
     * Neither value goes into setArguments, so both are lost when the fragment is recreated.
     */
    public static LoadRangeDialogFragment newInstance(OnLoadRange listener, List<SaveRange> ranges) {
        LoadRangeDialogFragment frag = new LoadRangeDialogFragment();
        frag.setLoadRangeListener(listener);
        frag.setRanges(ranges);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Runs after each notifyDataSetChanged, such as the one after a row delete. For example,
        // deleting the only saved range leaves the adapter empty, and the dialog closes instead of
        // showing an empty list.
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.isEmpty()) {
                    dismiss();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, e.g. after a rotation, the dialog has no list and closes; the
        // menu opens it again over the new screen's list.
        if (ranges == null) {
            // Turning the dialog off first keeps this fragment from building or showing a dialog
            // with a null list.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View form = inflater.inflate(R.layout.dialog_load_range, null, false);
        ListView listView = (ListView) form.findViewById(R.id.players);
        adapter = new LoadRangeAdapter(context, ranges, listener);
        // Hooks up the observer built in onAttach, so a delete that empties the list closes the
        // dialog.
        adapter.registerDataSetObserver(observer);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setOnItemClickListener(this);

        // This button only closes the dialog and loads nothing.
        form.findViewById(R.id.button_new_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        // The listener is called before the dialog closes. In RangeActivity this only opens a
        // confirmation dialog and deletes nothing yet.
        form.findViewById(R.id.button_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.deleteAll();
                }
                getDialog().dismiss();
            }
        });
        TextView titleView = (TextView)form.findViewById(R.id.textViewTitle);
        titleView.setText(getString(R.string.saved_ranges));
        AlertDialog.Builder d = new AlertDialog.Builder(context);
        d.setView(form);
        return d.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background, so only the inflated layout's own background is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The tapped position becomes the id passed to loadRange. The dialog then closes whether or
     * not a listener is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.loadRange(position);
        }
        dismiss();
    }

    private void setLoadRangeListener(OnLoadRange listener) {
        this.listener = listener;
    }

    private void setRanges(List<SaveRange> ranges) {
        this.ranges = ranges;
    }

    /**
     * Binds each SaveRange to a row showing its name, its date stamp and a delete button.
     */
    private static final class LoadRangeAdapter extends ArrayAdapter<SaveRange> {
        private LayoutInflater inflater;

        private OnLoadRange listener;

        public LoadRangeAdapter(Context context, List<SaveRange> data, OnLoadRange listener) {
            super(context, R.layout.list_item_load_range, data);
            this.inflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        /**
         * Holds a row's views and also serves as its delete button's click listener. The position
         * field is what tells it which range to delete.
         */
        private final class ViewItemHolder implements View.OnClickListener {

            private TextView title;
            private TextView datestamp;

            private int position;

            private ImageButton deleteButton;

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.range_delete_button) {
                    if (listener != null) {
                        // Deletes by position, then redraws the list. The redraw also lets the
                        // observer close the dialog once the list is empty. Without a listener the
                        // tap does nothing.
                        listener.deleteRange(position);
                        notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Reuses a row's views and holder through its tag when given a recycled view. A fresh row
         * is inflated only when there is none.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SaveRange range = getItem(position);
            ViewItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_load_range, parent, false);
                holder = new ViewItemHolder();
                holder.title = (TextView) convertView.findViewById(R.id.range_name);
                holder.datestamp = (TextView) convertView.findViewById(R.id.range_datestamp);
                holder.deleteButton = (ImageButton) convertView.findViewById(R.id.range_delete_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewItemHolder) convertView.getTag();
            }
            // Set on every bind because a recycled row's holder still has its old position.
            // Without this, delete would remove the wrong range.
            holder.position = position;
            holder.title.setText(range.getName());
            holder.datestamp.setText(range.getDatestamp());
            holder.deleteButton.setOnClickListener(holder);
            return convertView;
        }
    }
}
