/*
 * Models one seat: name and id, hole cards for the current game type, an optional hand range, fold
 * and action flags, and statistics. newGame must run before cards are used, since it sizes the
 * card array for the type and fills it with NONE; setCard then fills slots and closes gaps through
 * getNextFreePositionAfterSort. When a range is set, getPossibleHands expands it into every
 * concrete two-card hand instead of returning the hole cards. Ordering, equality and hashing all
 * rest on name and id.
 */
package com.quararix.android.apps.pokercalculator.model;

import android.text.TextUtils;

import com.quararix.android.apps.pokercalculator.model.GameType.SubType;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.model.card.CardSuit;

import java.util.Comparator;

/**
 * Игрок.
 */

public class Player implements Comparable<Player>, Comparator<Player> {

    // ===========================================================
    // Fields
    // ===========================================================

    private transient CardCode[] cards;

    private long id;

    /**
     * Fields marked transient (cards, statistics, fold, activeAction, range) are skipped by
     * serializers that honor the modifier, so only id, name, defaultRange and playerInGame would
     * be stored.
     */
    private transient Statistics statistics;

    private String name;

    private transient boolean fold;

    /**
     * false, когда в игре осталось только два активных игрока и этот игрок один из них.
     */
    private transient boolean activeAction;

    /**
     * Copied into range at each Texas hold'em newGame; other types start with no range.
     */
    private RangeCombination[] defaultRange;

    private transient RangeCombination[] range;

    private boolean playerInGame;

    // ===========================================================
    // Constructors
    // ===========================================================


    public Player(String name, long id) {
        // The name is trimmed, so a null name throws NullPointerException here.
        this.name = name.trim();
        this.id = id;
    }

    // ===========================================================
    // Public
    // ===========================================================

    public void clearStatistics(SubType subType) {
        if (subType != null) {
            statistics = new Statistics(subType);
        } else {
            statistics = new Statistics(SubType.HI);
        }
    }

    // ===========================================================
    // Comparator and Comparable implementation
    // ===========================================================

    @Override
    public int compare(Player object1, Player object2) {
        return object1.compareTo(object2);
    }

    @Override
    public int compareTo(Player object) {
        // Orders by name, then by id so two players with one name still differ; equals and
        // hashCode use the same two fields, keeping them consistent.
        if (!name.equals(object.name)) {
            return name.compareTo(object.name);
        }

        return id == object.id ? 0 : (id > object.id ? 1 : -1);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (this.getClass() != object.getClass()) {
            return false;
        }

        Player other = (Player) object;

        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }

        return id == other.id;
    }

    public CardCode[] getCards() {
        return cards;
    }

    public RangeCombination[] getDefaultRange() {
        return defaultRange;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Возвращает все возможные комбинации рук игрока, на основании его диапаона
     */
    public CardCode[][] getPossibleHands() {
        CardCode[][] result;

        // With no range the only hand is the hole-card array itself, not a copy.
        if (range == null || range.length == 0) {
            result = new CardCode[1][];
            result[0] = cards;
        } else {
            int resultSize = 0;

            // Counts hands before allocating: a PAIR entry gives 6 suit pairs (4 choose 2), an
            // EQUAL entry 4 (one per shared suit), a DIFFERENT entry 12 (4 x 3 ordered distinct
            // suits). Example: one PAIR plus one EQUAL gives 6 + 4 = 10 hands. These counts must
            // match the fill loops below.
            for (int i = 0; i < range.length; i++) {
                switch (range[i].getType()) {
                    case PAIR:
                        resultSize += 6;
                        break;
                    case EQUAL:
                        resultSize += 4;
                        break;
                    case DIFFERENT:
                        resultSize += 12;
                        break;
                }
            }

            result = new CardCode[resultSize][];
            CardCode[] firstCards = new CardCode[4];
            CardCode[] secondCards = new CardCode[4];

            int fill = 0;
            for (int i = 0; i < range.length; i++) {
                // The four suits of each card value, in spades, hearts, diamonds, clubs order; the
                // arrays are reused across entries, which works because getHand copies the two
                // cards into a new array.
                firstCards[0] = CardCode.getCardForSuitValue(range[i].getFirstCard(), CardSuit.SPADES);
                firstCards[1] = CardCode.getCardForSuitValue(range[i].getFirstCard(), CardSuit.HEARTS);
                firstCards[2] = CardCode.getCardForSuitValue(range[i].getFirstCard(), CardSuit.DIAMONDS);
                firstCards[3] = CardCode.getCardForSuitValue(range[i].getFirstCard(), CardSuit.CLUBS);

                secondCards[0] = CardCode.getCardForSuitValue(range[i].getSecondCard(), CardSuit.SPADES);
                secondCards[1] = CardCode.getCardForSuitValue(range[i].getSecondCard(), CardSuit.HEARTS);
                secondCards[2] = CardCode.getCardForSuitValue(range[i].getSecondCard(), CardSuit.DIAMONDS);
                secondCards[3] = CardCode.getCardForSuitValue(range[i].getSecondCard(), CardSuit.CLUBS);

                switch (range[i].getType()) {
                    case PAIR:
                        // fi < fj takes each unordered pair of distinct suits once, giving the 6
                        // hands counted above.
                        for (int fi = 0; fi < 3; fi++) {
                            for (int fj = fi + 1; fj < 4; fj++) {
                                result[fill] = getHand(firstCards[fi], secondCards[fj]);
                                fill++;
                            }
                        }
                        break;
                    case EQUAL:
                        for (int j = 0; j < 4; j++) {
                            result[fill] = getHand(firstCards[j], secondCards[j]);
                            fill++;
                        }
                        break;
                    case DIFFERENT:
                        // Ordered pairs of distinct suits, so both spades-hearts and hearts-spades
                        // appear: 12 hands.
                        for (int fi = 0; fi < 4; fi++) {
                            for (int fj = 0; fj < 4; fj++) {
                                if (fi != fj) {
                                    result[fill] = getHand(firstCards[fi], secondCards[fj]);
                                    fill++;
                                }
                            }
                        }
                        break;
                }
            }
        }

        return result;
    }

    public RangeCombination[] getRange() {
        return range;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (id ^ id >>> 32);
        return prime * result + ((name == null) ? 0 : name.hashCode());
    }

    public boolean isActiveAction() {
        return activeAction;
    }

    public boolean isEvCalculate() {
        // EV can be shown only when statistics exist, report isDefined, and the player has not
        // folded.
        return statistics != null && statistics.isDefined() && !fold;
    }

    public boolean isFold() {
        return fold;
    }

    public boolean isPlayerInGame() {
        return playerInGame;
    }

    /**
     * Создание/Начало новой игры
     */
    public void newGame(GameType type) {
        if (type != null) {
            // A null type keeps the old card array, which is still null if no typed newGame has
            // run.
            cards = new CardCode[type.getCardCount()];
        }

        fold = false;

        // A new array holds null entries; clearCards turns them into NONE, which setCard and the
        // sorting compare against.
        clearCards();

        range = null;

        clearStatistics(type != null ? type.getSubType() : null);

        // если выбран тип игры тех-холдем то, предустанавливаем диапазон для игрока
        if (type == GameType.TEXAS_HOLDEM && defaultRange != null && defaultRange.length != 0) {
            // Copied element by element, so later changes to the slots of range leave defaultRange
            // untouched.
            range = new RangeCombination[defaultRange.length];

            for (int i = 0; i < defaultRange.length; i++) {
                range[i] = defaultRange[i];
            }
        }
    }

    public boolean rename(String name) {
        // Rejects null, empty or an unchanged trimmed name; true means the name changed. setName,
        // by contrast, stores the value untrimmed.
        if (TextUtils.isEmpty(name) || name.trim().equals(this.name)) {
            return false;
        }

        this.name = name.trim();

        return true;
    }

    /**
     * Поставить карту игроку
     *
     * @param code     код карты
     * @param position позиция карты
     * @return следующая позиция для выбора карты, или -1 если не надо
     */
    public int setCard(CardCode code, int position) {
        // cards must already exist, so newGame with a non-null type has to run first.
        if (code == null || position < 0 || position >= cards.length) {
            return -1;
        }

        cards[position] = code;

        int result = getNextFreePositionAfterSort();

        // The return rules match Board.setCard. After a clear the cards close up, and the first free
        // slot is offered only when it is neither 0 nor the cleared slot.
        if (code == CardCode.NONE) {
            // Clearing slot 1 of [A, B, C, D] gives [A, C, D, NONE] and returns 3; clearing slot 3
            // returns -1 because the free slot is the cleared one.
            if (result > 0 && result != position) {
                return result;
            } else {
                return -1;
            }
        } else if (result >= 0) {
            // Example with four cards [A, B, NONE, NONE]: setCard(C, 2) gives [A, B, C, NONE] and
            // returns 3. With all four filled, setting slot 1 returns 2, the next slot; setting
            // slot 3 returns -1.
            return result;
        } else if (position < cards.length - 1) {
            return position + 1;
        }

        return -1;
    }

    public void setDefaultRange(RangeCombination[] defaultRange) {
        this.defaultRange = defaultRange;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayerInGame(boolean playerInGame) {
        this.playerInGame = playerInGame;
    }

    /**
     * Устанавливаем диапазон
     */
    public void setRange(RangeCombination[] range) {
        if (range == null || range.length == 0) {
            // An empty or null range leaves the hole cards in place; a non-empty one clears them,
            // because getPossibleHands then builds hands from the range alone.
            this.range = range;
        } else {
            this.range = range;
            clearCards();
        }
    }

    public void updateStatistics(SubType subType,
                                 int games,
                                 int winsCountHi,
                                 int tiesCountHi,
                                 int winsCountLow,
                                 int tiesCountLow,
                                 long equity,
                                 long equityWeight,
                                 int[] rank) {
        // Statistics can still be null if neither newGame nor clearStatistics has run, so one is
        // created on demand.
        if (statistics == null) {
            statistics = new Statistics(subType);
        }

        statistics.update(subType, games, winsCountHi, tiesCountHi, winsCountLow, tiesCountLow, equity, equityWeight, rank);
    }

    /**
     * Сортирует скарты (None за карты устанавливаем в конец) и определяет позицию куда поставить новую карту.
     *
     * @return позиция куда ставить следующую карту, если -1, то ставить некуда
     */
    protected int getNextFreePositionAfterSort() {
        // переносим все карты
        int i;
        // Each empty slot pulls in the first card found after it, keeping card order. Example
        // [NONE, A, NONE, B]: i=0 gives [A, NONE, NONE, B], i=1 gives [A, B, NONE, NONE], then the
        // first free slot, 2, is returned; -1 means every slot is filled.
        for (i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                if ((cards[i] == CardCode.NONE) && (cards[j] != CardCode.NONE)) {
                    cards[i] = cards[j];
                    cards[j] = CardCode.NONE;
                    break;
                }
            }
        }

        // ищем свободную позицию
        for (i = 0; i < cards.length; i++) {
            if (cards[i] == CardCode.NONE) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Set by Game.updatePlayersState from the same package.
     */
    protected void setActiveAction(boolean activeAction) {
        this.activeAction = activeAction;
    }

    // ===========================================================
    // Private
    // ===========================================================

    private void clearCards() {
        // cards is null until newGame runs with a type.
        if (cards != null) {
            for (int i = 0; i < cards.length; i++) {
                cards[i] = CardCode.NONE;
            }
        }
    }

    private CardCode[] getHand(CardCode card1, CardCode card2) {
        // Each call builds a fresh array, so no two hands share storage.
        return new CardCode[]{
                card1,
                card2};
    }
}
