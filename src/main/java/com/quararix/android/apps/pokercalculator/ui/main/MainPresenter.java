/*
 * Runs the probability calculation for the main screen in a background AsyncTask and reports
 * progress and results to an IMainActivity. calculate converts the CardCode board and hands into
 * integer codes and Matrix objects, and stores them in fields with the game type and flags. It
 * then cancels any running task and starts a new one. That task holds the presenter's lock while
 * it validates the cards through the PokerCalculator. It then picks exhaustive or random
 * calculation from the count that the check returns. The presenter is the calculator's progress
 * callback, and reportProgress forwards progress only while the calculating flag is set.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import android.os.AsyncTask;
import android.os.Build;

import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.calc.CalculationResult;
import com.quararix.android.apps.pokercalculator.model.calc.Matrix;
import com.quararix.android.apps.pokercalculator.model.calc.PokerCalculator;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.utils.ELog;

/**
 * Класс - реализация расчетов для основного экрана
 */
public class MainPresenter implements IMainPresenter, PokerCalculator.CalculationResultUpdate {

    /**
     * Upper limits on the count in cardsCount[2] for which exhaustive search is used when
     * bruteForceSearch is on; getBruteForceSearchCount picks one per game type.
     */
    private static final int TEXAS_HOLDEM_BRUTE_FORCE_SEARCH_COUNT = 1712304;

    private static final int OMAHA_BRUTE_FORCE_SEARCH_COUNT = 1086008;

    private static final int OMAHA_FIVE_BRUTE_FORCE_SEARCH_COUNT = 850668;

    //Max 50000 iter for calculate random board
    private static final int TEXAS_HOLDEM_ITER_COUNT = 50000;

    //Max 50000 iter for calculate random board
    private static final int OMAHA_ITER_COUNT = 50000;

    //Max 50000 iter for calculate random board
    private static final int OMAHA_FIVE_ITER_COUNT = 50000;

    /**
     * Слушатель в MainActivity
     */
    private IMainActivity listener;

    /**
     * Вычислитель вероятностей
     */
    private PokerCalculator calculator;

    /**
     * Флаг выполнения расчетов
     */
    private boolean calculating;

    /**
     * Загрузчик вычислений
     */
    private Calculator loader;

    /**
     * Карты на борде
     */
    private int[] boardCard;

    /**
     * Карты на руках игроков
     */
    private Matrix[] playersCards;

    /**
     * Игроки, участвующие в игре
     */
    private boolean[] statePlayers;

    /**
     * Флаг перебора всех исходов
     */
    private boolean bruteForceSearch;

    /**
     * Тип игры для расчетов
     */
    private GameType gameType;

    /**
     * Инициализация экрана
     *
     * @param listener Слушатель экрана
     */
    public MainPresenter(IMainActivity listener) {
        this.listener = listener;
        calculator = new PokerCalculator();
        // Progress from the calculator arrives in reportProgress.
        calculator.setResultUpdateListener(this);
    }

    @Override
    public void calculate(CardCode[] boardCards, CardCode[][][] playersCards, boolean[] statePlayers, GameType gameType, boolean bruteForceSearch) {
        this.gameType = gameType;
        // These fields are the task's input; the background task reads them only after it takes
        // the presenter's lock.
        this.boardCard = convertCard(boardCards);
        this.playersCards = convertPlayersCards(playersCards);
        this.statePlayers = statePlayers;
        this.bruteForceSearch = bruteForceSearch;
        // The previous task is cancelled first; if it is still waiting for the lock, the
        // isCancelled check makes it return without calculating.
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
        loader = new Calculator();
        // From Honeycomb on, plain execute runs tasks one after another, so the thread pool
        // executor is used to let a new task start while an old one finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loader.execute();
        }
    }

    @Override
    public boolean isCalculating() {
        // True only while a task is inside its calculation.
        return calculating;
    }

    @Override
    public boolean reportProgress(int progress) {
        // Progress is forwarded only while calculating, and the calculator receives the flag as
        // the return value.
        if (calculating) {
            listener.updateProgress(progress);
        }
        return calculating;
    }

    @Override
    public void stopCalculate() {
        // Cleared first so that every later reportProgress call returns false.
        calculating = false;
        if (loader != null) {
            loader.cancel(true);
        }
        // The old calculator is detached from this presenter and replaced with a new one that the
        // next task uses.
        calculator.setResultUpdateListener(null);
        calculator = new PokerCalculator();
        calculator.setResultUpdateListener(this);
    }

    private int[] convertCard(CardCode[] cardCodes) {
        // One integer code per card; the array must not contain null.
        int[] res = new int[cardCodes.length];
        for (int i = 0; i < cardCodes.length; i++) {
            res[i] = cardCodes[i].getCode();
        }
        return res;
    }

    private Matrix convertPlayerCards(CardCode[][] playerCode) {
        // Each row is one card group; the Matrix width is the first row's length and its height is
        // the row count, so an empty array throws.
        int[][] res = new int[playerCode.length][playerCode[0].length];
        for (int i = 0; i < playerCode.length; i++) {
            res[i] = convertCard(playerCode[i]);
        }
        return new Matrix(res, res[0].length, res.length);
    }

    private Matrix[] convertPlayersCards(CardCode[][][] playersCode) {
        Matrix[] res = new Matrix[playersCode.length];
        for (int i = 0; i < playersCode.length; i++) {
            res[i] = convertPlayerCards(playersCode[i]);
        }
        return res;
    }

    private class Calculator extends AsyncTask<Void, Integer, Void> {

        /**
         * Set in doInBackground and passed to updateProbabilities in onPostExecute; null when the
         * calculation threw.
         */
        private CalculationResult calcResult;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The lock lets only one task at a time use the calculator and the input fields.
                synchronized (MainPresenter.this) {
                    // A task stopped while it waited here does not run, so it leaves the flag off.
                    if (isCancelled()) {
                        return null;
                    }
                    try {
                        int[] cardsCount = checkCards();
                        calculating = true;
                        // Exhaustive when the count is within the brute-force limit and
                        // bruteForceSearch is on, or within the iteration count; otherwise random.
                        // For Texas hold'em, 1,000,000 with brute force on is exhaustive,
                        // 1,000,000 with it off runs 50000 random iterations, and 30000 is
                        // exhaustive either way.
                        if ((cardsCount[2] <= getBruteForceSearchCount() && bruteForceSearch) || cardsCount[2] <= getIterCount()) {
                            calcResult = calculator.runCalculateExhaustive();
                        } else {
                            calcResult = calculator.runCalculateRandom(getIterCount());
                        }
                    } catch (Exception e) {
                        // Any failure, including an index error when the check returns an empty
                        // array, gives a null result.
                        calcResult = null;
                        ELog.v("Calculation result", e.getMessage());
                    }
                }
            } catch (IllegalArgumentException e) {
                ELog.v("Calculation result", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // onPostExecute is not called after cancellation, so the progress indicator is ended
            // here, unless a newer task, started by calculate, now shows it.
            if (loader == this) {
                listener.endProgress();
            }
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after a task that was not cancelled: it clears the flag, ends
            // progress, delivers the result and clears loader so the next calculate has nothing to
            // cancel.
            calculating = false;
            listener.endProgress();
            listener.updateProbabilities(calcResult);
            loader = null;
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            // Progress starts on the UI thread before the background work begins.
            listener.startProgress();
            super.onPreExecute();
        }

        private int[] checkCards() {
            // Each game type has its own check; an unknown type gives an empty array.
            switch (gameType) {
                case TEXAS_HOLDEM:
                    return calculator.checkTexasHoldemCards(boardCard, playersCards, playersCards.length, statePlayers);
                case OMAHA_HI:
                    return calculator.checkOmahaHiCards(boardCard, playersCards, playersCards.length, statePlayers);
                case OMAHA_HI_LOW:
                    return calculator.checkOmahaHiLowCards(boardCard, playersCards, playersCards.length, statePlayers);
                case OMAHA_FIVE_CARDS_HI:
                    return calculator.checkOmahaFiveHiCards(boardCard, playersCards, playersCards.length, statePlayers);
                case OMAHA_FIVE_CARDS_HI_LOW:
                    return calculator.checkOmahaFiveHiLowCards(boardCard, playersCards, playersCards.length, statePlayers);
                default:
                    return new int[]{};
            }
        }

        private int getBruteForceSearchCount() {
            switch (gameType) {
                case TEXAS_HOLDEM:
                    return TEXAS_HOLDEM_BRUTE_FORCE_SEARCH_COUNT;
                case OMAHA_HI:
                case OMAHA_HI_LOW:
                    return OMAHA_BRUTE_FORCE_SEARCH_COUNT;
                case OMAHA_FIVE_CARDS_HI:
                case OMAHA_FIVE_CARDS_HI_LOW:
                    return OMAHA_FIVE_BRUTE_FORCE_SEARCH_COUNT;
                default:
                    // Unknown game types fall back to 50000.
                    return 50000;
            }

        }

        private int getIterCount() {
            switch (gameType) {
                case TEXAS_HOLDEM:
                    return TEXAS_HOLDEM_ITER_COUNT;
                case OMAHA_HI:
                case OMAHA_HI_LOW:
                    return OMAHA_ITER_COUNT;
                case OMAHA_FIVE_CARDS_HI:
                case OMAHA_FIVE_CARDS_HI_LOW:
                    return OMAHA_FIVE_ITER_COUNT;
                default:
                    // Unknown game types fall back to the Texas hold'em iteration count.
                    return TEXAS_HOLDEM_ITER_COUNT;
            }

        }
    }
}
