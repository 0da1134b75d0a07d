package com.quararix.android.apps.pokercalculator.model.calc;

/**
 * Result of a native calculation, built by the library. Arrays are indexed like the players
 * passed to the check; folded players hold zeros.
 */
public class CalculationResult {

    /**
     * Deals evaluated
     */
    private int games;

    /**
     * Deals won alone and shared, high and low
     */
    private int[] winsHi;

    private int[] tiesHi;

    private int[] winsLow;

    private int[] tiesLow;

    /**
     * Each player's share of the pots; every deal's pot weighs allEquityWeight / games
     */
    private long[] equities;

    private long allEquityWeight;

    /**
     * Per player, how often his best high hand was each category (0 high card .. 8 straight flush)
     */
    private int[][] ranks;

    public CalculationResult(int games, int[] winsHi, int[] tiesHi, int[] winsLow, int[] tiesLow,
                             long[] equities, long allEquityWeight, int[][] ranks) {
        this.games = games;
        this.winsHi = winsHi;
        this.tiesHi = tiesHi;
        this.winsLow = winsLow;
        this.tiesLow = tiesLow;
        this.equities = equities;
        this.allEquityWeight = allEquityWeight;
        this.ranks = ranks;
    }

    public int getGames() {
        return games;
    }

    public int[] getWinsHi() {
        return winsHi;
    }

    public int[] getTiesHi() {
        return tiesHi;
    }

    public int[] getWinsLow() {
        return winsLow;
    }

    public int[] getTiesLow() {
        return tiesLow;
    }

    public long[] getEquities() {
        return equities;
    }

    public long getAllEquityWeight() {
        return allEquityWeight;
    }

    public int[][] getRanks() {
        return ranks;
    }
}
