package com.quararix.android.apps.pokercalculator.ui.range;

import android.app.Activity;

import java.util.List;

/**
 * What the presenter calls on the range screen.
 */
public interface IRangeActivity {

    void setLoadItemEnable(boolean val);

    void setSelectionWeights(List<String> weights);

    Activity getActivity();
}
