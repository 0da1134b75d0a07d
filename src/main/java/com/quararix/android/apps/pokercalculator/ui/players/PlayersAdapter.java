/*
 * Renders each Player as a list row with its name and a summary of its default range, reusing
 * recycled rows through a holder kept in the row's tag. For a player in the game, the name is
 * wrapped in the player_in_game format string. An empty range summary becomes the none string
 * before going into the players_range format. setList replaces the whole contents, adding in bulk
 * where the platform allows.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.utils.CombinationsUtils;

import java.util.List;

public class PlayersAdapter extends ArrayAdapter<Player> {
    private LayoutInflater inflater;
    private Context context;

    public PlayersAdapter(Context context, List<Player> players) {
        super(context, R.layout.list_item_favorite_player, players);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemHolder holder;

        // A new row is inflated and its two TextViews are looked up once; a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_favorite_player, parent, false);

            holder = new ViewItemHolder();
            holder.name = (TextView) convertView.findViewById(R.id.favorite_player_name);
            holder.range = (TextView) convertView.findViewById(R.id.favorite_player_range);

            convertView.setTag(holder);
        } else {
            holder = (ViewItemHolder) convertView.getTag();
        }

        Player player = getItem(position);
        if (player.isPlayerInGame()) {
            holder.name.setText(String.format(getContext().getString(R.string.player_in_game), player.getName()));
        } else {
            holder.name.setText(player.getName());
        }

        String describeText = CombinationsUtils.convertCombinationsToStrings(player.getDefaultRange(), context);
        // isEmpty treats both null and the empty string as no range, so such a row reads as the
        // none string.
        if (TextUtils.isEmpty(describeText)) {
            describeText = getContext().getString(R.string.none);
        }

        holder.range.setText(String.format(getContext().getString(R.string.players_range), describeText));

        return convertView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setList(List<Player> players) {
        // Clearing first means a null list leaves the adapter empty instead of keeping the old
        // rows.
        clear();

        if (players != null) {

            // ArrayAdapter.addAll exists only from API 11; older devices add players one at a
            // time, with the same resulting contents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                addAll(players);
            } else {
                for (Player player : players) {
                    add(player);
                }
            }
        }
    }

    /**
     * Caches one row's two TextViews in the row's tag.
     */
    private static final class ViewItemHolder {
        private TextView name;
        private TextView range;
    }
}
