/*
 * Binds Player objects to list rows showing the name, statistics, up to five cards, fold state,
 * range text and action buttons, and forwards row clicks to an IMainActivity. Each player id is
 * mapped to its own view type out of ten, so the list recycles a row only into a row of the same
 * type. The activity sets a selected row and card index, which getView turns into a shifted card
 * on the next redraw. Each row's holder is the click listener for all its children and carries the
 * id and position it was last bound to.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.ui.views.CardView;
import com.quararix.android.apps.pokercalculator.ui.views.PlayerDetails;
import com.quararix.android.apps.pokercalculator.ui.wrapper.ColorMode;
import com.quararix.android.apps.pokercalculator.utils.CombinationsUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Адаптер для игроков основного окна.
 */
public class MainPlayerAdapter extends ArrayAdapter<Player> {

    /**
     * Константа не выбранной позиции
     */
    private static final int NOT_SELECTED_POSITION = -1;

    /**
     * Gets all row click callbacks; when it is null, clicks are ignored.
     */
    private IMainActivity listener;
    
    /**
     * Отношение идентификаторов игроков к типам представлений.
     * Используется чтобы определить состояние View
     */
    private Map<Long, Integer> playerViewTypes;

    /**
     * Формат цветового выражения расклада
     */
    private ColorMode colorMode;

    private Context context;

    /**
     * Row position of the selected player, or -1 for none; with cardPosition it decides which card
     * is drawn shifted.
     */
    private int playerPosition = NOT_SELECTED_POSITION;

    /**
     * Index of the selected card within the selected row, or -1 for none.
     */
    private int cardPosition = NOT_SELECTED_POSITION;

    private LayoutInflater inflater;

    /**
     * Установка нового формата расклада
     *
     * @param colorMode Формат цвета расклада
     */
    public void changeColorMode(ColorMode colorMode) {
        this.colorMode = colorMode;
        // Redraws every row so the cards take up the new color mode.
        notifyDataSetChanged();
    }

    /**
     * Установка списка игроков
     *
     * @param context   Текущий контекст
     * @param players   Списе игроков
     * @param colorMode Формат цветного расклада
     */
    public MainPlayerAdapter(Context context, IMainActivity listener, List<Player> players, ColorMode colorMode) {
        super(context, R.layout.list_item_main_player, players);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.colorMode = colorMode;
        // Starts empty; an entry is added when a player's row is first inflated and removed only
        // after a successful delete.
        playerViewTypes = new HashMap<Long, Integer>();
    }

    @Override
    public int getItemViewType(int position) {
        // A known player gets its stored type; an unseen player gets the lowest free type without
        // storing it, and getView stores a type when it inflates the row.
        Player player = getItem(position);
        if (playerViewTypes.containsKey(player.getId())) {
            return playerViewTypes.get(player.getId());
        } else {
            return getNewViewType();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewItemHolder holder;
        final Player player = getItem(position);
        // A row is inflated whenever the player has no stored type, even if a recycled view is
        // offered, so a player's first row is never a view bound to someone else.
        if (null == convertView || !playerViewTypes.containsKey(player.getId())) {
            convertView = inflater.inflate(R.layout.list_item_main_player, parent, false);
            holder = new ViewItemHolder();
            holder.name = (TextView) convertView.findViewById(R.id.player_name);
            holder.delete = (ImageButton) convertView.findViewById(R.id.player_delete);
            holder.ev = (ImageButton) convertView.findViewById(R.id.player_ev);
            holder.fold = (Button) convertView.findViewById(R.id.player_fold);
            holder.details = (PlayerDetails) convertView.findViewById(R.id.player_details);
            // Five slots match the size of the holder's playerCards array.
            holder.playerCards[0] = (CardView) convertView.findViewById(R.id.player_first_card);
            holder.playerCards[1] = (CardView) convertView.findViewById(R.id.player_second_card);
            holder.playerCards[2] = (CardView) convertView.findViewById(R.id.player_third_card);
            holder.playerCards[3] = (CardView) convertView.findViewById(R.id.player_fourth_card);
            holder.playerCards[4] = (CardView) convertView.findViewById(R.id.player_fifth_card);
            holder.foldText = (TextView) convertView.findViewById(R.id.player_fold_text);
            holder.rangeText = (TextView) convertView.findViewById(R.id.player_range_text);

            // The holder is the one listener for every clickable child; onClick tells them apart
            // by view id.
            holder.delete.setOnClickListener(holder);
            holder.ev.setOnClickListener(holder);
            holder.name.setOnClickListener(holder);
            holder.fold.setOnClickListener(holder);
            for (CardView playerCard : holder.playerCards) {
                playerCard.setOnClickListener(holder);
            }
            holder.rangeText.setOnClickListener(holder);
            convertView.setTag(holder);
            // getNewViewType still returns the same value getItemViewType gave, because the map
            // has not changed since; e.g. with types 0 and 1 in use, both calls give 2.
            playerViewTypes.put(player.getId(), getNewViewType());
        } else {
            holder = (ViewItemHolder) convertView.getTag();
        }
        // Rebound every time because a player's position changes when rows above it are removed.
        holder.playerId = player.getId();
        holder.index = position;
        holder.name.setText(player.getName());
        holder.details.viewStatistics(player.getStatistics());

        // Slots past the player's card count are reset to NONE and hidden; e.g. a two-card hand
        // shows slots 0 and 1 and hides slots 2 to 4.
        for (int i = 0; i < holder.playerCards.length; i++) {
            if (i < player.getCards().length) {
                holder.playerCards[i].setCard(player.getCards()[i], colorMode);
                holder.playerCards[i].setVisibility(View.VISIBLE);
            } else {
                holder.playerCards[i].setCard(CardCode.NONE, colorMode);
                holder.playerCards[i].setVisibility(View.GONE);
            }
        }

        // Cards are disabled for a folded player or one with a non-empty range; a null range and
        // an empty range both count as no range.
        if (player.isFold() || ((player.getRange() != null) && (player.getRange().length > 0))) {
            for (CardView playerCard : holder.playerCards) {
                playerCard.setDisable(true);
            }
        } else {
            for (CardView playerCard : holder.playerCards) {
                playerCard.setDisable(false);
            }
        }
        // Folding switches the button label to unfold and hides the EV button; otherwise the EV
        // button shows only when isEvCalculate is true.
        if (player.isFold()) {
            holder.details.setEnabled(false);
            holder.foldText.setVisibility(View.VISIBLE);
            holder.fold.setText(R.string.unfold);
            holder.fold.setSelected(true);
            holder.ev.setVisibility(View.GONE);
        } else {
            holder.details.setEnabled(true);
            holder.foldText.setVisibility(View.GONE);
            holder.fold.setText(R.string.fold);
            holder.fold.setSelected(false);
            if (player.isEvCalculate()) {
                holder.ev.setVisibility(View.VISIBLE);
            } else {
                holder.ev.setVisibility(View.GONE);
            }
        }
        if ((player.getRange() != null) && (player.getRange().length > 0)) {
            holder.rangeText.setVisibility(View.VISIBLE);
            holder.rangeText.setText(CombinationsUtils.convertCombinationsToStrings(player.getRange(), context));
        } else {
            holder.rangeText.setVisibility(View.GONE);
        }
        // Delete and fold are enabled only while isActiveAction is true.
        if (player.isActiveAction()) {
            holder.delete.setEnabled(true);
            holder.fold.setEnabled(true);
        } else {
            holder.delete.setEnabled(false);
            holder.fold.setEnabled(false);
        }

        // All cards are unshifted first because a reused row may still show a shift from an
        // earlier selection.
        for (CardView playerCard : holder.playerCards) {
            playerCard.setShift(false);
        }

        if (position == playerPosition) {
            // The shift is applied only if the card index falls within both the player's cards and
            // the five slots; e.g. index 3 on a two-card player shifts nothing.
            if ((cardPosition >= 0) && (cardPosition < player.getCards().length) && (cardPosition < holder.playerCards.length)) {
                holder.playerCards[cardPosition].setShift(true);
            }
        }
        return convertView;
    }

    /**
     * Установка индекса выбранной карты игрока
     *
     * @param currentCard Индекс выбранной карты
     */
    public void setSelectCard(int currentCard) {
        // Only stores the index; the shift appears when the rows are next drawn.
        cardPosition = currentCard;
    }

    public void clearSelected() {
        playerPosition = NOT_SELECTED_POSITION;
        cardPosition = NOT_SELECTED_POSITION;
    }

    /**
     * Only stores the position; it takes effect on the next getView for that row.
     */
    public void setSelectPlayer(int playerPosition) {
        this.playerPosition = playerPosition;
    }

    /**
     * Returns the lowest type from 0 to 9 not held by any stored player; e.g. used types {0, 1, 3}
     * give 2. When all ten are taken it returns 0, which another player already holds.
     */
    private int getNewViewType() {
        Collection<Integer> playersViewType = playerViewTypes.values();
        for (int i = 0; i < getViewTypeCount(); i++) {
            if (!playersViewType.contains(i)) {
                return i;
            }
        }
        return 0;
    }
    
    @Override
    public int getViewTypeCount() {
        // Ten types bound how many players can hold distinct view types at once.
        return 10;
    }

    private final class ViewItemHolder implements View.OnClickListener {

        private long playerId;

        private TextView name;

        private ImageButton delete;

        private ImageButton ev;

        private Button fold;

        private PlayerDetails details;
        
        private CardView[] playerCards = new CardView[5];

        private TextView foldText;

        private TextView rangeText;

        /**
         * Row position passed to clickPlayerCard together with the card index.
         */
        private int index;

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.player_name:
                    listener.renamePlayer(playerId);
                    break;
                case R.id.player_delete:
                    // The view type is freed only when the listener reports that the player was
                    // deleted.
                    if (listener.deletePlayer(playerId)) {
                        playerViewTypes.remove(playerId);
                    }
                    break;
                case R.id.player_ev:
                    listener.evCalculation(playerId);
                    break;
                case R.id.player_fold:
                    listener.foldPlayer(playerId);
                    // Folding also closes this row's details panel.
                    details.closeDetails();
                    break;
                case R.id.player_first_card:
                    // Card slots map to indexes 0 to 4 in layout order.
                    listener.clickPlayerCard(playerId, 0, index);
                    break;
                case R.id.player_second_card:
                    listener.clickPlayerCard(playerId, 1, index);
                    break;
                case R.id.player_third_card:
                    listener.clickPlayerCard(playerId, 2, index);
                    break;
                case R.id.player_fourth_card:
                    listener.clickPlayerCard(playerId, 3, index);
                    break;
                case R.id.player_fifth_card:
                    listener.clickPlayerCard(playerId, 4, index);
                    break;
                case R.id.player_range_text:
                    listener.clickPlayerRange(playerId);
                    break;
            }
        }
    }
}
