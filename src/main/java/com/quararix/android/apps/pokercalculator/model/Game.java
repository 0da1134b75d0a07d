/*
 * Holds the state of one calculation: the board, the ordered player list, the game type and the
 * colour mode. Each card edit first calls preparationSetCard, which lifts the card from wherever
 * it already sits, so placing a card leaves no copy elsewhere; the old holder is then closed up.
 * Every edit also resets all players' statistics. setStatistics later fills them back from a
 * CalculationResult whose arrays follow the order of the players list, the same order
 * getPlayersCards and getStatePlayers produce, and updatePlayersState runs after each change to
 * who is in the hand.
 */
package com.quararix.android.apps.pokercalculator.model;

import com.quararix.android.apps.pokercalculator.model.calc.CalculationResult;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Текущая игра
 */

public class Game {

    /**
     * Минимаотное количество игроков для расчета
     */
    public static final int MIN_PLAYERS = 2;

    private Board board = new Board();
    private List<Player> players;
    private GameType type = GameType.TEXAS_HOLDEM;
    private GameColorMode colorMode = GameColorMode.TWO_COLOR;

    public Game(List<Player> players) {
        // Keeps the caller's list itself, not a copy, so addPlayer and removePlayer change that
        // list too; newGame then resets every player for Texas hold'em, the default type.
        this.players = players;
        newGame();
    }

    public boolean addPlayer(Player player) {
        // Refused when the table is full for the current type, e.g. a ninth player under
        // OMAHA_FIVE_CARDS_HI, whose limit is 8; the new player is first reset so its card array
        // fits the type.
        if (players.size() < type.getMaxPlayers()) {
            player.newGame(type);
            players.add(player);

            clearStatisticsGame();

            updatePlayersState();

            return true;
        }

        return false;
    }

    public void changeColorMode(GameColorMode colorMode) {
        this.colorMode = colorMode;
    }

    public boolean changeType(GameType type) {
        // Accepted only if the current players fit the new limit: with 9 players a five-card Omaha
        // type (limit 8) returns false and nothing changes. An accepted switch starts a new game.
        if (players.size() <= type.getMaxPlayers()) {
            this.type = type;

            newGame();

            return true;
        }

        return false;
    }

    public boolean foldPlayer(long playerId) {
        // Statistics are cleared even when the player is not found or the fold is refused.
        clearStatisticsGame();

        Player player = null;
        for (Player currentPlayer : players) {
            if (currentPlayer.getId() == playerId) {
                player = currentPlayer;
                break;
            }
        }

        if (player == null) {
            return false;
        }

        // Unfolding is always allowed but returns false; true comes back only when a player is
        // newly folded.
        if (player.isFold()) {
            player.setFold(false);
            updatePlayersState();
        } else {
            int inHandCount = 0;
            for (Player currentPlayer : players) {
                if (!currentPlayer.isFold()) {
                    inHandCount++;
                }
            }

            // A new fold is refused once only two remain in the hand, so at least two hands always
            // stay in.
            if (inHandCount > 2) {
                player.setFold(true);
                updatePlayersState();
                return true;
            }
        }

        return false;
    }

    public boolean fullBoard() {
        return players.size() >= type.getMaxPlayers();
    }

    public CardCode[] getBoardCards() {
        return board.getCards();
    }

    public GameColorMode getColorMode() {
        return colorMode;
    }

    public double getEquityProbabilityEV(long playerId) {
        int inHandCount = 0;
        Player player = null;
        for (Player currentPlayer : players) {
            if (!currentPlayer.isFold()) {
                inHandCount++;
            }

            if (currentPlayer.getId() == playerId) {
                player = currentPlayer;
            }
        }

        // -1 marks no value: unknown or folded player, no statistics, or fewer than two players
        // still in the hand.
        if (player == null || player.isFold() || player.getStatistics() == null || inHandCount < 2) {
            return -1;
        }

        return player.getStatistics().getEVCoefficient();
    }

    public Player getPlayer(long playerId) {
        for (Player currentPlayer : players) {
            if (currentPlayer.getId() == playerId) {
                return currentPlayer;
            }
        }

        return null;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public CardCode[][][] getPlayersCards() {
        CardCode[][][] result = new CardCode[players.size()][][];

        for (int i = 0; i < players.size(); i++) {
            result[i] = players.get(i).getPossibleHands();
        }

        return result;
    }

    public boolean[] getStatePlayers() {
        boolean[] result = new boolean[players.size()];

        for (int i = 0; i < players.size(); i++) {
            result[i] = !players.get(i).isFold();
        }

        return result;
    }

    public GameType getType() {
        return type;
    }

    public Set<CardCode> getUsedCards() {
        Set<CardCode> result = new HashSet<>();

        for (CardCode code : board.getCards()) {
            if (code != CardCode.NONE) {
                result.add(code);
            }
        }

        for (Player player : players) {
            for (CardCode code : player.getCards()) {
                if (code != CardCode.NONE) {
                    result.add(code);
                }
            }
        }

        return result;
    }

    public void newGame() {
        board.clear();

        for (Player player : players) {
            player.newGame(type);
        }

        updatePlayersState();
    }

    public boolean removePlayer(long playerId) {
        clearStatisticsGame();

        Player playerForRemove = null;
        for (Player currentPlayer : players) {
            if (currentPlayer.getId() == playerId) {
                playerForRemove = currentPlayer;
                break;
            }
        }

        if (playerForRemove == null) {
            return false;
        }

        // A folded player can always be removed; one still in the hand only while more than two
        // remain in it, the same floor foldPlayer keeps.
        if (playerForRemove.isFold()) {
            players.remove(playerForRemove);
            updatePlayersState();

            return true;
        }

        int inHandCount = 0;
        for (Player currentPlayer : players) {
            if (!currentPlayer.isFold()) {
                inHandCount++;
            }
        }

        if (inHandCount > 2) {
            players.remove(playerForRemove);
            updatePlayersState();

            return true;
        }

        return false;
    }

    public int setBoardCard(CardCode code, int position) {
        clearStatisticsGame();

        // The card is lifted from its old place before it is set; doing this after board.setCard
        // would wipe the card just placed on the board.
        int holderPlayerIndex = preparationSetCard(code);

        int result = board.setCard(code, position);

        // A card taken from a player leaves a gap in that hand, so it is closed up; a card taken
        // from the board needs nothing more, since board.setCard already sorted the board.
        if (holderPlayerIndex >= 0) {
            players.get(holderPlayerIndex).getNextFreePositionAfterSort();
        }

        return result;
    }

    public void setMyCards(CardCode code, int position) {
        setPlayerCard(code, players.get(0).getId(), position);
    }

    public int setPlayerCard(CardCode code, long playerId, int position) {
        clearStatisticsGame();

        // Stays -1 when no player has the id; the card has still been lifted from its old place.
        int positionFreeCard = -1;

        int holderPlayerIndex = preparationSetCard(code);

        for (Player player : players) {
            if (player.getId() == playerId) {
                positionFreeCard = player.setCard(code, position);
                break;
            }
        }

        // Closes up whichever place lost the card: -1 is the board, an index is that player's
        // hand, and -2 (card not found, or NONE) needs nothing.
        if (holderPlayerIndex == -1) {
            board.getNextFreePositionAfterSort();
        } else if (holderPlayerIndex >= 0) {
            players.get(holderPlayerIndex).getNextFreePositionAfterSort();
        }

        return positionFreeCard;
    }

    public void setPlayerRange(long playerId, RangeCombination[] range) {
        clearStatisticsGame();

        Player current = null;
        for (Player player : players) {
            if (player.getId() == playerId) {
                current = player;
                break;
            }
        }

        if (current == null) {
            return;
        }

        // Player.setRange clears the hole cards when the range is non-empty, since a range
        // replaces them in getPossibleHands.
        current.setRange(range);
    }

    public void setStatistics(CalculationResult result) {
        // Result arrays are indexed by player position, matching getPlayersCards; folded players
        // are skipped and keep the fresh statistics that every edit sets.
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).isFold()) {
                continue;
            }

            players.get(i).updateStatistics(
                    type.getSubType(),
                    result.getGames(),
                    result.getWinsHi()[i],
                    result.getTiesHi()[i],
                    result.getWinsLow()[i],
                    result.getTiesLow()[i],
                    result.getEquities()[i],
                    result.getAllEquityWeight(),
                    result.getRanks()[i]);
        }

        updatePlayersState();
    }

    // ===========================================================
    // Private
    // ===========================================================

    private void clearStatisticsGame() {
        for (Player player : players) {
            player.clearStatistics(type.getSubType());
        }
    }

    /**
     * Подготавливаем снятие карты. Удаляем ее из всех мест заявленной игры.
     *
     * @param card карта
     * @return индекс игрока, у которого была снята карта, либо -1 если карта
     * снята с борда,<br/>либо, -2 если карта нигде не найдена
     */
    private int preparationSetCard(CardCode card) {
        // The scan does not stop at the first match: a later match overwrites result, so a player
        // index wins over -1 from the board. Example: a card found only in the third player's hand
        // returns 2 and that slot becomes NONE.
        int result = -2;

        if (card == null || card == CardCode.NONE) {
            return result;
        }

        // ищем на борде
        for (int j = 0; j < board.getCards().length; j++) {
            if (board.getCards()[j] == card) {
                board.getCards()[j] = CardCode.NONE;
                result = -1;
            }
        }

        // ищем у игроков
        for (int i = 0; i < players.size(); i++) {
            for (int j = 0; j < players.get(i).getCards().length; j++) {
                if (players.get(i).getCards()[j] == card) {
                    players.get(i).getCards()[j] = CardCode.NONE;
                    result = i;
                }
            }
        }

        return result;
    }

    private void updatePlayersState() {
        int inHandCount = 0;
        for (Player player : players) {
            if (!player.isFold()) {
                inHandCount++;
            }
        }

        // When exactly two players remain in the hand, both get activeAction false, since folding
        // or removing either would be refused; folded players, and everyone in a larger hand, get
        // true.
        for (Player player : players) {
            if (inHandCount == 2 && !player.isFold()) {
                player.setActiveAction(false);
            } else {
                player.setActiveAction(true);
            }
        }
    }
}
