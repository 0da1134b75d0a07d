package com.quararix.android.apps.pokercalculator.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.ui.animation.DisplayNextView;
import com.quararix.android.apps.pokercalculator.ui.animation.Flip3dAnimation;
import com.quararix.android.apps.pokercalculator.ui.wrapper.ColorMode;

/**
 * Custom view for card view.
 */
public class CardView extends FrameLayout {

	/**
	 * Two image layers take turns. setCard loads the new card into whichever of first and second
	 * is GONE and flips the visible one away.
	 */
	private ImageView first;
	private ImageView second;
	private ImageView disable;

	// Cache of the android resource codes for the card.
	private int firstResource, secondResource;
	private int shift;


	public CardView(Context context) {
		super(context);
		init(context);
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}


	/**
	 * Set the image for this card.
	 *
	 * @param card The card code.
	 * @param mode The color mode
	 */
	public void setCard(CardCode card, ColorMode mode) {
		// If first ImageView is hidden
		if (first.getVisibility() == GONE) {
			// Setting only if second ImageView is not animating or the card resource differs.
			if (second.getAnimation() == null || !second.getAnimation().hasStarted() || second.getAnimation() != null && second.getAnimation().hasEnded() || firstResource != mode.getCardResource(card)) {
				// Skipped only while the visible layer's flip has started, has not ended and the
				// cached resource already matches. This keeps repeated calls during a flip from
				// restarting it.
				firstResource = mode.getCardResource(card);
				first.setImageResource(firstResource);
				// No flip when both layers hold the same resource.
				if (firstResource != secondResource) {
					flipImages(second, first);
				}
			}
		} else {
			if (first.getAnimation() == null || !first.getAnimation().hasStarted() || first.getAnimation() != null && first.getAnimation().hasEnded() || secondResource != mode.getCardResource(card)) {
				secondResource = mode.getCardResource(card);
				second.setImageResource(secondResource);
				if (firstResource != secondResource) {
					flipImages(first, second);
				}
			}
		}
	}


	/**
	 * Enable or disable this view.
	 *
	 * @param disabled The disabled flag.
	 */
	public void setDisable(boolean disabled) {
		disable.setVisibility(disabled ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 * Shifts this view or returns it to its original position.
	 *
	 * @param selected The selected flag.
	 */
	public void setShift(boolean selected) {
		if (selected) {
			// scrollTo moves the content up by shift pixels inside the view's bounds; the view
			// itself stays in place.
			scrollTo(0, shift);	
		} else {
			scrollTo(0, 0);
		}
	}
	

	/**
	 * Flip images animation.
	 *
	 * @param imageView1 Flipping view.
	 * @param imageView2 View to be displayed.
	 */
	private void flipImages(ImageView imageView1, ImageView imageView2) {
		// Finds the center points
		final float centerX = imageView1.getWidth() / 2.0f;
		final float centerY = imageView1.getHeight() / 2.0f;
		// Create a new 3D rotation around the Y axis
		final Flip3dAnimation rotation = new Flip3dAnimation(0, 90, centerX, centerY, 2);
		// The pivot is the centre of the view being flipped away. Before layout its size is 0, so
		// the pivot falls at its top-left corner.
		rotation.setDuration(200);
		// Keeps the rotation's end state instead of snapping back flat once it finishes.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(imageView1, imageView2));
		imageView1.startAnimation(rotation);
	}


	private void init(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.card_view, this, true);

		first = (ImageView) view.findViewById(R.id.first_image);
		second = (ImageView) view.findViewById(R.id.second_image);
		disable = (ImageView) view.findViewById(R.id.disable_image);
		// Both caches start equal, so no flip happens until a different resource is set.
		firstResource = R.drawable.ic_none;
		secondResource = R.drawable.ic_none;
		shift = context.getResources().getDimensionPixelSize(R.dimen.card_view_shift);
	}
}
