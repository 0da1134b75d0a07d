/*
 * Lays out a 13 by 13 grid of hand cells from the view_range_table layout and keeps each cell's
 * selected state as the range. Cell i sits at column x = i % 13 and row y = i / 13. Every query or
 * update walks the same list, so indexes passed in or returned refer to that order. Categories are
 * fixed regions of the grid: pairs are the diagonal, aces the first row and column, broadways the
 * top-left 5 by 5 block, and the connectors the cells just beside the diagonal. Each cell is also
 * tagged with a weight from the card_weights array, which lets updateSelection(int) select every
 * cell up to a rank.
 */
package com.quararix.android.apps.pokercalculator.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.PreconfiguredRange;
import com.quararix.android.apps.pokercalculator.ui.range.RangeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Special view for display range of cards combinations.
 */
public class RangeTable extends TableLayout {

	/**
	 * Cells with both x and y below this form the broadway block, 25 cells in all.
	 */
	private static final int BROADWAY_BORDER = 5; // Broadway hand A K Q J T
	/**
	 * Used as the grid width when turning a list index into a column and row.
	 */
	private static final int ROW_COUNT = 13;

	/**
	 * Cells in depth-first layout order; a cell's position in this list is the index used by every
	 * public method.
	 */
	private List<TextView> textViews;
	private int[] combinationWeights;
	/**
	 * Position in combinationWeights of the next cell to tag. It is shared across the recursive
	 * calls of getCardsCombinations, so cells and weights stay paired in order.
	 */
	private int index = 0;
	private Context context;


	public RangeTable(Context context) {
		super(context);
		
		// Kept because getChildViews, called right after, reads the inflater and resources from
		// it.
		this.context = context;
		getChildViews();
	}

	public RangeTable(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		getChildViews();
	}


	public void clearSelection() {
		for (TextView textView : textViews) {
			textView.setSelected(false);
		}
	}


	/**
	 * Returns selected cell indexes in ascending order, or an empty array when nothing is
	 * selected.
	 */
	public int[] getCombinations() {
		List<Integer> selectedViews = new ArrayList<>();
		for (int i = 0; i < textViews.size(); i++) {
			if (textViews.get(i).isSelected()) {
				selectedViews.add(i);
			}
		}

		int[] combinations = new int[selectedViews.size()];
		for (int i = 0; i < selectedViews.size(); i++) {
			combinations[i] = selectedViews.get(i);
		}
		return combinations;
	}


	/**
	 * Each flag starts true and is ANDed with every cell of its region, so it stays true only if
	 * the whole region is selected. For example, pairs needs all 13 diagonal cells i = 0, 14, 28
	 * and so on up to 168.
	 */
	public PreconfiguredRange getPreconfiguredRange() {
		PreconfiguredRange prange = new PreconfiguredRange();
		boolean pairs = true, aces = true, broadways = true, suitedConnectors = true, offsuitedConnectors = true;

		for (int i = 0; i < textViews.size(); i++) {
			int x = i % ROW_COUNT, y = i / ROW_COUNT;

			// Pairs status
			if (x == y) {
				pairs &= textViews.get(i).isSelected();
			}
			// Aces status
			if (x == 0 || y == 0) {
				aces &= textViews.get(i).isSelected();
			}
			// Broadways status
			if (x < BROADWAY_BORDER && y < BROADWAY_BORDER) {
				broadways &= textViews.get(i).isSelected();
			}
			// Suited connectors status
			if (x == y + 1) {
				suitedConnectors &= textViews.get(i).isSelected();
			}
			// Offsuit connectors status
			if (y == x + 1) {
				offsuitedConnectors &= textViews.get(i).isSelected();
			}
		}

		prange.setPairsStatus(pairs);
		prange.setAcesStatus(aces);
		prange.setBroadwayStatus(broadways);
		prange.setSuitedConnectorsStatus(suitedConnectors);
		prange.setOffsuitedConnectorsStatus(offsuitedConnectors);

		return prange;
	}


	public int getSelectedCount() {
		int i = 0;
		for (TextView textView : textViews) {
			if (textView.isSelected()) {
				i++;
			}
		}
		return i;
	}


	/**
	 * Same indexes as getCombinations but as strings, the form updateSelection(List) accepts.
	 */
	public List<String> getSelectedViews() {
		List<String> selectedViews = new ArrayList<String>();
		for (int i = 0; i < textViews.size(); i++) {
			if (textViews.get(i).isSelected()) {
				selectedViews.add(String.valueOf(i));
			}
		}
		return selectedViews;
	}


	/**
	 * Flips every cell, so selected becomes unselected and the other way round.
	 */
	public void invertSelection() {
		for (TextView textView : textViews) {
			textView.setSelected(!textView.isSelected());
		}
	}


	/**
	 * Routes every cell's clicks to the activity, which acts as their click listener.
	 */
	public void setActivity(RangeActivity activity) {
		for (TextView textView : textViews) {
			textView.setOnClickListener(activity);
		}
	}


	/**
	 * Clears all cells first, so the result is exactly the given set; an index outside the list
	 * range throws from List.get.
	 */
	public void setSelection(int[] combinations) {
		for (TextView textView : textViews) {
			textView.setSelected(false);
		}

		for (int index : combinations) {
			textViews.get(index).setSelected(true);
		}
	}


	/**
	 * Cells can belong to more than one region, so clearing and setting happen in two passes. For
	 * example, cell 1 (x 1, y 0) is in both aces and broadways. When broadways is switched off,
	 * the first pass deselects it, and the second pass selects it again if aces is still checked.
	 */
	public void updatePreconfiguredRange(PreconfiguredRange update) {
		// Clean selection firstly if necessary.
		if (update.isChangeToFalse()) {
			boolean pairs = update.getPairs().isChangeToFalse();
			boolean aces = update.getAces().isChangeToFalse();
			boolean broadways = update.getBroadway().isChangeToFalse();
			boolean suitedConnectors = update.getSuitedConnectors().isChangeToFalse();
			boolean offsuitedConnectors = update.getOffsuitedConnectors().isChangeToFalse();
	
			for (int i = 0; i < textViews.size(); i++) {
				int x = i % ROW_COUNT, y = i / ROW_COUNT;
	
				if (pairs && x == y) {
					textViews.get(i).setSelected(false);
				}
				if (aces && (x == 0 || y == 0)) {
					textViews.get(i).setSelected(false);
				}
				if (broadways && x < BROADWAY_BORDER && y < BROADWAY_BORDER) {
					textViews.get(i).setSelected(false);
				}
				if (suitedConnectors && x == y + 1) {
					textViews.get(i).setSelected(false);
				}
				if (offsuitedConnectors && y == x + 1) {
					textViews.get(i).setSelected(false);
				}
			}
		}

		// Updates selection if necessary.
		if (update.isChangeToTrue() || (update.isChangeToFalse() && update.isNotChangedTrue())) {
			boolean pairs = update.getPairs().isCheck();
			boolean aces = update.getAces().isCheck();
			boolean broadways = update.getBroadway().isCheck();
			boolean suitedConnectors = update.getSuitedConnectors().isCheck();
			boolean offsuitedConnectors = update.getOffsuitedConnectors().isCheck();
			
			for (int i = 0; i < textViews.size(); i++) {
				int x = i % ROW_COUNT, y = i / ROW_COUNT;
	
				// Pairs status
				if (pairs && x == y) {
					textViews.get(i).setSelected(true);
				}
				// Aces status
				if (aces && (x == 0 || y == 0)) {
					textViews.get(i).setSelected(true);
				}
				// Broadways status
				if (broadways && x < BROADWAY_BORDER && y < BROADWAY_BORDER) {
					textViews.get(i).setSelected(true);
				}
				// Suited connectors status
				if (suitedConnectors && x == y + 1) {
					textViews.get(i).setSelected(true);
				}
				// Offsuit connectors status
				if (offsuitedConnectors && y == x + 1) { 
					textViews.get(i).setSelected(true);
				}
			}
		}
	}


	/**
	 * Each tag holds an Integer weight set in getCardsCombinations; its string form is parsed
	 * back. Cells with a weight at or below rank are selected and all others are cleared.
	 */
	public void updateSelection(int rank){
		for (TextView textView : textViews) {
			if (Integer.parseInt(textView.getTag().toString()) <= rank) {
				textView.setSelected(true);
			}
			else {
				textView.setSelected(false);
			}
		}
	}


	/**
	 * Compares every cell index with every entry, so strings that match no index, or repeat one,
	 * have no effect.
	 */
	public void updateSelection(List<String> indexes) {
		clearSelection();
		
		for (int i = 0; i < textViews.size(); i++) {
			boolean found = false;
			TextView textView = textViews.get(i);
			for (String index : indexes) {
				if (String.valueOf(i).equals(index)) {
					textView.setSelected(true);
					found = true;
					break;
				}
			}
			if (!found) {
				textView.setSelected(false);
			}
		}
	}


	/**
	 * Collects the cell views, tags them with their weights and sizes them to the screen width.
	 *
	 * @param root The parent view.
	 */
	private void getCardsCombinations(final View root) {
		// Each cell is made square, with a side of one fourteenth of the display width in pixels;
		// on a 1080 pixel wide display that is 77.
		int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 14;

		final ViewGroup rootView = (ViewGroup) root;
		int count = rootView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = rootView.getChildAt(i);
			// Child groups with content are searched recursively, and an empty group is skipped.
			// Each TextView found takes the next weight, so the weights array needs at least as
			// many entries as there are cells or the lookup throws.
			if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
				getCardsCombinations(view);
			} else if (view instanceof TextView) {
				TextView textView = (TextView) view;
				textView.setTag(combinationWeights[index++]);
				
				ViewGroup.LayoutParams params = textView.getLayoutParams();
				params.height = width;
				params.width = width;
				textView.setLayoutParams(params);

				textViews.add(textView);
			}
		}
	}


	/**
	 * Gets views from included xml layout.
	 */
	private void getChildViews() {
		// Inflates the layout into this table itself, then creates the list and loads the weights
		// before the walk that fills both.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_range_table, this);

		textViews = new ArrayList<TextView>();
		combinationWeights = context.getResources().getIntArray(R.array.card_weights);
		getCardsCombinations(view);
	}
}
