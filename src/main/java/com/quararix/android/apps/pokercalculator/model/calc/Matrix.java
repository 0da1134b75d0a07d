package com.quararix.android.apps.pokercalculator.model.calc;

/**
 * One player's possible hands for the native calculator: {@code height} rows of {@code width}
 * card codes (0 = unknown card). The library reads the fields through JNI.
 */
public class Matrix {

    private int[][] data;

    private int width;

    private int height;

    public Matrix(int[][] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
