/*
 * Loads a remote image into an ImageView through Glide, bound to the application instance. A
 * placeholder drawable shows while the image loads and an error drawable shows if it fails. The
 * two shorter overloads fill in the shared placeholder drawable for one or both of these.
 */
package com.drarivel.funnyapp.core.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.App;

public class ImageLoader {
    public static void loadImage(final ImageView imageView, final String imageUrl) {
        loadImageWithPlaceholders(imageView, imageUrl, R.drawable.image_view_placeholder, R.drawable.image_view_placeholder);
    }

    public static void loadImageWithPlaceholder(final ImageView imageView, final String imageUrl, final int errorResId) {
        loadImageWithPlaceholders(imageView, imageUrl, R.drawable.image_view_placeholder, errorResId);
    }

    public static void loadImageWithPlaceholders(final ImageView imageView, final String imageUrl, final int placeHolderResId, final int errorResId) {
        Glide.with(App.getInstance()).load(imageUrl).placeholder(placeHolderResId).error(errorResId).into(imageView);
    }
}
