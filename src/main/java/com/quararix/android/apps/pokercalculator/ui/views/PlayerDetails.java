/*
 * viewStatistics fills a summary line that is always shown and a list of hand categories that
 * starts folded away. A tap toggles the list, while closeDetails and null or undefined statistics
 * fold it.
 */
package com.quararix.android.apps.pokercalculator.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.Statistics;

/**
 * A player's figures in a main-screen row: equity, win and tie (and low win and tie in Hi/Lo
 * games); a tap opens the hand-category percentages. Empty until a calculation fills it.
 */
public class PlayerDetails extends LinearLayout implements View.OnClickListener {

	private TextView summary;
	/**
	 * Starts GONE and is shown only by a tap once it has text.
	 */
	private TextView details;

	public PlayerDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		summary = new TextView(context);
		details = new TextView(context);
		details.setVisibility(GONE);
		addView(summary);
		addView(details);
		setOnClickListener(this);
	}

	/**
	 * Folds the category percentages away.
	 */
	public void closeDetails() {
		details.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		// An empty list is never unfolded, so before any calculation a tap does nothing.
		if (details.length() > 0) {
			details.setVisibility(details.getVisibility() == VISIBLE ? GONE : VISIBLE);
		}
	}

	public void viewStatistics(Statistics statistics) {
		// Null or undefined statistics blank both lines and fold the list.
		if (statistics == null || !statistics.isDefined()) {
			summary.setText(null);
			details.setText(null);
			closeDetails();
			return;
		}

		// The EV coefficient is multiplied by 100, so a coefficient of 0.425 is shown as 42.5; win
		// and tie are passed unchanged.
		String text = getContext().getString(R.string.details_hi, statistics.getEVCoefficient() * 100,
				statistics.getWinHiPercent(), statistics.getTieHiPercent());
		if (statistics.getSubType() == GameType.SubType.HI_LOW) {
			text += "\n" + getContext().getString(R.string.details_low, statistics.getWinLowPercent(),
					statistics.getTieLowPercent());
		}
		summary.setText(text);

		StringBuilder ranks = new StringBuilder();
		String[] names = getResources().getStringArray(R.array.hand_categories);
		// Line i pairs the i-th name of hand_categories with getRankPercent(i), so the array must
		// follow the rank order of Statistics.
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				ranks.append('\n');
			}
			ranks.append(getContext().getString(R.string.details_rank, names[i], statistics.getRankPercent(i)));
		}
		details.setText(ranks);
	}
}
