/*
 * Checks Game's rules for seats, folds, card moves and ranges through its public calls only. The
 * helper builds games whose players P1..Pn have ids 1..n. A new game is Texas hold'em, and a
 * refused type change leaves it so.
 */
package com.quararix.android.apps.pokercalculator.model;

import com.quararix.android.apps.pokercalculator.model.card.CardCode;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.quararix.android.apps.pokercalculator.model.card.CardCode.*;
import static org.junit.Assert.*;

public class GameTest {

    /**
     * Player ids are 1..n, the ids the tests pass to getPlayer, foldPlayer and removePlayer.
     */
    private static Game game(int players) {
        List<Player> list = new ArrayList<>();
        for (int i = 1; i <= players; i++) {
            list.add(new Player("P" + i, i));
        }
        return new Game(list);
    }

    @Test
    public void playersAddUpToTheTypeMaximum() {
        Game game = game(2);
        // Hold'em seats ten: the eleventh player is refused and the list stays at ten.
        for (int i = 3; i <= 10; i++) {
            assertTrue(game.addPlayer(new Player("P" + i, i)));
        }
        assertFalse(game.addPlayer(new Player("P11", 11)));
        assertEquals(10, game.getPlayers().size());

        // Five-card Omaha is refused at ten players and the type stays. Once ids 8..10 are removed
        // it is accepted, the existing hands grow to five cards, and an eighth player is the last
        // it takes.
        assertFalse(game.changeType(GameType.OMAHA_FIVE_CARDS_HI));
        assertEquals(GameType.TEXAS_HOLDEM, game.getType());
        for (long id = 8; id <= 10; id++) {
            game.removePlayer(id);
        }
        assertTrue(game.changeType(GameType.OMAHA_FIVE_CARDS_HI));
        assertEquals(5, game.getPlayer(1).getCards().length);
        Player eighth = new Player("P8", 8);
        assertTrue(game.addPlayer(eighth));
        assertEquals(5, eighth.getCards().length);
        assertFalse(game.addPlayer(new Player("P9", 9)));
    }

    @Test
    public void foldAndRemoveKeepTwoHandsIn() {
        Game game = game(3);
        // With three players, folding P1 leaves two hands in. P2 can then neither fold nor be
        // removed, and its fold action reads inactive, but the folded P1 can be removed.
        assertTrue(game.foldPlayer(1));
        assertFalse(game.foldPlayer(2));
        assertFalse(game.getPlayer(2).isFold());
        assertFalse(game.getPlayer(2).isActiveAction());
        assertFalse(game.removePlayer(2));
        assertTrue(game.removePlayer(1));

        // Adding P4 makes three live hands again, so P2's fold is allowed.
        game.addPlayer(new Player("P4", 4));
        assertTrue(game.getPlayer(2).isActiveAction());
        assertTrue(game.foldPlayer(2));
        assertFalse(game.foldPlayer(2)); // a second fold unfolds
        assertFalse(game.getPlayer(2).isFold());
        // With P3 and P4 still in, P2 can go, which leaves two players.
        assertTrue(game.removePlayer(2));
        assertEquals(2, game.getPlayers().size());
    }

    @Test
    public void aCardLeavesItsLastHolder() {
        Game game = game(2);
        game.setBoardCard(SPADES_ACE, 0);
        game.setBoardCard(SPADES_KING, 1);
        // Giving the ace to P1 takes it off the board, and the king closes up into slot 0. The
        // returned 1 is P1's next free slot.
        assertEquals(1, game.setPlayerCard(SPADES_ACE, 1, 0));
        assertArrayEquals(new CardCode[]{SPADES_KING, NONE, NONE, NONE, NONE}, game.getBoardCards());

        game.setPlayerCard(HEARTS_2, 1, 1);
        // The ace goes back from P1 to the board, and P1's two of hearts moves up to slot 0.
        game.setBoardCard(SPADES_ACE, 1);
        assertArrayEquals(new CardCode[]{HEARTS_2, NONE}, game.getPlayer(1).getCards());
        // Given to P2, the two of hearts leaves P1 with no cards; getUsedCards lists each card
        // once, wherever it sits.
        game.setPlayerCard(HEARTS_2, 2, 0);
        assertArrayEquals(new CardCode[]{NONE, NONE}, game.getPlayer(1).getCards());
        assertEquals(EnumSet.of(SPADES_KING, SPADES_ACE, HEARTS_2), game.getUsedCards());
    }

    @Test
    public void boardOffersTheSlotToFillNext() {
        Game game = game(2);
        CardCode[] cards = {CLUBS_2, CLUBS_3, CLUBS_4, CLUBS_5, CLUBS_6};
        for (int i = 0; i < 5; i++) {
            // Each fill returns the next slot, 1..4; the fifth returns -1 because the board is
            // full.
            assertEquals(i < 4 ? i + 1 : -1, game.setBoardCard(cards[i], i));
        }
        assertEquals(3, game.setBoardCard(CLUBS_7, 2)); // full: the next slot, to overwrite
        assertEquals(4, game.setBoardCard(NONE, 1)); // cleared, the rest close up: the free slot
        assertArrayEquals(new CardCode[]{CLUBS_2, CLUBS_7, CLUBS_5, CLUBS_6, NONE}, game.getBoardCards());
        // Clearing slot 3 returns -1, unlike the clear of slot 1 above.
        assertEquals(-1, game.setBoardCard(NONE, 3));

        game.setPlayerCard(HEARTS_2, 1, 0);
        game.setPlayerCard(HEARTS_3, 1, 1);
        // Clearing P1's first card moves the three of hearts into slot 0 and returns 1, the next
        // slot to fill.
        assertEquals(1, game.setPlayerCard(NONE, 1, 0));
        assertArrayEquals(new CardCode[]{HEARTS_3, NONE}, game.getPlayer(1).getCards());
    }

    @Test
    public void aPlayerComparesEqualToItselfAndStartsAGameWithoutAType() {
        Player player = new Player("P1", 1);
        // The same name and id compare as 0; the player with id 2 compares greater, so the result
        // is -1.
        assertEquals(0, player.compareTo(player));
        assertEquals(0, player.compareTo(new Player("P1", 1)));
        assertEquals(-1, player.compareTo(new Player("P1", 2)));
        // A null game type is accepted and leaves the statistics on the HI sub type.
        player.newGame(null);
        assertEquals(GameType.SubType.HI, player.getStatistics().getSubType());
    }

    @Test
    public void defaultRangeIsDealtInHoldemOnlyAndReplacesCards() {
        Game game = game(2);
        Player player = game.getPlayer(1);
        player.setDefaultRange(new RangeCombination[]{RangeCombination.P_AA, RangeCombination.E_AK,
                RangeCombination.D_AK});
        game.newGame();
        Set<Set<CardCode>> hands = new HashSet<>();
        // After newGame, getPlayersCards()[0] holds one entry for each hand in P1's range; a set
        // of card sets counts the distinct hands.
        for (CardCode[] hand : game.getPlayersCards()[0]) {
            hands.add(EnumSet.copyOf(Arrays.asList(hand)));
        }
        assertEquals(22, hands.size()); // 6 pairs, 4 suited, 12 offsuit, all different

        // Giving P2 a range clears the card already set for P2.
        game.setPlayerCard(HEARTS_2, 2, 0);
        game.setPlayerRange(2, new RangeCombination[]{RangeCombination.P_KK});
        assertArrayEquals(new CardCode[]{NONE, NONE}, game.getPlayer(2).getCards());

        // Leaving hold'em drops P1's range.
        game.changeType(GameType.OMAHA_HI);
        assertNull(player.getRange());
    }
}
