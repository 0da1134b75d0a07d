package com.quararix.android.apps.pokercalculator.ui.main;

import android.widget.ListView;

import com.quararix.android.apps.pokercalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTwoDefaultPlayers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView players = activity.findViewById(R.id.players);
        assertEquals(2, players.getAdapter().getCount());
    }
}
