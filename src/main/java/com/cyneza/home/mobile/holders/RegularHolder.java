/*
 * Shows the plain cell with an image, a title and a date. The constructor finds the views and
 * hides the title and date, and bind shows each of them only when the model has a value.
 */
package com.cyneza.home.mobile.holders;

import android.view.View;
import android.widget.TextView;

import com.cyneza.home.mobile.HomeViewModel;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.image.BKMImageView;

import es.veldevik.gh14.R;

/**
 * Regular mobile home cell type
 */
public class RegularHolder extends HomeViewHolder {
    private BKMImageView imageView;
    private TextView dateView;
    private TextView titleView;

    /**
     * Constructor
     * @param view the cell view
     */
    public RegularHolder(View view) {
        super(view);
        findViews();
    }

    /**
     * Only the title gets a font style here; the date keeps the style set in its layout.
     */
    private void findViews() {
        imageView = itemView.findViewById(R.id.image_regular);
        dateView = itemView.findViewById(R.id.date_regular);
        titleView = itemView.findViewById(R.id.title_regular);


        dateView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        FontStyles.title4(itemView.getContext(), titleView, FontStyles.FontType.REGULAR);

    }

    @Override
    public void bind(final HomeViewModel item) {
        // A missing image URL falls back to the default news drawable; the visibility of the image
        // view is never changed here.
        if (item.getImageUrl() != null) {
            imageView.setImageUrl(item.getImageUrl(), R.drawable.rectangle_placeholder);
        } else {
            imageView.setImageResource(R.drawable.mobile_news_default_image);

        }

        if (item.getTitle() != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Visibility is set both ways because this holder may be reused for an item without a
        // date.
        if (item.getDate() != null) {
            dateView.setVisibility(View.VISIBLE);

            dateView.setText(item.getDate());
        } else {
            dateView.setVisibility(View.GONE);
        }

        // Rebound on every bind so that a click reports the current item, and only if a listener
        // has been set.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(item);
                }
            }
        });
    }
}
