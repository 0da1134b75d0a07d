/*
 * Holds the saved ranges in one list that a background load fills from the file and a background
 * write rewrites after every change. checkSavedRanges starts the load. saveRange, deleteRange and
 * deleteRanges change the list on the calling thread, then call backup, which updates the screen's
 * Load item and hands a snapshot to the writer. The int ids the screen passes are positions in
 * that list.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.quararix.android.apps.pokercalculator.model.SaveRange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Saved ranges, kept as JSON in a private app file. The list handed out by getRanges is this
 * presenter's own, so the load dialog sees every change.
 */
public class RangePresenter implements IRangePresenter {

    private static final String RANGES_FILE_NAME = "ranges.dat"; //$NON-NLS-1$
    private static final Charset SAVE_ENCODING = Charset.forName("UTF-8"); //$NON-NLS-1$
    private static final String TAG = "RangePresenter"; //$NON-NLS-1$

    private IRangeActivity activity;
    private Context context;
    /**
     * Empty until the load finishes; onPostExecute refills this same object instead of replacing
     * it.
     */
    private List<SaveRange> ranges = new ArrayList<>();

    public RangePresenter(IRangeActivity activity) {
        this.activity = activity;
        this.context = activity.getActivity().getApplicationContext();
    }

    @Override
    public void checkSavedRanges() {
        new LoadRangesAsyncTask().execute();
    }

    @Override
    public void saveRange(String name, List<String> selectedViews) {
        // Appended at the end, so the new range's id is the old size. The date is stored as text
        // already formatted in the device's default style.
        ranges.add(new SaveRange(name, DateFormat.getDateTimeInstance().format(new Date()), selectedViews));
        backup();
    }

    @Override
    public void openSelectedRange(int id) {
        // An id outside 0..size-1 throws IndexOutOfBoundsException.
        activity.setSelectionWeights(ranges.get(id).getSelectedViews());
    }

    @Override
    public List<SaveRange> getRanges() {
        return ranges;
    }

    @Override
    public void deleteRange(int id) {
        // remove(int) drops by position, so every later range's id falls by one.
        ranges.remove(id);
        backup();
    }

    @Override
    public void deleteRanges() {
        ranges.clear();
        backup();
    }

    private void backup() {
        // Load stays enabled only while at least one range is kept.
        activity.setLoadItemEnable(!ranges.isEmpty());
        // A copy is written, so the list may change while the file is saved.
        new SaveRangesAsyncTask().execute(new ArrayList<>(ranges));
    }

    private class LoadRangesAsyncTask extends AsyncTask<Void, Void, List<SaveRange>> {

        @Override
        protected List<SaveRange> doInBackground(Void... params) {
            // On first run there is no file, so openFileInput throws FileNotFoundException, an
            // IOException, and the load yields null.
            try (Reader reader = new InputStreamReader(context.openFileInput(RANGES_FILE_NAME), SAVE_ENCODING)) {
                return new Gson().fromJson(reader, new TypeToken<ArrayList<SaveRange>>() {
                }.getType());
            } catch (IOException | JsonParseException e) {
                Log.w(TAG, "loadRanges", e); //$NON-NLS-1$
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<SaveRange> loaded) {
            // Runs on the main thread; a null result leaves the list empty.
            ranges.clear();
            if (loaded != null) {
                ranges.addAll(loaded);
            }
            activity.setLoadItemEnable(!ranges.isEmpty());
        }
    }

    private class SaveRangesAsyncTask extends AsyncTask<List<SaveRange>, Void, Void> {

        @Override
        protected Void doInBackground(List<SaveRange>... params) {
            // MODE_PRIVATE overwrites the file, so it holds just the snapshot in params[0].
            try (Writer writer = new OutputStreamWriter(context.openFileOutput(RANGES_FILE_NAME, Context.MODE_PRIVATE), SAVE_ENCODING)) {
                writer.write(new Gson().toJson(params[0]));
            } catch (IOException e) {
                // A failed write is only logged; the list in memory keeps the change, and the next
                // backup writes everything again.
                Log.e(TAG, "saveRanges", e); //$NON-NLS-1$
            }
            return null;
        }
    }
}
