/*
 * Lists the supported games with their hole-card count, player limit and HI or HI_LOW subtype.
 * Game uses these to size each player's card array through Player.newGame, to cap addPlayer and
 * changeType, and to pick the subtype for fresh statistics.
 */
package com.quararix.android.apps.pokercalculator.model;

/**
 * Типы игры
 */

public enum GameType {

    TEXAS_HOLDEM(2, 10, SubType.HI),
    OMAHA_HI(4, 10, SubType.HI),
    OMAHA_HI_LOW(4, 10, SubType.HI_LOW),
    OMAHA_FIVE_CARDS_HI(5, 8, SubType.HI),
    OMAHA_FIVE_CARDS_HI_LOW(5, 8, SubType.HI_LOW);

    private int cardCount;
    private int maxPlayers;
    private SubType subType;

    GameType(int cardCount, int maxPlayers, SubType subType) {
        this.cardCount = cardCount;
        this.maxPlayers = maxPlayers;
        this.subType = subType;
    }

    /**
     * Количество карт у игрок
     */
    public int getCardCount() {
        return cardCount;
    }

    /**
     * Максимальное количество игроков
     */
    public int getMaxPlayers() {
        return maxPlayers;
    }

    public SubType getSubType() {
        return subType;
    }

    public enum SubType {
        HI,
        HI_LOW
    }
}
