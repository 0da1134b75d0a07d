/*
 * Operations the range screen calls on its saved ranges: load what is stored, save the current
 * selection under a name, open or delete one by int id, or delete all.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import com.quararix.android.apps.pokercalculator.model.SaveRange;

import java.util.List;

/**
 * Saved ranges of the range screen.
 */
public interface IRangePresenter {

    void checkSavedRanges();

    void saveRange(String name, List<String> selectedViews);

    void openSelectedRange(int id);

    List<SaveRange> getRanges();

    void deleteRange(int id);

    void deleteRanges();
}
