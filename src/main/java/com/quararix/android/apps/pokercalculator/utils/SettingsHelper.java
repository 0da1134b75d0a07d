/*
 * Reads and writes the app's options in one private SharedPreferences file, each under its own key
 * with a default for when it was never set. Setters use apply, which updates the in-memory values
 * at once and writes to disk in the background. A getter called right after a setter therefore
 * already sees the new value.
 */
package com.quararix.android.apps.pokercalculator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Настройки приложения, хранятся в SharedPreferences
 */
public class SettingsHelper {

    private static final String PREFERENCES_NAME = "settings";
    private static final String COLOR_MODE_KEY = "color_mode";
    private static final String KEYBOARD_TYPE_KEY = "keyboard_type";
    private static final String DECK_ID_KEY = "deck_id";
    private static final String BRUTE_FORCE_SEARCH_KEY = "brute_force_search";
    private static final String AUTO_CALCULATE_KEY = "auto_calculate";

    private SharedPreferences preferences;

    public SettingsHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "two_color" or "four_color"
     */
    public String getColorMode() {
        // The stored string is returned without checking that it is one of the two values.
        return preferences.getString(COLOR_MODE_KEY, "two_color");
    }

    public void setColorMode(String colorMode) {
        preferences.edit().putString(COLOR_MODE_KEY, colorMode).apply();
    }

    /**
     * "vs_type" (value, then suit) or "sv_type" (suit, then value)
     */
    public String getKeyboardType() {
        return preferences.getString(KEYBOARD_TYPE_KEY, "vs_type");
    }

    public void setKeyboardType(String keyboardType) {
        preferences.edit().putString(KEYBOARD_TYPE_KEY, keyboardType).apply();
    }

    /**
     * 0..3
     */
    public int getDeckId() {
        // Returned without a range check; 0 when never set.
        return preferences.getInt(DECK_ID_KEY, 0);
    }

    public void setDeckId(int deckId) {
        preferences.edit().putInt(DECK_ID_KEY, deckId).apply();
    }

    public boolean isEnabledBruteForceSearch() {
        // Off until set; auto calculation has the same default.
        return preferences.getBoolean(BRUTE_FORCE_SEARCH_KEY, false);
    }

    public void setBruteForceSearch(boolean enabled) {
        preferences.edit().putBoolean(BRUTE_FORCE_SEARCH_KEY, enabled).apply();
    }

    public boolean isEnabledAutoCalculation() {
        return preferences.getBoolean(AUTO_CALCULATE_KEY, false);
    }

    public void setAutoCalculate(boolean enabled) {
        preferences.edit().putBoolean(AUTO_CALCULATE_KEY, enabled).apply();
    }
}
