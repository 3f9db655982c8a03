/*
 * Shows a highlight cell with an image and an optional date, title and subtitle. The constructor
 * finds and styles the views once and hides the text views. bind then shows each text only when
 * the model has it and sends cell clicks to the listener inherited from HomeViewHolder.
 */
package com.cyneza.home.mobile.holders;

import android.view.View;
import android.widget.TextView;

import com.cyneza.home.mobile.HomeViewModel;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.image.BKMImageView;

import es.veldevik.gh14.R;

/**
 * Mobile Home cell with highlight and image
 */
public class HighlightFullHolder extends HomeViewHolder {
    private BKMImageView imageView;
    private TextView dateView;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Constructor
     *
     * @param view the holder view
     */
    public HighlightFullHolder(View view) {
        super(view);
        findViews();
    }

    /**
     * The text views start GONE and get their font here, once per holder, so bind only has to
     * toggle visibility and text.
     */
    private void findViews() {
        imageView = itemView.findViewById(R.id.image_high_full);
        dateView = itemView.findViewById(R.id.date_high_full);
        dateView.setVisibility(View.GONE);
        FontStyles.caption2(itemView.getContext(), dateView, FontStyles.FontType.REGULAR);


        titleView = itemView.findViewById(R.id.title_high_full);
        titleView.setVisibility(View.GONE);
        FontStyles.title3(itemView.getContext(), titleView, FontStyles.FontType.REGULAR);

        subtitleView = itemView.findViewById(R.id.subtitle_high_full);
        subtitleView.setVisibility(View.GONE);
        FontStyles.caption1(itemView.getContext(), subtitleView, FontStyles.FontType.REGULAR);
    }

    @Override
    public void bind(final HomeViewModel item) {

        if (item.getImageUrl() != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(item.getImageUrl(), R.drawable.rectangle_placeholder);
        } else {
            // With no image URL, a default drawable is used; the image view's visibility is left
            // as it is.
            imageView.setImageResource(R.drawable.mobile_news_default_image);
        }

        // Each field sets visibility both ways because holders are reused: a holder that showed a
        // date for one item must hide it for the next item that has none.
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

        if (item.getSubtitle() != null) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(item.getSubtitle());
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a click reports the item bound last. listener is
        // read at click time, so it can be set after bind, as RecyclerAdapter does.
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
