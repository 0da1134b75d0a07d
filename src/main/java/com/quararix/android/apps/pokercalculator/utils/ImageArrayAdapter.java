/*
 * Backs a spinner whose items are drawable ids. The closed view and each drop-down row show one
 * ImageView with that image.
 */
package com.quararix.android.apps.pokercalculator.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

/**
 * Spinner adapter showing one image per item; the items are drawable resource ids.
 */
public class ImageArrayAdapter extends ArrayAdapter<Integer> {

    public ImageArrayAdapter(Context context, Integer[] images) {
        // Layout 0 is never inflated, because both view methods are overridden.
        super(context, 0, images);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        imageView.setImageResource(getItem(position));
        return imageView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
