/*
 * Shows the settings screen and writes each change straight to the shared SettingsHelper taken
 * from the application instance. onCreate looks up each control, attaches a listener, and then
 * sets the control from the stored value. Checkbox and radio changes go through onCheckedChanged,
 * which maps view ids to setter calls. The deck choice appears twice on screen: four tappable
 * images that mark the chosen one with a check icon, and a spinner of deck pictures. Both store a
 * deck id from 0 to 3.
 */
package com.quararix.android.apps.pokercalculator.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.utils.ImageArrayAdapter;
import com.quararix.android.apps.pokercalculator.utils.SettingsHelper;

/**
 * Activity for settings.
 */
public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Assigned in onCreate before any listener is attached, so the callbacks can use it without a
	 * null check.
	 */
	private SettingsHelper settings;

	/**
	 * Deck thumbnails; the one for the chosen deck shows the check icon and the others are
	 * cleared.
	 */
	private ImageView imageDeck0;
	private ImageView imageDeck1;
	private ImageView imageDeck2;
	private ImageView imageDeck3;
	

	/**
	 * Dispatches on the id of the view that changed; ids not listed are ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.four_color_cards_mode:
			// For the radio pairs, only the button turning checked writes a value. The call for
			// its partner turning off carries false and is ignored, so it cannot overwrite the
			// value just stored.
			if (isChecked) {
				settings.setColorMode("four_color");
			}
			break;
		case R.id.two_color_cards_mode:
			if (isChecked) {
				settings.setColorMode("two_color");
			}
			break;
		case R.id.brute_force_search:
			// Checkboxes store both states, so unchecking writes false.
			settings.setBruteForceSearch(isChecked);
			break;
		case R.id.auto_calculate:
			settings.setAutoCalculate(isChecked);
			break;
		case R.id.value_suit_keyboard_type:
			if (isChecked) {
				settings.setKeyboardType("vs_type");
			}
			break;
		case R.id.suit_value_keyboard_type:
			if (isChecked) {
				settings.setKeyboardType("sv_type");
			}
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		settings = PokerCalculatorApplication.getInstance().getSettings();
		
		// Card color mode
		RadioButton twoColorCardsButton = (RadioButton) findViewById(R.id.two_color_cards_mode);
		// The listener is attached before setChecked below, so setting the initial state also runs
		// onCheckedChanged when it changes the checked state, writing the value just read back
		// into settings.
		twoColorCardsButton.setOnCheckedChangeListener(this);
		RadioButton fourColorCardsButton = (RadioButton) findViewById(R.id.four_color_cards_mode);
		fourColorCardsButton.setOnCheckedChangeListener(this);
		// Any stored mode other than "four_color", null included, selects two-color.
		if ("four_color".equals(settings.getColorMode())) {
			fourColorCardsButton.setChecked(true);
		} else {
			twoColorCardsButton.setChecked(true);
		}

		
		// The listener reads the imageDeck fields, which are assigned only further down; this
		// works because clicks can arrive only after onCreate returns. Each case shows the check
		// icon on the tapped image, clears the other three with resource 0, and stores that
		// image's position as the deck id.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.image_deck0:
						imageDeck0.setImageResource(R.drawable.ic_check_card);
						imageDeck1.setImageResource(0);
						imageDeck2.setImageResource(0);
						imageDeck3.setImageResource(0);
						settings.setDeckId(0);
						break;
					case R.id.image_deck1:
						imageDeck1.setImageResource(R.drawable.ic_check_card);
						imageDeck0.setImageResource(0);
						imageDeck2.setImageResource(0);
						imageDeck3.setImageResource(0);
						settings.setDeckId(1);
						break;
					case R.id.image_deck2:
						imageDeck2.setImageResource(R.drawable.ic_check_card);
						imageDeck1.setImageResource(0);
						imageDeck0.setImageResource(0);
						imageDeck3.setImageResource(0);
						settings.setDeckId(2);
						break;
					case R.id.image_deck3:
						imageDeck3.setImageResource(R.drawable.ic_check_card);
						imageDeck1.setImageResource(0);
						imageDeck2.setImageResource(0);
						imageDeck0.setImageResource(0);
						settings.setDeckId(3);
						break;
				}
			}
		};

		imageDeck0 = (ImageView)findViewById(R.id.image_deck0);
		imageDeck0.setOnClickListener(clickListener);
		imageDeck1 = (ImageView)findViewById(R.id.image_deck1);
		imageDeck1.setOnClickListener(clickListener);
		imageDeck2 = (ImageView)findViewById(R.id.image_deck2);
		imageDeck2.setOnClickListener(clickListener);
		imageDeck3 = (ImageView)findViewById(R.id.image_deck3);
		imageDeck3.setOnClickListener(clickListener);
		
		// Restores the check mark from the stored id; an id outside 0 to 3 matches no case and
		// leaves all four images as the layout defines them.
		switch (settings.getDeckId()) {
		case 0:
			imageDeck0.setImageResource(R.drawable.ic_check_card);
			imageDeck1.setImageResource(0);
			imageDeck2.setImageResource(0);
			imageDeck3.setImageResource(0);
			break;
		case 1:
			imageDeck1.setImageResource(R.drawable.ic_check_card);
			imageDeck0.setImageResource(0);
			imageDeck2.setImageResource(0);
			imageDeck3.setImageResource(0);
			break;
		case 2:
			imageDeck2.setImageResource(R.drawable.ic_check_card);
			imageDeck1.setImageResource(0);
			imageDeck0.setImageResource(0);
			imageDeck3.setImageResource(0);
			break;
		case 3:
			imageDeck3.setImageResource(R.drawable.ic_check_card);
			imageDeck1.setImageResource(0);
			imageDeck2.setImageResource(0);
			imageDeck0.setImageResource(0);
			break;
		}
		
		// Enabling brute force search
		CheckBox bruteForceCheckBox = (CheckBox) findViewById(R.id.brute_force_search);
		bruteForceCheckBox.setOnCheckedChangeListener(this);
		bruteForceCheckBox.setChecked(settings.isEnabledBruteForceSearch());

		// Enabling auto calculation
		CheckBox autoCalculateCheckBox = (CheckBox) findViewById(R.id.auto_calculate);
		autoCalculateCheckBox.setOnCheckedChangeListener(this);
		autoCalculateCheckBox.setChecked(settings.isEnabledAutoCalculation());

		// Card Input Interface Config
		RadioButton valueSuitKeyboard = (RadioButton) findViewById(R.id.value_suit_keyboard_type);
		valueSuitKeyboard.setOnCheckedChangeListener(this);
		RadioButton suitValueKeyboard = (RadioButton) findViewById(R.id.suit_value_keyboard_type);
		suitValueKeyboard.setOnCheckedChangeListener(this);
		// Any keyboard type other than "sv_type" falls back to value-suit.
		if ("sv_type".equals(settings.getKeyboardType())) {
			suitValueKeyboard.setChecked(true);
		} else {
			valueSuitKeyboard.setChecked(true);
		}

		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		// The four drawables are in deck id order, so spinner position and deck id are the same
		// number: position 2 shows deck2 and stores id 2.
		spinner.setAdapter(new ImageArrayAdapter(SettingsActivity.this, new Integer[] {R.drawable.deck0, R.drawable.deck1, R.drawable.deck2, R.drawable.deck3}));
		spinner.setSelection(settings.getDeckId());
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				settings.setDeckId(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});


		// The support action bar is null when the theme provides none, so the up arrow and
		// background are set only when it exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(getResources()
					.getDrawable(R.color.menu));
		}
	}

	public void onClickCardDeck() {

	}
	/**
	 * The home arrow acts like the back button. True is returned for every item, so no item falls
	 * through to the superclass handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return true;
	}
}
