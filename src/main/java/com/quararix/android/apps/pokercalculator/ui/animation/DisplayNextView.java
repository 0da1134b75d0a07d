package com.quararix.android.apps.pokercalculator.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Second half of a card flip: when the first image has turned edge-on it is hidden and the other
 * one turns in from the other side.
 */
public class DisplayNextView implements Animation.AnimationListener {

    private final ImageView hidden;
    private final ImageView shown;

    public DisplayNextView(ImageView hidden, ImageView shown) {
        this.hidden = hidden;
        this.shown = shown;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        hidden.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
        Flip3dAnimation rotation = new Flip3dAnimation(-90, 0, shown.getWidth() / 2.0f, shown.getHeight() / 2.0f, 2);
        rotation.setDuration(animation.getDuration());
        rotation.setFillAfter(true);
        shown.startAnimation(rotation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
