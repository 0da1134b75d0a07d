package com.quararix.android.apps.pokercalculator.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.utils.CombinationsUtils;

import java.util.List;

/**
 * Rows of the add-player dialog: a saved player's name and, in Texas Hold'em, where default
 * ranges apply, his default range.
 */
public class PlayersListAdapter extends ArrayAdapter<Player> {

    private GameType type;

    public PlayersListAdapter(Context context, List<Player> players, GameType type) {
        super(context, R.layout.list_item_favorite_player, players);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_favorite_player, parent, false);
        }
        Player player = getItem(position);
        ((TextView) convertView.findViewById(R.id.favorite_player_name)).setText(player.getName());

        TextView range = (TextView) convertView.findViewById(R.id.favorite_player_range);
        String text = CombinationsUtils.convertCombinationsToStrings(player.getDefaultRange(), getContext());
        if (type == GameType.TEXAS_HOLDEM && text.length() > 0) {
            range.setText(getContext().getString(R.string.players_range, text));
            range.setVisibility(View.VISIBLE);
        } else {
            range.setVisibility(View.GONE);
        }
        return convertView;
    }
}
