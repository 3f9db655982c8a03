package com.cyneza.utils.image;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.cyneza.managers.Constants;

/**
 * ImageView that loads its image from an url.
 * Relative urls are files of the backend (Constants.getBBTFileUrl).
 */
public class BKMImageView extends ImageView {

    public BKMImageView(Context context) {
        super(context);
    }

    public BKMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BKMImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, 0, 0);
    }

    public void setImageUrl(String url, @DrawableRes int placeholder) {
        setImageUrl(url, placeholder, 0);
    }

    /**
     * Loads the image of the url; without url shows the error image (or the placeholder).
     */
    public void setImageUrl(String url, @DrawableRes int placeholder, @DrawableRes int error) {
        String imageUrl = null;
        if (url != null && url.length() > 0) {
            imageUrl = Uri.parse(url).isRelative() ? Constants.getBBTFileUrl(url) : url;
        }

        Glide.with(getContext())
                .load(imageUrl)
                .placeholder(placeholder)
                .error(error)
                .into(this);
    }
}
