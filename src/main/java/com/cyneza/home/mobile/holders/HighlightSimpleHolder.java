/*
 * Shows a highlight cell with an image, an optional date and a title in the larger title1 style,
 * with no subtitle. The views are found and styled once in the constructor, and bind fills them
 * from a HomeViewModel and sends clicks to the inherited listener.
 */
package com.cyneza.home.mobile.holders;

import android.view.View;
import android.widget.TextView;

import com.cyneza.home.mobile.HomeViewModel;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.image.BKMImageView;

import es.veldevik.gh14.R;

/**
 * Mobile Home highlight cell without a subtitle
 */
public class HighlightSimpleHolder extends HomeViewHolder {
    private BKMImageView imageView;
    private TextView dateView;
    private TextView titleView;

    /**
     * Basic constructor
     *
     * @param view the cell view
     */
    public HighlightSimpleHolder(View view) {
        super(view);
        findViews();
    }

    /**
     * Date and title start GONE so that only the values bind finds are revealed.
     */
    private void findViews() {
        imageView = itemView.findViewById(R.id.image_high_simple);
        dateView = itemView.findViewById(R.id.date_high_simple);
        dateView.setVisibility(View.GONE);
        FontStyles.caption2(itemView.getContext(), dateView, FontStyles.FontType.REGULAR);

        titleView = itemView.findViewById(R.id.title_high_simple);
        titleView.setVisibility(View.GONE);
        FontStyles.title1(itemView.getContext(), titleView, FontStyles.FontType.REGULAR);
    }

    @Override
    public void bind(final HomeViewModel item) {
        // A model without an image URL gets the default news drawable instead of a remote image.
        if (item.getImageUrl() != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(item.getImageUrl(), R.drawable.rectangle_placeholder);
        } else {
            imageView.setImageResource(R.drawable.mobile_news_default_image);
        }

        // Both branches set visibility because a reused holder may still show the previous item's
        // date or title.
        if (item.getDate() != null) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(item.getDate());
        } else {
            dateView.setVisibility(View.GONE);
        }

        if (item.getTitle() != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The closure captures this bind's item; the listener field is read only when the click
        // happens.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(item);
                }
            }
        });
    }
}
