/*
 * Compound Yes/No toggle with a description label. It inflates its own layout and starts with both
 * buttons dimmed. On a click, it tells an optional listener which button was pressed, then fades
 * the pressed button fully in and the other back to dim. Only the button alpha values show the
 * choice, so the owner keeps its own record of the answer. shakeAnimation lets the owner draw
 * attention to an unanswered toggle.
 */
package com.cyneza.rgpd;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import es.veldevik.gh14.R;

public class SwitchRgpdView extends ConstraintLayout {

    private static final String TAG = "tag:switchrgpdview";
    private static final int LAYOUT_ID = R.layout.switch_rgpd;

    private Button yesButton;
    private Button noButton;
    private TextView textView;

    private OnSwitchRgpdEventListener listener;

    public SwitchRgpdView(Context context) {
        this(context, null);
    }

    public SwitchRgpdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchRgpdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            Log.d(TAG, "Video Sticky view couldn't been inflated because Inflater is null");
            return;
        }

        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes a
        // single child of this view.
        View inflatedView = inflater.inflate(LAYOUT_ID, this, false);
        addView(inflatedView);
    }

    /**
     * Works only after onFinishInflate has bound textView; that callback runs only when this view
     * comes from XML, so a view built in code leaves the field null.
     */
    public void setText(String textToSet) {
        textView.setText(textToSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        yesButton = findViewById(R.id.yes_button_switch_rgpd);
        noButton = findViewById(R.id.no_button_switch_rgpd);
        textView = findViewById(R.id.description_switch_rgpd);

        // 0.2 is the unselected opacity and 1 the selected one; both buttons start unselected so
        // neither answer looks chosen.
        yesButton.setAlpha(0.2f);
        noButton.setAlpha(0.2f);

        // The listener is notified before any fade starts. The alpha checks skip a fade when a
        // button already has its target value, so a second Yes tap after a finished fade changes
        // nothing visible.
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onYesButtonClicked();
                }
                // An AlphaAnimation does not change the alpha property until onAnimationEnd sets
                // it, so a tap during the 200 ms fade still sees the old value and restarts the
                // fade.
                if (yesButton.getAlpha() != 1f) {
                    startOpacityAnim(yesButton, 1f, 200);
                }
                if (noButton.getAlpha() != 0.2f) {
                    startOpacityAnim(noButton, 0.2f, 200);
                }
            }
        });

        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNoButtonClicked();
                }
                if (noButton.getAlpha() != 1f) {
                    startOpacityAnim(noButton, 1f, 200);
                }
                if (yesButton.getAlpha() != 0.2f) {
                    startOpacityAnim(yesButton, 0.2f, 200);
                }
            }
        });
    }

    /**
     * Animates from the current alpha property to the target over the given milliseconds, then
     * stores the target with setAlpha. Without that last step, the button would return to its old
     * opacity when the animation ends, and later getAlpha checks would see the old value.
     */
    private void startOpacityAnim(Button button, float alpha, int duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(button.getAlpha(), alpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setAlpha(alpha);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        button.startAnimation(alphaAnimation);
    }

    public void shakeAnimation() {
        // One Animation object is loaded once and started on both buttons, so they shake together.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_animation);
        yesButton.startAnimation(animation);
        noButton.startAnimation(animation);
    }

    /**
     * Holds a single listener: a new call replaces the previous one, and null stops notifications
     * because the click handlers check for it.
     */
    public void setOnSwitchRgpdEventListener(OnSwitchRgpdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Reports raw taps, including repeated taps on the button already chosen.
     */
    public interface OnSwitchRgpdEventListener {
        void onYesButtonClicked();

        void onNoButtonClicked();
    }
}
