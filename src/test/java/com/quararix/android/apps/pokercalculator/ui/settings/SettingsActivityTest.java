/*
 * Checks that SettingsActivity starts with two-colour cards and the value-suit keyboard, that
 * clicks on its mode buttons, switches, deck images and spinner are stored where SettingsHelper
 * reads them, and that a second activity shows those stored choices. One test flows through all
 * three stages, so later checks rely on what earlier clicks wrote.
 */
package com.quararix.android.apps.pokercalculator.ui.settings;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.utils.SettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * CompoundButton covers both the mode buttons and the on/off switches, so one helper reads
     * either.
     */
    private static boolean checked(SettingsActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void choicesAreKeptAndShownOnTheNextStart() {
        SettingsActivity activity = open();
        assertTrue(checked(activity, R.id.two_color_cards_mode) && checked(activity, R.id.value_suit_keyboard_type));
        activity.findViewById(R.id.four_color_cards_mode).performClick();
        activity.findViewById(R.id.brute_force_search).performClick();
        activity.findViewById(R.id.auto_calculate).performClick();
        activity.findViewById(R.id.suit_value_keyboard_type).performClick();
        // Choosing deck 2 gives its image a drawable and leaves deck 0 without one.
        activity.findViewById(R.id.image_deck2).performClick();
        assertNotNull(((ImageView) activity.findViewById(R.id.image_deck2)).getDrawable());
        assertNull(((ImageView) activity.findViewById(R.id.image_deck0)).getDrawable());

        // The values as the main screen reads them after a restart.
        SettingsHelper settings = new SettingsHelper(activity.getApplicationContext());
        assertEquals("four_color", settings.getColorMode());
        assertEquals("sv_type", settings.getKeyboardType());
        assertEquals(2, settings.getDeckId());
        assertTrue(settings.isEnabledBruteForceSearch() && settings.isEnabledAutoCalculation());

        activity = open();
        assertTrue(checked(activity, R.id.four_color_cards_mode) && !checked(activity, R.id.two_color_cards_mode));
        assertTrue(checked(activity, R.id.suit_value_keyboard_type) && !checked(activity, R.id.value_suit_keyboard_type));
        assertTrue(checked(activity, R.id.brute_force_search) && checked(activity, R.id.auto_calculate));
        assertNotNull(((ImageView) activity.findViewById(R.id.image_deck2)).getDrawable());
        assertNull(((ImageView) activity.findViewById(R.id.image_deck0)).getDrawable());
        Spinner spinner = activity.findViewById(R.id.spinner);
        // The spinner position matches the stored deck id, 2.
        assertEquals(2, spinner.getSelectedItemPosition());

        // The spinner chooses the deck too.
        spinner.setSelection(3);
        shadowOf(getMainLooper()).idle();
        // The helper built earlier returns the new deck, so it reflects writes made after it was
        // created.
        assertEquals(3, settings.getDeckId());
        activity.findViewById(R.id.two_color_cards_mode).performClick();
        assertEquals("two_color", settings.getColorMode());
    }
}
