/*
 * Runs the equity calculation the way the main screen does. Each case builds a Game with deal and
 * calls MainPresenter.calculate with a proxy screen. The helper then polls the main looper until
 * the proxy sees updateProbabilities or endProgress, and keeps the result in a field. Most
 * expected numbers are counted by hand from small deals with few unknown cards. One test drives
 * PokerCalculator directly, and one holds the presenter's lock to stop a task before it runs.
 */
package com.quararix.android.apps.pokercalculator.model.calc;

import android.os.Looper;

import com.quararix.android.apps.pokercalculator.model.Game;
import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.ui.main.IMainActivity;
import com.quararix.android.apps.pokercalculator.ui.main.MainPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native equity library, called as the main screen calls it: a Game's cards through
 * MainPresenter. Deals small enough to count by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class PokerCalculatorTest {

    /**
     * The full equity of one deal in these assertions: a lone winner gets W and two tied winners
     * W/2 each. So the 44 turn deals below give 39 W and 5 W.
     */
    private static final int W = 5040;

    /**
     * Both are written by the proxy on the main looper; calculate resets done before each run but
     * leaves the last result in place.
     */
    private CalculationResult result;
    private boolean done;

    @Test
    public void holdemRiverTurnOutsAndFoldedPlayer() throws Exception {
        // All five board cards are known, so there is one deal. Player 1's pair of aces lands in
        // rank column 1 and player 2's three kings in column 3.
        CalculationResult river = calculate(deal(GameType.TEXAS_HOLDEM, "AsKd7c4h2s", "AhQh", "KsKc"));
        assertEquals(1, river.getGames());
        assertArrayEquals(new int[]{0, 1}, river.getWinsHi());
        assertArrayEquals(new long[]{0, W}, river.getEquities());
        assertEquals(W, river.getAllEquityWeight());
        assertEquals(1, river.getRanks()[0][1]);
        assertEquals(1, river.getRanks()[1][3]);

        // The kings have five outs of 44: two kings and three queens.
        CalculationResult turn = calculate(deal(GameType.TEXAS_HOLDEM, "2h7d9cKs", "AsAd", "KhQh"));
        // Fifty-two cards minus four on the board and four in hands leaves 44 rivers; the aces win
        // the 39 that are not outs.
        assertEquals(44, turn.getGames());
        assertArrayEquals(new int[]{39, 5}, turn.getWinsHi());
        assertArrayEquals(new long[]{39 * W, 5 * W}, turn.getEquities());

        // A folded player's cards are dead and he gets nothing.
        Game game = deal(GameType.TEXAS_HOLDEM, "2h7d9cKs", "AsAd", "KhQh", "QsQd");
        game.foldPlayer(3);
        CalculationResult folded = calculate(game);
        // The folded queens leave the deck, so 44 - 2 = 42 rivers remain. The kings keep the two
        // kings and Qc as outs, three wins.
        assertEquals(42, folded.getGames());
        assertArrayEquals(new int[]{39, 3, 0}, folded.getWinsHi());
        assertEquals(0, folded.getEquities()[2]);
    }

    @Test
    public void wheelAndBoardTies() throws Exception {
        // Player 2's six-high straight beats player 1's wheel, which is counted in rank column 4.
        CalculationResult wheel = calculate(deal(GameType.TEXAS_HOLDEM, "Ah2c3d4sKc", "5hQd", "5s6s", "AdKs"));
        assertArrayEquals(new int[]{0, 1, 0}, wheel.getWinsHi());
        assertEquals(1, wheel.getRanks()[0][4]);
        // Both play the royal flush on the board, so each gets one tie and W/2.
        CalculationResult royal = calculate(deal(GameType.TEXAS_HOLDEM, "AhKhQhJhTh", "2c3c", "2d3d"));
        assertArrayEquals(new int[]{1, 1}, royal.getTiesHi());
        assertArrayEquals(new long[]{W / 2, W / 2}, royal.getEquities());
    }

    @Test
    public void omahaTakesExactlyTwoHoleAndThreeBoardCards() throws Exception {
        // One heart in hand makes no flush; three kings with two sevens on board is no full house.
        CalculationResult flush = calculate(deal(GameType.OMAHA_HI, "AhKhQhJh2c", "AsAd7c8c", "Th3c4c5c"));
        // Player 1 plays AsAd with AhKhQh for three aces. Player 2 has a single heart and no
        // straight, so ends with high card, column 0.
        assertArrayEquals(new int[]{1, 0}, flush.getWinsHi());
        assertEquals(1, flush.getRanks()[1][0]);
        CalculationResult trips = calculate(deal(GameType.OMAHA_HI, "KsKd7c7h2s", "Kh3c4d5s", "AcAd8c9c"));
        // Player 2 plays AcAd with KsKd and a seven, two pair, which three kings beat.
        assertArrayEquals(new int[]{1, 0}, trips.getWinsHi());
        assertEquals(1, trips.getRanks()[0][3]);
    }

    @Test
    public void omahaHiLoSplitsScoopsAndSharesLows() throws Exception {
        // Player 1's 3c4c with A27 makes the best low, 7-4-3-2-A. Player 2's three kings take the
        // high, so each gets half of W.
        CalculationResult split = calculate(deal(GameType.OMAHA_HI_LOW, "Ah2c7dKs9h", "3c4cQdJd", "KdKh5s6s"));
        assertArrayEquals(new int[]{0, 1}, split.getWinsHi());
        assertArrayEquals(new int[]{1, 0}, split.getWinsLow());
        assertArrayEquals(new long[]{W / 2, W / 2}, split.getEquities());
        // 4c5c with A23 gives player 1 both the wheel for high and the best low, so all of W.
        CalculationResult scoop = calculate(deal(GameType.OMAHA_HI_LOW, "Ah2c3dKs9h", "4c5cKdKh", "QsQdJcTc"));
        assertArrayEquals(new long[]{W, 0}, scoop.getEquities());
        // Only the 7 and the 2 on this board are eight or lower, so no low can be made. Player 1's
        // pair of kings takes the whole pot.
        CalculationResult noLow = calculate(deal(GameType.OMAHA_HI_LOW, "KhQc9d7s2h", "Ac3c4dKd", "As3s4s5h"));
        assertArrayEquals(new int[]{0, 0}, noLow.getWinsLow());
        assertArrayEquals(new long[]{W, 0}, noLow.getEquities());
        // Both players make 7-4-3-2-A and split the low half. Player 1 gets W/4; player 2 gets
        // that plus the high half, 3W/4.
        CalculationResult tiedLow = calculate(deal(GameType.OMAHA_HI_LOW, "Ah2c7dKs9h", "3c4cQdJd", "3d4hKdKh"));
        assertArrayEquals(new int[]{1, 1}, tiedLow.getTiesLow());
        assertArrayEquals(new long[]{W / 4, 3 * W / 4}, tiedLow.getEquities());
    }

    @Test
    public void fiveCardOmahaHiAndHiLo() throws Exception {
        // Player 1 plays JhTh with AhKhQh for a royal flush, column 8; player 2's 9h8h with the
        // same hearts is a flush, column 5.
        CalculationResult hi = calculate(deal(GameType.OMAHA_FIVE_CARDS_HI, "AhKhQh2c3d", "JhTh5c6c7c", "9h8h7h4h4s"));
        assertArrayEquals(new int[]{1, 0}, hi.getWinsHi());
        assertEquals(1, hi.getRanks()[0][8]);
        assertEquals(1, hi.getRanks()[1][5]);
        // Player 1's 6-5-3-2-A low, from 5c6c with A23, beats player 2's best, 7-4-3-2-A, so with
        // the high player 1 scoops.
        CalculationResult hiLow = calculate(deal(GameType.OMAHA_FIVE_CARDS_HI_LOW, "AhKhQh2c3d", "JhTh5c6c7c", "9h8h7h4h4s"));
        assertArrayEquals(new int[]{1, 0}, hiLow.getWinsLow());
        assertArrayEquals(new long[]{W, 0}, hiLow.getEquities());
    }

    @Test
    public void rangeAgainstHandAndImpossibleDeals() throws Exception {
        // Of the six aces pairs, the three without the ace of clubs on the board are left.
        Game game = deal(GameType.TEXAS_HOLDEM, "Ac7d8h2s3c", "", "KsKh");
        // The range takes the place of player 1's hand, which "" left with no cards.
        game.setPlayerRange(1, new RangeCombination[]{RangeCombination.P_AA});
        CalculationResult range = calculate(game);
        assertEquals(3, range.getGames());
        assertArrayEquals(new int[]{3, 0}, range.getWinsHi());

        // Three aces on the board leave the range no hand; a card twice is no deal.
        game = deal(GameType.TEXAS_HOLDEM, "AcAdAh", "", "KsKh");
        game.setPlayerRange(1, new RangeCombination[]{RangeCombination.P_AA});
        assertNull(calculate(game));
        CardCode[][][] twice = {{{CardCode.SPADES_ACE, CardCode.HEARTS_ACE}}, {{CardCode.SPADES_ACE, CardCode.CLUBS_KING}}};
        // The helper fills the empty board with NONE, so only the ace of spades held twice makes
        // the deal impossible.
        assertNull(calculate(new CardCode[5], twice, GameType.TEXAS_HOLDEM));
    }

    @Test
    public void randomAgreesWithExhaustiveAndTheCallbackStops() throws Exception {
        // PokerCalculator is called directly here, without the presenter or a Game.
        PokerCalculator calculator = new PokerCalculator();
        final int[] callbacks = {0};
        // This listener always returns true, which lets the run go on; it also counts its calls.
        calculator.setResultUpdateListener(progress -> ++callbacks[0] > 0);
        Matrix[] hands = {matrix("AsAh"), matrix("KdKc")};
        boolean[] active = {true, true};
        // Three board cards and four hole cards are known, so 45 cards remain and C(45,2) = 990
        // turn-and-river pairs. The third element of the returned array holds that count.
        assertEquals(990, calculator.checkTexasHoldemCards(codes("2h7d9c__"), hands, 2, active)[2]);
        CalculationResult exhaustive = calculator.runCalculateExhaustive();
        assertEquals(990, exhaustive.getGames());
        // 50000 random deals must land within 0.01 of player 1's exhaustive equity.
        CalculationResult random = calculator.runCalculateRandom(50000);
        assertEquals(50000, random.getGames());
        double equity = (double) exhaustive.getEquities()[0] / exhaustive.getAllEquityWeight();
        assertEquals(equity, (double) random.getEquities()[0] / random.getAllEquityWeight(), 0.01);

        // A listener that returns false makes both methods return null, and so does having no
        // listener at all.
        calculator.setResultUpdateListener(progress -> false);
        assertNull(calculator.runCalculateExhaustive());
        assertNull(calculator.runCalculateRandom(50000));
        calculator.setResultUpdateListener(null);
        assertNull(calculator.runCalculateExhaustive());
    }

    @Test
    public void stoppedBeforeItsTurnTheTaskLeavesNoCalculationRunning() throws Exception {
        Thread[] worker = new Thread[1];
        // Each AsyncTask runs on a new thread of its own, kept so the test can watch its state.
        ShadowPausedAsyncTask.overrideExecutor(task -> (worker[0] = new Thread(task)).start());
        MainPresenter presenter = new MainPresenter(screen());
        Game game = deal(GameType.TEXAS_HOLDEM, "", "AsAh", "KdKc");
        done = false;
        // The lock stands for an earlier run that the task waits behind.
        synchronized (presenter) {
            presenter.calculate(game.getBoardCards(), game.getPlayersCards(), game.getStatePlayers(), game.getType(), false);
            // BLOCKED means the task waits to enter the presenter's monitor, which this block
            // holds, so the stop lands before the calculation starts.
            while (worker[0].getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            presenter.stopCalculate();
        }
        // Once the lock is released the task ends; idling the main looper then delivers its
        // callback to the proxy.
        worker[0].join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done);
        // The stopped task still reports to the screen and leaves the presenter not calculating.
        assertFalse(presenter.isCalculating());
    }

    // ===========================================================
    // Helpers
    // ===========================================================

    private CalculationResult calculate(Game game) throws InterruptedException {
        // The Game's fold states become the active flags, passed last as the other overload
        // expects.
        return calculate(game.getBoardCards(), game.getPlayersCards(), game.getType(), game.getStatePlayers());
    }

    private CalculationResult calculate(CardCode[] board, CardCode[][][] players, GameType type, boolean... active)
            throws InterruptedException {
        for (int i = 0; i < board.length; i++) {
            // Null slots, as in new CardCode[5], become NONE so they count as unknown cards.
            board[i] = board[i] == null ? CardCode.NONE : board[i];
        }
        done = false;
        // Without active flags, {true, true} is used, which fits two players.
        new MainPresenter(screen()).calculate(board, players, active.length > 0 ? active : new boolean[]{true, true}, type, false);
        // Polls up to 2000 times, 5 ms apart, about ten seconds in all. Each pass runs the main
        // looper so the task's callback reaches the proxy.
        for (int i = 0; i < 2000 && !done; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done);
        return result;
    }

    /**
     * The main screen as the presenter sees it: its result, or the end of a stopped run, ends
     * the wait.
     */
    private IMainActivity screen() {
        return (IMainActivity) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMainActivity.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateProbabilities")) {
                        result = (CalculationResult) args[0];
                    }
                    // done latches: once either method is seen it stays true until the next
                    // calculate resets it.
                    done |= method.getName().equals("updateProbabilities") || method.getName().equals("endProgress");
                    // Methods returning boolean answer false, and all others null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    /**
     * A game of the type: the board, then each player's hand, e.g. "AhQh"; "" leaves it unknown.
     */
    private static Game deal(GameType type, String board, String... hands) {
        List<Player> players = new ArrayList<>();
        Game game = new Game(players);
        // The type is set before any player joins, so each hand is created at that type's size.
        game.changeType(type);
        for (int i = 0; i < hands.length; i++) {
            // Player i + 1 gets id i + 1, the id that setPlayerCard and foldPlayer take.
            game.addPlayer(new Player("p" + (i + 1), i + 1));
            int[] cards = codes(hands[i]);
            for (int j = 0; j < cards.length; j++) {
                game.setPlayerCard(CardCode.getCardForCode(cards[j]), i + 1, j);
            }
        }
        // The board is set after the hands; a card a player already holds would move to the board.
        int[] cards = codes(board);
        for (int j = 0; j < cards.length; j++) {
            game.setBoardCard(CardCode.getCardForCode(cards[j]), j);
        }
        return game;
    }

    /**
     * "As" is the ace of spades, "__" an unknown card; codes as CardCode's.
     */
    private static int[] codes(String cards) {
        int[] codes = new int[cards.length() / 2];
        for (int i = 0; i < codes.length; i++) {
            int value = "23456789TJQKA".indexOf(cards.charAt(2 * i));
            // The value index plus 1, plus 13 per suit in the order s, h, d, c. So "As" gives 13,
            // "Kh" gives 11 + 1 + 13 = 25, and an unknown value such as "__" gives 0.
            codes[i] = value < 0 ? 0 : value + 1 + "shdc".indexOf(cards.charAt(2 * i + 1)) * 13;
        }
        return codes;
    }

    private static Matrix matrix(String hand) {
        // Wraps one hand for PokerCalculator's direct calls.
        return new Matrix(new int[][]{codes(hand)}, 2, 1);
    }
}
