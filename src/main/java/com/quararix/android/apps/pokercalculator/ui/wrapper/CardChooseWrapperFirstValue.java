/*
 * Shows a two-step card picker in a popup: the user taps a rank first, which enables the four suit
 * buttons, then taps a suit to form the card. The target slot (board or player position) and the
 * card already in it are stored on each show or newPosition call. A pick replaces that card in the
 * caller's shared selectedCards set and is reported to the listener as a board or player card.
 * initCardsSelection redraws the rank and suit buttons from the chosen rank and the taken cards
 * after every state change. dismiss clears the rank and closes the popup after a short delay.
 */
package com.quararix.android.apps.pokercalculator.ui.wrapper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class CardChooseWrapperFirstValue implements ICardChooseWrapper, View.OnClickListener {

    /**
     * Receives picks, range requests and dismiss notifications; processCardPick checks it for
     * null, the other calls do not.
     */
    private IMainActivity listener;

    private PopupWindow choosePopup;
    private View popupView;
    private TextView range;

    private ImageView noneCard;

    private ImageView spadesSuit;
    private ImageView heartsSuit;
    private ImageView diamondsSuit;
    private ImageView clubsSuit;

    private ImageView twoCard;
    private ImageView threeCard;
    private ImageView fourCard;
    private ImageView fiveCard;
    private ImageView sixCard;
    private ImageView sevenCard;
    private ImageView eightCard;
    private ImageView nineCard;
    private ImageView tenCard;
    private ImageView jackCard;
    private ImageView queenCard;
    private ImageView kingCard;
    private ImageView aceCard;

    /**
     * Card already in the target slot; processCardPick removes it from selectedCards before adding
     * the new pick, so the slot's old card stops counting as taken.
     */
    private CardCode currentCard;
    /**
     * Starts as an empty set so that initCardsSelection, which the constructor reaches through
     * changeColorMode, can iterate it before any show; showPopupWindow then replaces it with the
     * caller's own set.
     */
    private Set<CardCode> selectedCards = new HashSet<>();

    /**
     * Rank chosen in the first step; null means no rank yet, which keeps all four suit buttons
     * disabled and dimmed.
     */
    private CardValue value;

    private boolean isBoard;
    private long playerId;
    private int position;

    private ColorMode colorMode;
    /**
     * Rank buttons in order from two to ace; setupValueViews relies on this order matching the
     * index order of the color mode's value images.
     */
    private List<ImageView> cards;


    public CardChooseWrapperFirstValue(
            Context context, IMainActivity listener, ColorMode colorMode) {
        this.listener = listener;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        popupView = layoutInflater.inflate(R.layout.view_choose_card_first_value, null);

        // Must run before changeColorMode, because the setup methods and initCardsSelection
        // dereference the views and the cards list it fills.
        initCard();
        changeColorMode(colorMode);

        choosePopup = new PopupWindow(
                popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Together with the background drawable below, lets a tap outside the focusable popup
        // dismiss it.
        choosePopup.setOutsideTouchable(true);
        choosePopup.setBackgroundDrawable(new ColorDrawable());
        choosePopup.setAnimationStyle(R.style.animation_popup);
        // Fires on every dismissal, whether from an outside tap or from the delayed dismiss, so
        // the listener is told in both cases.
        choosePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CardChooseWrapperFirstValue.this.listener.onDismissCardChooseWrapper();
            }
        });
    }

    @Override
    public void changeColorMode(ColorMode colorMode) {
        // A null mode is ignored and the previous images stay in place.
        if (colorMode != null) {
            this.colorMode = colorMode;
            setupSuitViews();
            setupValueViews();
        }
    }

    @Override
    public void dismiss() {
        // Clearing the rank here means the next redraw starts with the suits disabled; invalidate
        // only redraws, it does not reapply initCardsSelection.
        value = null;
        choosePopup.getContentView().invalidate();
        // The Handler uses the calling thread's Looper, so this must be called from a thread that
        // has one, such as the UI thread; the isShowing check makes a second call within the delay
        // harmless.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (choosePopup != null && choosePopup.isShowing())
                    choosePopup.dismiss();
            }
        }, 100);

    }

    @Override
    public void newPosition(boolean isBoard, long playerId, int position, CardCode currentCard) {
        this.isBoard = isBoard;
        this.playerId = playerId;
        this.position = position;
        this.currentCard = currentCard;
        // The chosen rank is kept, so the redraw recomputes which suits are dimmed against the new
        // slot without reopening the popup.
        initCardsSelection();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noneCard:
                processCardPick(CardCode.NONE);
                break;
            // Suit buttons are disabled while value is null, so these cases run only after a rank
            // has been pressed and combine that rank with the tapped suit.
            case R.id.spadesSuitImage:
                processCardPick(CardCode.getCardForSuitValue(value, CardSuit.SPADES));
                break;
            case R.id.heartsSuitImage:
                processCardPick(CardCode.getCardForSuitValue(value, CardSuit.HEARTS));
                break;
            case R.id.diamondsSuitImage:
                processCardPick(CardCode.getCardForSuitValue(value, CardSuit.DIAMONDS));
                break;
            case R.id.clubsSuitImage:
                processCardPick(CardCode.getCardForSuitValue(value, CardSuit.CLUBS));
                break;
            case R.id.twoCard:
                pressValue(CardValue.N2);
                break;

            case R.id.threeCard:
                pressValue(CardValue.N3);
                break;
            case R.id.fourCard:
                pressValue(CardValue.N4);
                break;

            case R.id.fiveCard:
                pressValue(CardValue.N5);
                break;

            case R.id.sixCard:
                pressValue(CardValue.N6);
                break;

            case R.id.sevenCard:
                pressValue(CardValue.N7);
                break;

            case R.id.eightCard:
                pressValue(CardValue.N8);
                break;

            case R.id.nineCard:
                pressValue(CardValue.N9);
                break;

            case R.id.tenCard:
                pressValue(CardValue.N10);
                break;

            case R.id.jackCard:
                pressValue(CardValue.JACK);
                break;
            case R.id.queenCard:
                pressValue(CardValue.QUEEN);
                break;
            case R.id.kingCard:
                pressValue(CardValue.KING);
                break;
            case R.id.aceCard:
                pressValue(CardValue.ACE);
                break;

            // Hands the player's range editing to the listener and closes the picker.
            case R.id.range:
                listener.clickPlayerRange(playerId);
                dismiss();
                break;

        }
    }

    @Override
    public void showPopupWindow(
            View buttonClicked, GameType gameType,
            boolean isBoard, long playerId, int position,
            CardCode card, Set<CardCode> selectedCards) {
        // Stored by reference: processCardPick later adds and removes cards in this caller-owned
        // set.
        this.selectedCards = selectedCards;
        value = null;
        // Runs before the slot fields below are set; the redraw reads only value and
        // selectedCards, both already updated.
        initCardsSelection();
        // INVISIBLE keeps the range button's space in the layout, so the popup's size does not
        // change between board, Omaha Hi and other player slots.
        if (isBoard || gameType == GameType.OMAHA_HI) {
            range.setVisibility(View.INVISIBLE);
        } else {
            range.setVisibility(View.VISIBLE);
        }
        this.isBoard = isBoard;
        this.playerId = playerId;
        this.position = position;
        this.currentCard = card;
        choosePopup.showAtLocation(buttonClicked, Gravity.BOTTOM, 0, 0);
    }

    private void setupValueViews() {
        int[] values = this.colorMode.getValuesResources();
        // Images are applied only if the mode supplies at least one resource per rank button (13);
        // otherwise the rank buttons keep their current images but are still redrawn below.
        if (cards.size() <= values.length) {
            for (int i = 0; i < cards.size(); i++) {
                cards.get(i).setImageResource(values[i]);
            }
        }
        initCardsSelection();
    }

    /**
     * Finds every button in the inflated popup and routes all their clicks to onClick.
     */
    private void initCard() {
        range = (TextView) popupView.findViewById(R.id.range);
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

        cards = new ArrayList<>();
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
        for (ImageView view : cards) {
            view.setOnClickListener(this);
        }
    }

    private void initCardsSelection() {


        // Clears any purple highlight left on the suit backgrounds from a previous call.
        spadesSuit.setBackgroundResource(R.drawable.ic_button_keyboard);
        heartsSuit.setBackgroundResource(R.drawable.ic_button_keyboard);
        diamondsSuit.setBackgroundResource(R.drawable.ic_button_keyboard);
        clubsSuit.setBackgroundResource(R.drawable.ic_button_keyboard);

        // Resets every rank button to full alpha and the plain background before one is
        // highlighted below.
        for(ImageView v : cards)
            setAlpha(v, MAX_ALPHA);
        if (value == null) {
            spadesSuit.setEnabled(false);
            heartsSuit.setEnabled(false);
            diamondsSuit.setEnabled(false);
            clubsSuit.setEnabled(false);

            setAlpha(spadesSuit, MIN_ALPHA);
            setAlpha(heartsSuit, MIN_ALPHA);
            setAlpha(diamondsSuit, MIN_ALPHA);
            setAlpha(clubsSuit, MIN_ALPHA);

        } else {
            spadesSuit.setEnabled(true);
            heartsSuit.setEnabled(true);
            diamondsSuit.setEnabled(true);
            clubsSuit.setEnabled(true);

            setAlpha(spadesSuit, MAX_ALPHA);
            setAlpha(heartsSuit, MAX_ALPHA);
            setAlpha(diamondsSuit, MAX_ALPHA);
            setAlpha(clubsSuit, MAX_ALPHA);
            // Only the chosen rank gets MIDDLE_ALPHA, which setAlpha turns into the purple
            // highlight background, for example value KING highlights kingCard while the other
            // twelve stay plain.
            switch (value) {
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
            }
            // Dim the suits already taken for the chosen value
            for (CardCode selectedCard : selectedCards) {
                // Entries with a null value are skipped; for example, with value QUEEN and the
                // queen of hearts already taken, heartsSuit drops to alpha 63 but stays enabled.
                if (selectedCard.getValue() != null && selectedCard.getValue() == value) {
                    switch (selectedCard.getSuit()) {
                        case SPADES:
                            setAlpha(spadesSuit, MIN_ALPHA);
                            break;
                        case HEARTS:
                            setAlpha(heartsSuit, MIN_ALPHA);
                            break;
                        case DIAMONDS:
                            setAlpha(diamondsSuit, MIN_ALPHA);
                            break;
                        case CLUBS:
                            setAlpha(clubsSuit, MIN_ALPHA);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Alpha levels for setAlpha: full (255) for available, dim (63) for unavailable, and middle
     * (127) used only as a marker for the highlighted rank.
     */
    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 63;
    private static final int MIDDLE_ALPHA = 127;

    private void pressValue(CardValue value) {
        this.value = value;
        initCardsSelection();
    }

    private void processCardPick(CardCode cardCode) {
        // Removes the slot's previous card so re-picking a slot does not leave its old card marked
        // as taken.
        if (selectedCards.contains(currentCard)) {
            selectedCards.remove(currentCard);
        }
        selectedCards.add(cardCode);
        // Resets the rank for the next pick; the buttons are not redrawn here, so the change shows
        // on the next initCardsSelection call.
        value = null;
        if (listener != null) {
            if (isBoard) {
                listener.setBoardCard(cardCode, position);
            } else {
                listener.setPlayerCard(cardCode, playerId, position);
            }
        }
    }

    // Any alpha other than MAX_ALPHA or MIN_ALPHA marks the view as highlighted
    private void setAlpha(ImageView imageView, int alpha) {
        // Full or dim alpha sets the plain background and image alpha, using setImageAlpha from
        // Jelly Bean on and the older setAlpha before it; MIDDLE_ALPHA only swaps the background
        // to purple and leaves the image alpha as set earlier, which is 255 after
        // initCardsSelection's reset loop.
        if(alpha == MAX_ALPHA || alpha == MIN_ALPHA) {
            imageView.setBackgroundResource(R.drawable.ic_button_keyboard);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setImageAlpha(alpha);
            } else {
                imageView.setAlpha(alpha);
            }
        } else {
            imageView.setBackgroundResource(R.drawable.button_purpure);
        }
    }

    private void setupSuitViews() {
        // Suit images come from the current color mode, so they change whenever changeColorMode
        // gets a non-null mode.
        spadesSuit.setImageResource(colorMode.getSpadesSuits());
        heartsSuit.setImageResource(colorMode.getHeartsSuits());
        diamondsSuit.setImageResource(colorMode.getDiamondSuits());
        clubsSuit.setImageResource(colorMode.getClubsSuits());
    }
}
