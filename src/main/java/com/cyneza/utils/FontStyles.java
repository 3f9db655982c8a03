/*
 * Applies a fixed set of text styles to a TextView. Each public style method does the same three
 * steps in order: it sets the text colour from the colour key, sets a Montserrat typeface loaded
 * from the app assets, and sets a size in sp that depends on whether the resources flag the device
 * as a tablet. The colour key is one of the FontType constants. The only things that differ
 * between style methods are the font file and the pair of phone and tablet sizes.
 */
package com.cyneza.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import es.veldevik.gh14.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FontStyles {

    /**
     * Plain int constants for the colour keys, so callers pass an int rather than an enum.
     */
    public static class FontType {

        public static final int INVERT = 0;
        public static final int CORPORATE = 1;
        public static final int REGULAR = 2;

        /**
         * This source-retention IntDef lets lint check that style methods get one of the three
         * keys. At run time any int is accepted, and unknown values get the regular colour.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({INVERT, CORPORATE, REGULAR})
        public @interface FontTypeDef {
        }
    }

    /********************************************************************/
    /********************* Constants ***************************/
    /********************************************************************/

    private static final String MONTSERRAT_MEDIUM = "Montserrat-Medium.ttf";
    private static final String MONTSERRAT_REGULAR = "Montserrat-Regular.ttf";
    private static final String MONTSERRAT_BOLD = "Montserrat-Bold.ttf";

    /**
     * Largest style: bold, 22 sp on phones and 24 sp on tablets.
     */
    public static void title1(Context context, TextView textView, @FontType.FontTypeDef int colorKey){
        applyColorType(context, textView, colorKey);
        textView.setTypeface(getTypeFaceFromName(context, MONTSERRAT_BOLD));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chooseTextSize(context, 22, 24));
    }

    public static void title2(Context context, TextView textView, @FontType.FontTypeDef int colorKey){
        applyColorType(context, textView, colorKey);
        textView.setTypeface(getTypeFaceFromName(context, MONTSERRAT_REGULAR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chooseTextSize(context, 20, 22));
    }

    public static void title3(Context context, TextView textView, @FontType.FontTypeDef int colorKey){
        applyColorType(context, textView, colorKey);
        textView.setTypeface(getTypeFaceFromName(context, MONTSERRAT_BOLD));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chooseTextSize(context, 18, 20));
    }

    public static void title4(Context context, TextView textView, @FontType.FontTypeDef int colorKey){
        applyColorType(context, textView, colorKey);
        textView.setTypeface(getTypeFaceFromName(context, MONTSERRAT_BOLD));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chooseTextSize(context, 15, 17));
    }

    public static void caption1(Context context, TextView textView, @FontType.FontTypeDef int colorKey){
        applyColorType(context, textView, colorKey);
        textView.setTypeface(getTypeFaceFromName(context, MONTSERRAT_REGULAR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chooseTextSize(context, 15, 17));
    }

    public static void caption2(Context context, TextView textView, @FontType.FontTypeDef int colorKey){
        applyColorType(context, textView, colorKey);
        textView.setTypeface(getTypeFaceFromName(context, MONTSERRAT_REGULAR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chooseTextSize(context, 14, 16));
    }

    public static void caption3(Context context, TextView textView, @FontType.FontTypeDef int colorKey){
        applyColorType(context, textView, colorKey);
        textView.setTypeface(getTypeFaceFromName(context, MONTSERRAT_MEDIUM));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chooseTextSize(context, 14, 16));
    }

    public static void callout(Context context, TextView textView, @FontType.FontTypeDef int colorKey){
        applyColorType(context, textView, colorKey);
        textView.setTypeface(getTypeFaceFromName(context, MONTSERRAT_REGULAR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chooseTextSize(context, 14, 16));
    }

    /**
     * Unlike the other styles, the tablet size here grows by 4 sp (16 to 20) rather than 2.
     */
    public static void body1(Context context, TextView textView, @FontType.FontTypeDef int colorKey){
        applyColorType(context, textView, colorKey);
        textView.setTypeface(getTypeFaceFromName(context, MONTSERRAT_MEDIUM));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, chooseTextSize(context, 16, 20));
    }


    /********************************************************************/
    /********************************************************************/
    /**************************** PRIVATE *****************************/
    /********************************************************************/
    /********************************************************************/

    private static Typeface getTypeFaceFromName(Context context, String fontName){
        // Font names resolve under the assets fonts folder, so MONTSERRAT_BOLD loads
        // assets/fonts/Montserrat-Bold.ttf. A missing file makes createFromAsset fail at run time.
        return Typeface.createFromAsset(context.getAssets(), "fonts/"+fontName);
    }

    /**
     * Picks between the two sizes using the boolean resource. For example, title4 gets 15 on a
     * phone and 17 on a tablet.
     */
    private static int chooseTextSize(Context context, int mobile, int tablet) {
        return isTablet(context)? tablet : mobile;
    }

    private static boolean isTablet(Context context) {
        // The flag comes from a boolean resource, so the answer follows whichever resource
        // qualifier set the system selects for the current configuration.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Maps the key to a colour resource: INVERT to the secondary text colour, CORPORATE to the
     * accent colour, and REGULAR or any other value to the primary colour.
     */
    private static void applyColorType(Context context, TextView textView, @FontType.FontTypeDef int colorKey){
        switch (colorKey){
            case FontType.INVERT:
                textView.setTextColor(ContextCompat.getColor(context, R.color.textSecondaryColor));
                break;
            case FontType.CORPORATE:
                textView.setTextColor(ContextCompat.getColor(context, R.color.textAccentColor));
                break;
            case FontType.REGULAR:
            // REGULAR falls through to default so that out-of-range keys still get a defined
            // colour instead of keeping the previous one.
            default:
                textView.setTextColor(ContextCompat.getColor(context, R.color.textPrimaryColor));
                break;
        }
    }
}
