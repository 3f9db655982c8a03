/*
 * A custom ConstraintLayout that inflates the counter layout into itself and shows a Counter's
 * title, time, icon and colours. Child views are looked up in onFinishInflate, which runs when the
 * view is inflated from XML; until data arrives the icon, title and time are hidden. show passes
 * each Counter field to a setter. A null icon or colour leaves the current state as it is, while a
 * null or empty title or time hides that view.
 */
package com.cyneza.counter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.cyneza.utils.FontStyles;
import com.cyneza.utils.image.BKMImageView;

import es.veldevik.gh14.R;

public class CounterView extends ConstraintLayout {

    private static final String TAG = "tag:counterview";

    private TextView titleView;
    private TextView timeView;
    private View backgroundView;
    private BKMImageView iconView;

    public CounterView(Context context) {
        this(context, null);
    }

    public CounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Every constructor goes through the three-argument one, so the layout is inflated however
        // the view is created.
        init(context);
    }

    // Inflates the counter layout
    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (mInflater == null) {
            Log.d(TAG, "CounterView couldn't been inflated because Inflater is null");
            return;
        }

        // The layout is inflated with attachToRoot false and then added by hand, so it becomes a
        // single child of this view.
        addView(mInflater.inflate(R.layout.counterview, this, false));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }

    private void bindViews() {
        iconView = findViewById(R.id.icon_counter);
        backgroundView = findViewById(R.id.background_counter);

        titleView = findViewById(R.id.title_counter);
        FontStyles.title4(getContext(), titleView, FontStyles.FontType.REGULAR);

        timeView = findViewById(R.id.time_counter);
        FontStyles.callout(getContext(), timeView, FontStyles.FontType.REGULAR);

        // Hides all the other views until content is complete
        iconView.setVisibility(GONE);
        // Until a Counter is shown, only the background is visible.
        titleView.setVisibility(GONE);
        timeView.setVisibility(GONE);
    }

    public void show(Counter counter) {
        setTime(counter.getStartTime());
        setTitle(counter.getTitle());
        setBackgroundColor(counter.getBackgroundColor());
        setIcon(counter.getIcon());
        setTitleColor(counter.getTitleColor());
    }

    public void setIcon(Integer icon) {
        // A null icon keeps whatever icon was shown before, so the icon of an earlier counter
        // stays visible when an off-mode counter without one follows.
        if (icon == null) {
            // We won't set any icon
            return;
        }
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(icon);
    }

    public void setTitle(String title) {
        if (title == null || title.isEmpty()) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public void setTitleColor(String titleStringColor) {
        if (titleStringColor == null) {
            // We will leave the default color
            return;
        }
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // any other format.
        final int titleColor = Color.parseColor(titleStringColor);
        titleView.setTextColor(titleColor);
    }

    public void setBackgroundColor(String backgroundStringColor) {
        if (backgroundStringColor == null) {
            // We will leave the default color
            return;
        }
        // The rounded shape is tinted with SRC_ATOP, which keeps its rounded outline while
        // replacing its colour.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.rounded_rectangle);
        final int backgroundColor = Color.parseColor(backgroundStringColor);
        drawable.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP));
        backgroundView.setBackground(drawable);
    }

    public void setTime(String time) {
        // Live and off counters never get a start time, so their time row stays hidden.
        if (time == null || time.isEmpty()) {
            timeView.setVisibility(GONE);
        } else {
            timeView.setVisibility(VISIBLE);
            timeView.setText(time);
        }
    }
}
