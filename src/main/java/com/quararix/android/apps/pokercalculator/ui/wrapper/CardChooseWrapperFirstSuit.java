/*
 * Shows a popup keyboard for choosing one playing card: a suit button picks the suit, then one of
 * thirteen value buttons or the "none" button picks the card, which is reported to the main
 * activity as a board or player card. The suit and value images come from the current colour mode,
 * the active suit's button is highlighted, and values of that suit already in the selected-card
 * set are dimmed. showPopupWindow supplies the selected set and the target slot before any pick,
 * and newPosition can retarget the slot later. Every dismissal is reported back through
 * onDismissCardChooseWrapper.
 */
package com.quararix.android.apps.pokercalculator.ui.wrapper;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.model.card.CardSuit;
import com.quararix.android.apps.pokercalculator.model.card.CardValue;
import com.quararix.android.apps.pokercalculator.ui.main.IMainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardChooseWrapperFirstSuit implements ICardChooseWrapper, View.OnClickListener {

	/**
	 * Image alpha runs from 0 to 255, so 255 draws a value button fully opaque and 127 draws it at
	 * about half opacity to mark a card already in use.
	 */
	private static final int MAX_ALPHA = 255;
	private static final int MIDDLE_ALPHA = 127;

	private View popupView;
	private ImageView tenCard;
	private ImageView twoCard;
	private ImageView threeCard;
	private ImageView fourCard;
	private ImageView fiveCard;
	private ImageView sixCard;
	private ImageView sevenCard;
	private ImageView eightCard;
	private ImageView nineCard;
	private ImageView jackCard;
	private ImageView queenCard;
	private ImageView kingCard;
	private ImageView aceCard;
	private ImageView noneCard;
	private PopupWindow choosePopup;
	/**
	 * Holds the value buttons in order from two to ace, so index i here matches index i of the
	 * colour mode's values resource array in changeSuit.
	 */
	private List<ImageView> cards;

	private ImageView spadesSuit;
	private ImageView heartsSuit;
	private ImageView diamondsSuit;
	private ImageView clubsSuit;
	private TextView range;

	private IMainActivity listener;
	/**
	 * Starts at SPADES and is kept between showings, so the popup reopens on the last suit chosen.
	 */
	private CardSuit suit;
	private boolean isBoard;
	private long playerId;
	private int position;
	/**
	 * The card already in the slot being edited; processCardPick removes it from selectedCards so
	 * it stops being dimmed once replaced.
	 */
	private CardCode currentCard;
	private ColorMode colorMode;

	/**
	 * showPopupWindow stores the caller's set object here, so processCardPick adds and removes
	 * cards in that same set.
	 */
	private Set<CardCode> selectedCards = new HashSet<>();

	/**
	 * initCard must run before changeColorMode, because setupSuitViews and changeSuit use the suit
	 * views and the cards list it fills.
	 */
	public CardChooseWrapperFirstSuit(Context context, IMainActivity listener, ColorMode mode) {
		this.listener = listener;
		this.suit = CardSuit.SPADES;
		this.popupView = LayoutInflater.from(context).inflate(R.layout.view_choose_card_first_suit, null);
		initCard();
		changeColorMode(mode);
		// The third argument makes the popup focusable; together with outside touch and a
		// background drawable, a touch outside the popup closes it.
		choosePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		choosePopup.setOutsideTouchable(true);
		choosePopup.setBackgroundDrawable(new ColorDrawable());
		choosePopup.setAnimationStyle(R.style.animation_popup);
		// Fires for every close, whether from dismiss() or from an outside touch.
		choosePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				CardChooseWrapperFirstSuit.this.listener.onDismissCardChooseWrapper();
			}
		});
	}

	@Override
	public void changeColorMode(ColorMode colorMode) {
		// A null mode is ignored and the previous mode stays; otherwise the suit icons and value
		// images are redrawn for the current suit.
		if (colorMode != null) {
			this.colorMode = colorMode;
			setupSuitViews();
			changeSuit(this.suit);
		}
	}

	@Override
	public void dismiss() {
		// The close waits 100 ms on a Handler for the calling thread, and isShowing is checked
		// because the popup may already have closed in that time.
		choosePopup.getContentView().invalidate();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (choosePopup != null && choosePopup.isShowing()) {
					choosePopup.dismiss();
				}
			}
		}, 100);
	}

	@Override
	public void newPosition(boolean isBoard, long playerId, int position, CardCode currentCard) {
		this.isBoard = isBoard;
		this.playerId = playerId;
		this.position = position;
		this.currentCard = currentCard;
		initCardsSelection();
	}

	@Override
	public void onClick(View v) {
		// Value buttons pair their value with the current suit, e.g. the queen button while suit
		// is HEARTS picks the queen of hearts. Picking a card does not close the popup; only the
		// range button does.
		switch (v.getId()) {
		case R.id.range:
			listener.clickPlayerRange(playerId);
			dismiss();
			break;
		case R.id.noneCard:
			processCardPick(CardCode.NONE);
			break;
		case R.id.spadesSuitImage:
			changeSuit(CardSuit.SPADES);
			break;
		case R.id.heartsSuitImage:
			changeSuit(CardSuit.HEARTS);
			break;
		case R.id.diamondsSuitImage:
			changeSuit(CardSuit.DIAMONDS);
			break;
		case R.id.clubsSuitImage:
			changeSuit(CardSuit.CLUBS);
			break;
		case R.id.twoCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.N2, suit));
			break;
		case R.id.threeCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.N3, suit));
			break;
		case R.id.fourCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.N4, suit));
			break;
		case R.id.fiveCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.N5, suit));
			break;
		case R.id.sixCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.N6, suit));
			break;
		case R.id.sevenCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.N7, suit));
			break;
		case R.id.eightCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.N8, suit));
			break;
		case R.id.nineCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.N9, suit));
			break;
		case R.id.tenCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.N10, suit));
			break;
		case R.id.jackCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.JACK, suit));
			break;
		case R.id.queenCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.QUEEN, suit));
			break;
		case R.id.kingCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.KING, suit));
			break;
		case R.id.aceCard:
			processCardPick(CardCode.getCardForSuitValue(CardValue.ACE, suit));
			break;
		}
	}

	@Override
	public void showPopupWindow(View anchor, GameType type, boolean isBoard, long playerId, int position, CardCode current, Set<CardCode> selectedCards) {
		this.selectedCards = selectedCards;
		initCardsSelection();
		// The range button is hidden for board slots and for OMAHA_HI games, and shown for a
		// player slot in any other game type.
		if (isBoard || type == GameType.OMAHA_HI) {
			range.setVisibility(View.GONE);
		} else {
			range.setVisibility(View.VISIBLE);
		}
		this.isBoard = isBoard;
		this.playerId = playerId;
		this.position = position;
		this.currentCard = current;
		// Gravity.BOTTOM with zero offsets places the popup at the bottom of the anchor's window.
		choosePopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	private void changeSuit(CardSuit suit) {
		this.suit = suit;

		// The array comes from the colour mode alone, so changing suit redraws the same value
		// images and only the highlight and dimming differ per suit.
		int[] valuesResources = colorMode.getValuesResources();
		// Images are applied only when the array has at least 13 entries; with 13, index 0 goes to
		// two and index 12 to ace. A shorter array leaves the old images in place.
		if (cards.size() <= valuesResources.length) {
			for (int i = 0; i < cards.size(); i++) {
				cards.get(i).setImageResource(valuesResources[i]);
			}
		}

		initCardsSelection();
	}

	private void initCard() {
		range = (TextView)popupView.findViewById(R.id.range);
		range.setOnClickListener(this);

		noneCard = (ImageView) popupView.findViewById(R.id.noneCard);
		noneCard.setOnClickListener(this);

		spadesSuit = (ImageView) popupView.findViewById(R.id.spadesSuitImage);
		spadesSuit.setOnClickListener(this);

		heartsSuit = (ImageView) popupView.findViewById(R.id.heartsSuitImage);
		heartsSuit.setOnClickListener(this);

		diamondsSuit = (ImageView) popupView.findViewById(R.id.diamondsSuitImage);
		diamondsSuit.setOnClickListener(this);

		clubsSuit = (ImageView) popupView.findViewById(R.id.clubsSuitImage);
		clubsSuit.setOnClickListener(this);

		twoCard = (ImageView) popupView.findViewById(R.id.twoCard);
		threeCard = (ImageView) popupView.findViewById(R.id.threeCard);
		fourCard = (ImageView) popupView.findViewById(R.id.fourCard);
		fiveCard = (ImageView) popupView.findViewById(R.id.fiveCard);
		sixCard = (ImageView) popupView.findViewById(R.id.sixCard);
		sevenCard = (ImageView) popupView.findViewById(R.id.sevenCard);
		eightCard = (ImageView) popupView.findViewById(R.id.eightCard);
		nineCard = (ImageView) popupView.findViewById(R.id.nineCard);
		tenCard = (ImageView) popupView.findViewById(R.id.tenCard);
		jackCard = (ImageView) popupView.findViewById(R.id.jackCard);
		queenCard = (ImageView) popupView.findViewById(R.id.queenCard);
		kingCard = (ImageView) popupView.findViewById(R.id.kingCard);
		aceCard = (ImageView) popupView.findViewById(R.id.aceCard);

		cards = new ArrayList<ImageView>();
		cards.add(twoCard);
		cards.add(threeCard);
		cards.add(fourCard);
		cards.add(fiveCard);
		cards.add(sixCard);
		cards.add(sevenCard);
		cards.add(eightCard);
		cards.add(nineCard);
		cards.add(tenCard);
		cards.add(jackCard);
		cards.add(queenCard);
		cards.add(kingCard);
		cards.add(aceCard);

		for (ImageView imageView : cards) {
			imageView.setOnClickListener(this);
		}
	}

	private void initCardsSelection() {

		// All four suit buttons are reset first so that only the current suit keeps the highlight
		// background.
		spadesSuit.setBackgroundResource(R.drawable.ic_button_keyboard);
		heartsSuit.setBackgroundResource(R.drawable.ic_button_keyboard);
		diamondsSuit.setBackgroundResource(R.drawable.ic_button_keyboard);
		clubsSuit.setBackgroundResource(R.drawable.ic_button_keyboard);

		switch (this.suit) {
			case SPADES:
				spadesSuit.setBackgroundResource(R.drawable.button_purpure);
				break;
			case HEARTS:
				heartsSuit.setBackgroundResource(R.drawable.button_purpure);
				break;
			case DIAMONDS:
				diamondsSuit.setBackgroundResource(R.drawable.button_purpure);
				break;
			case CLUBS:
				clubsSuit.setBackgroundResource(R.drawable.button_purpure);
				break;
		}

		// Every value is reset to full opacity first; otherwise cards dimmed for a previously
		// shown suit would stay dimmed.
		for (ImageView imageView : cards) {
			setAlpha(imageView, MAX_ALPHA);
		}
		for (CardCode cardCode : selectedCards) {
			// Cards of other suits and codes whose value is null are skipped, so only values of
			// the shown suit are dimmed.
			if (cardCode.getSuit() == this.suit && cardCode.getValue() != null) {
				switch (cardCode.getValue()) {
				case N2:
					setAlpha(twoCard, MIDDLE_ALPHA);
					break;
				case N3:
					setAlpha(threeCard, MIDDLE_ALPHA);
					break;
				case N4:
					setAlpha(fourCard, MIDDLE_ALPHA);
					break;
				case N5:
					setAlpha(fiveCard, MIDDLE_ALPHA);
					break;
				case N6:
					setAlpha(sixCard, MIDDLE_ALPHA);
					break;
				case N7:
					setAlpha(sevenCard, MIDDLE_ALPHA);
					break;
				case N8:
					setAlpha(eightCard, MIDDLE_ALPHA);
					break;
				case N9:
					setAlpha(nineCard, MIDDLE_ALPHA);
					break;
				case N10:
					setAlpha(tenCard, MIDDLE_ALPHA);
					break;
				case JACK:
					setAlpha(jackCard, MIDDLE_ALPHA);
					break;
				case QUEEN:
					setAlpha(queenCard, MIDDLE_ALPHA);
					break;
				case KING:
					setAlpha(kingCard, MIDDLE_ALPHA);
					break;
				case ACE:
					setAlpha(aceCard, MIDDLE_ALPHA);
					break;
				default:
					break;
				}
			}

		}
	}

	/**
	 * Swaps the slot's old card for the new one in selectedCards before notifying the listener, so
	 * a later initCardsSelection dims the new card and undims the old one. Picking NONE also adds
	 * CardCode.NONE to the set.
	 */
	private void processCardPick(CardCode code) {
		if (selectedCards.contains(currentCard)) {
			selectedCards.remove(currentCard);
		}
		selectedCards.add(code);

		if (listener != null) {
			// The isBoard, playerId and position set by showPopupWindow or newPosition decide
			// which listener call receives the card.
			if (isBoard) {
				listener.setBoardCard(code, position);
			} else {
				listener.setPlayerCard(code, playerId, position);
			}
		}
	}
	
	/**
	 * On Jelly Bean and later setImageAlpha is used; earlier versions fall back to
	 * ImageView.setAlpha(int). Both take a value from 0 to 255.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setAlpha(ImageView imageView, int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imageView.setImageAlpha(alpha);
	    } else {
	    	imageView.setAlpha(alpha);
	    }
	}

	/**
	 * Suit icons come from the colour mode, so changeColorMode calls this before changeSuit
	 * redraws the values.
	 */
	private void setupSuitViews() {
		spadesSuit.setImageResource(colorMode.getSpadesSuits());
		heartsSuit.setImageResource(colorMode.getHeartsSuits());
		diamondsSuit.setImageResource(colorMode.getDiamondSuits());
		clubsSuit.setImageResource(colorMode.getClubsSuits());
	}
}
