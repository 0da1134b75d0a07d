package com.quararix.android.apps.pokercalculator.model;

import com.quararix.android.apps.pokercalculator.model.GameType.SubType;

/**
 * Статистика игрока по результатам расчета
 */

public class Statistics {

    private SubType subType;
    private int games;
    private int winsHi;
    private int tiesHi;
    private int winsLow;
    private int tiesLow;
    private long equity;
    private long equityWeight;

    /**
     * How often the player's high hand was each category, high card to straight flush.
     */
    private int[] ranks;

    private boolean defined;

    public Statistics(SubType subType) {
        this.subType = subType;
    }

    public void update(SubType subType, int games, int winsHi, int tiesHi, int winsLow, int tiesLow,
                       long equity, long equityWeight, int[] ranks) {
        this.subType = subType;
        this.games = games;
        this.winsHi = winsHi;
        this.tiesHi = tiesHi;
        this.winsLow = winsLow;
        this.tiesLow = tiesLow;
        this.equity = equity;
        this.equityWeight = equityWeight;
        this.ranks = ranks;
        // An empty calculation defines nothing.
        defined = games > 0 && equityWeight > 0;
    }

    /**
     * Заполнена ли статистика расчетом
     */
    public boolean isDefined() {
        return defined;
    }

    /**
     * Доля игрока в банке (0..1): вероятность выигрыша для расчета EV
     */
    public double getEVCoefficient() {
        return defined ? (double) equity / equityWeight : 0;
    }

    public SubType getSubType() {
        return subType;
    }

    public double getWinHiPercent() {
        return percent(winsHi);
    }

    public double getTieHiPercent() {
        return percent(tiesHi);
    }

    public double getWinLowPercent() {
        return percent(winsLow);
    }

    public double getTieLowPercent() {
        return percent(tiesLow);
    }

    /**
     * Percent of the games in which the high hand was the given category.
     */
    public double getRankPercent(int rank) {
        return ranks == null || rank >= ranks.length ? 0 : percent(ranks[rank]);
    }

    private double percent(int count) {
        return defined ? count * 100.0 / games : 0;
    }
}
