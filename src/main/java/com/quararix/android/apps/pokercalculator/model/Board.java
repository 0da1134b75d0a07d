package com.quararix.android.apps.pokercalculator.model;

import com.quararix.android.apps.pokercalculator.model.card.CardCode;

/**
 * Состояние борда
 */

public class Board {

    /**
     * There are always five slots. CardCode.NONE marks an empty one.
     */
    private CardCode[] cards = new CardCode[5];

    public Board() {
        clear();
    }

    public void clear() {
        for (int i = 0; i < cards.length; i++) {
            cards[i] = CardCode.NONE;
        }
    }

    public CardCode[] getCards() {
        return cards;
    }

    /**
     * Поставить карту на борду. Сразу же выходим если команда не валидна.
     *
     * @param code     код карты
     * @param position позиция на которую ставим камрту
     * @return следующая позиция для выбора карты, или -1 если не надо
     */
    public int setCard(CardCode code, int position) {
        if (code == null || position < 0 || position >= cards.length) {
            return -1;
        }

        cards[position] = code;

        int result = getNextFreePositionAfterSort();

        // Clearing a slot closes the cards up and returns the first free slot for refilling, only
        // when it is neither 0 nor the cleared slot. Otherwise it returns -1.
        if (code == CardCode.NONE) {
            if (result > 0 && result != position) {
                return result;
            } else {
                return -1;
            }
        } else if (result >= 0) {
            return result;
        } else if (position < cards.length - 1) {
            // The board is full, so offer the next slot for overwriting. After the last slot,
            // return -1.
            return position + 1;
        }

        return -1;
    }

    /**
     * Сортирует список карт на столе (None за карты устанавливаем в конец) и определяет позицию куда поставить новую карту.
     *
     * @return позиция куда ставить следующую карту, если -1, то ставить некуда
     */
    protected int getNextFreePositionAfterSort() {
        // переносим все карты
        int i;
        // Cards slide left over empty slots and keep their order: [A, NONE, B, NONE, NONE] becomes
        // [A, B, NONE, NONE, NONE], and 2 is returned.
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
}
