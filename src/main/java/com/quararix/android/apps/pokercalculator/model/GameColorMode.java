package com.quararix.android.apps.pokercalculator.model;

/**
 * Цветовой режим карт
 */

public enum GameColorMode {
    TWO_COLOR,
    FOUR_COLOR
}
