/*
 * Holds app-wide flags and the routing tables that turn a layout id into the name of the class
 * that shows it. getContentLayouts maps a content type to the layout id of its detail screen.
 * getLayoutClassName then resolves that id through the tablet or mobile table, so a content goes
 * from type to layout id to class name. Each table is built on first request and kept in a static
 * field for later calls. The remaining helpers build panel titles and two-colour uppercase titles,
 * form file URLs from the configured base address, and load scaled-down bitmaps from the assets.
 */
package com.cyneza.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.cyneza.blockversion.VersionBlockFragment;
import com.cyneza.content.Content;
import com.cyneza.contentarticle.ArticleFragment;
import com.cyneza.contenthtml.HTMLContentDetailFragment;
import com.cyneza.contentlist.ContentListFragment;
import com.cyneza.home.mobile.HomeMobileFragment;
import com.cyneza.home.tablet.HomeTabletFragment;
import com.cyneza.messages.BlockMessageFragment;
import com.cyneza.photogallery.ContentPGLDetailActivity;
import com.cyneza.players.content.VideoPlayerFragment;
import com.cyneza.players.live.liveplayer.VideoLiveStreamFragment;
import com.cyneza.players.live.multicamera.MultiCameraFragment;
import com.cyneza.settings.Configuration;
import com.cyneza.settings.SettingsActivity;
import com.cyneza.teams.TalentDetailFragment;
import com.cyneza.teams.TalentListFragment;
import com.cyneza.teams.tablet.TeamsFragment;
import com.cyneza.votes.VoteFragment;
import com.cyneza.webview.WebViewFragment;

import es.veldevik.gh14.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Constants {
    /**
     * These flags are public, static and not final, so any code can change them at runtime, and
     * every later reader sees the new value.
     */
    public static boolean PRINT_LOGS = false;
    public static boolean FAKE_DATAMANAGER_ENABLED = false;
    public static boolean AD_ENABLED = true;
    public static boolean TRACK_ENABLED = true;
    public static boolean ENABLE_COUNTDOWNS = true;

    public static int ORIENTATION_PORTRAIT = 1;
    public static int ORIENTATION_LANDSCAPE = 2;

    /**
     * Fixed key strings shared by the code that passes data to a video player and the code that
     * reads it.
     */
    public static final String VideoPlayerDatasKey = "datasKey";
    public static final String VideoPlayerVideoTypeContent = "type_content";
    public static final String VideoPlayerVideoTypeKey = "typeKey";
    public static final String VideoPlayerVideoTypeLevel3 = "type_level3";

    /**
     * Copies of the Content type codes, read once when this class is initialized.
     */
    public static String CONTENT_TYPE_NWS = Content.CONTENT_TYPE_NWS;
    public static String CONTENT_TYPE_ART = Content.CONTENT_TYPE_ART;
    public static String CONTENT_TYPE_POS = Content.CONTENT_TYPE_POS;
    public static String CONTENT_TYPE_PGL = Content.CONTENT_TYPE_PGL;
    public static String CONTENT_TYPE_PBL = Content.CONTENT_TYPE_PBL;
    public static String CONTENT_TYPE_PBP = Content.CONTENT_TYPE_PBP;
    public static String CONTENT_TYPE_PGV = Content.CONTENT_TYPE_PGV;
    public static String CONTENT_TYPE_VID = Content.CONTENT_TYPE_VID;
    public static String CONTENT_TYPE_VOD = Content.CONTENT_TYPE_VOD;
    public static String CONTENT_TYPE_AUD = Content.CONTENT_TYPE_AUD;

    /**
     * Layout ids are strings, so lookups must use "5" and not the number 5. An id that has no
     * entry in the table for the current device resolves to a null class name.
     */
    public static String LAYOUT_ID_HOME = "1";
    //NEWS
    public static String LAYOUT_ID_NEWS_LIST = "5";
    public static String LAYOUT_ID_NEWS_DETAIL = "6";
    //ARTICLES
    public static String LAYOUT_ID_ART_LIST = "18";
    public static String LAYOUT_ID_ART_DETAIL = "19";
    //GALLERIES
    public static String LAYOUT_ID_PHOTO_LIST = "7";
    public static String LAYOUT_ID_PHOTO_DETAIL = "8";
    //VIDEOS
    public static String LAYOUT_ID_VIDEO_LIST = "14";
    public static String LAYOUT_ID_VIDEO_DETAIL = "15";
    //AUDIOS
    public static String LAYOUT_ID_AUD_LIST = "16";
    public static String LAYOUT_ID_AUD_DETAIL = "17";
    //PROGRAMS
    public static String LAYOUT_ID_PROGRAM_LIST = "9";
    //VOTES
    public static String LAYOUT_ID_VOTE_LIST = "26";

    public static String LAYOUT_ID_COMMON_LIST = "20";
    public static String LAYOUT_ID_TALENTS_MOBILE = "133";
    public static String LAYOUT_ID_TALENTDETAIL_MOBILE = "1333";
    public static String LAYOUT_ID_TEAMS_TABLET = "3";

    public static String LAYOUT_ID_VIDEO_PLAYER = "11";
    public static String LAYOUT_ID_LIVE = "200";
    public static String LAYOUT_ID_MULTI_CAMERA = "201";
    public static String LAYOUT_ID_WEBVIEW_WITH_NAVIGATION = "90";
    public static String LAYOUT_ID_WEBVIEW_WITHOUT_NAVIGATION = "91";
    public static String LAYOUT_ID_APPLICATION_MESSAGE = "777";
    public static String LAYOUT_ID_VERSION_BLOCK = "50";
    /**
     * Not placed in either layout table, so getLayoutClassName returns null for this id.
     */
    public static String LAYOUT_ID_MOREAPPS_NAVIGATION = "100";
    public static String LAYOUT_ID_SETTINGS = "9000";

    /**
     * Each cache stays null until its getter first runs. After that, every call returns the same
     * map instance, so any change made to it is seen by all callers.
     */
    public static Map<String, String> mobileMap = null;
    public static Map<String, String> tabletMap = null;

    public static Map<String, String> contentsMap = null;

    public static String SMS_VOTE_BOARD_ID = "5000292";

    /*Constructor*/
   public Constants(){
        //Constructor
    }

    /*Getters mobile/tablet layouts*/
    public static Map<String, String> getMobileLayouts(){
        // Built once and reused. The check-then-assign is not synchronized.
        if(mobileMap != null){
            return mobileMap;
        }
        // Values are canonical class names rather than Class objects, so callers must resolve them
        // by name.
        Map<String, String> map = new HashMap<>();
        map.put(LAYOUT_ID_HOME, HomeMobileFragment.class.getCanonicalName());

        //Content List
        map.put(LAYOUT_ID_NEWS_LIST, ContentListFragment.class.getCanonicalName());
        map.put(LAYOUT_ID_COMMON_LIST, ContentListFragment.class.getCanonicalName());
        //Deatil
        map.put(LAYOUT_ID_NEWS_DETAIL, HTMLContentDetailFragment.class.getCanonicalName());

        map.put(LAYOUT_ID_ART_LIST, ContentListFragment.class.getCanonicalName());
        map.put(LAYOUT_ID_ART_DETAIL, ArticleFragment.class.getCanonicalName());

        //Content List
        map.put(LAYOUT_ID_VIDEO_LIST, ContentListFragment.class.getCanonicalName());
        map.put(LAYOUT_ID_VIDEO_DETAIL, HTMLContentDetailFragment.class.getCanonicalName());
        //Content List
        map.put(LAYOUT_ID_PHOTO_LIST, ContentListFragment.class.getCanonicalName());
        map.put(LAYOUT_ID_PHOTO_DETAIL, ContentPGLDetailActivity.class.getCanonicalName());
        //Content List
        map.put(LAYOUT_ID_AUD_LIST, ContentListFragment.class.getCanonicalName());
        //Detail
        map.put(LAYOUT_ID_AUD_DETAIL, HTMLContentDetailFragment.class.getCanonicalName());

        map.put(LAYOUT_ID_PROGRAM_LIST, ContentListFragment.class.getCanonicalName());

        //Video Player
        map.put(LAYOUT_ID_VIDEO_PLAYER, VideoPlayerFragment.class.getCanonicalName());
        map.put(LAYOUT_ID_LIVE, VideoLiveStreamFragment.class.getCanonicalName());


        //Teams
        map.put(LAYOUT_ID_TALENTS_MOBILE, TalentListFragment.class.getCanonicalName());
        //--> Detail
        map.put(LAYOUT_ID_TALENTDETAIL_MOBILE, TalentDetailFragment.class.getCanonicalName());

        //Votes
        map.put(LAYOUT_ID_VOTE_LIST, VoteFragment.class.getCanonicalName());

        //Message
        map.put(LAYOUT_ID_APPLICATION_MESSAGE, BlockMessageFragment.class.getCanonicalName());

        //WebViews
        map.put(LAYOUT_ID_WEBVIEW_WITH_NAVIGATION, WebViewFragment.class.getCanonicalName());

        map.put(LAYOUT_ID_WEBVIEW_WITHOUT_NAVIGATION, WebViewFragment.class.getCanonicalName());

        map.put(LAYOUT_ID_VERSION_BLOCK, VersionBlockFragment.class.getCanonicalName());

        map.put(LAYOUT_ID_SETTINGS, SettingsActivity.class.getCanonicalName());

        //GH COMMON
        map.put(LAYOUT_ID_MULTI_CAMERA, MultiCameraFragment.class.getCanonicalName());

        mobileMap = map;
        return mobileMap;
    }

    /**
     * Unlike the mobile table, this one has no entries for the video detail, photo detail, vote
     * list and the two talent ids, and it adds the tablet teams id. For example, looking up "15"
     * on a tablet returns null.
     */
    public static Map<String, String> getTabletLayouts(){
        if(tabletMap != null){
            return tabletMap;
        }
        Map<String, String> map = new HashMap<>();
        map.put(LAYOUT_ID_HOME, HomeTabletFragment.class.getCanonicalName());
        //Content List
        map.put(LAYOUT_ID_NEWS_LIST, ContentListFragment.class.getCanonicalName());
        map.put(LAYOUT_ID_COMMON_LIST, ContentListFragment.class.getCanonicalName());

        //De4tail
        map.put(LAYOUT_ID_NEWS_DETAIL, HTMLContentDetailFragment.class.getCanonicalName());


        map.put(LAYOUT_ID_ART_LIST, ContentListFragment.class.getCanonicalName());
        map.put(LAYOUT_ID_ART_DETAIL, ArticleFragment.class.getCanonicalName());

        //Content List
        map.put(LAYOUT_ID_VIDEO_LIST, ContentListFragment.class.getCanonicalName());
        //Content List
        map.put(LAYOUT_ID_PHOTO_LIST, ContentListFragment.class.getCanonicalName());
        //Content List
        map.put(LAYOUT_ID_AUD_LIST, ContentListFragment.class.getCanonicalName());
        //Detail
        map.put(LAYOUT_ID_AUD_DETAIL, HTMLContentDetailFragment.class.getCanonicalName());
        map.put(LAYOUT_ID_PROGRAM_LIST, ContentListFragment.class.getCanonicalName());

        //Video Player
        map.put(LAYOUT_ID_VIDEO_PLAYER, VideoPlayerFragment.class.getCanonicalName());
        map.put(LAYOUT_ID_LIVE, VideoLiveStreamFragment.class.getCanonicalName());

        //Teams
        map.put(LAYOUT_ID_TEAMS_TABLET, TeamsFragment.class.getCanonicalName());

        //Message
        map.put(LAYOUT_ID_APPLICATION_MESSAGE, BlockMessageFragment.class.getCanonicalName());

        //WebViews
        map.put(LAYOUT_ID_WEBVIEW_WITH_NAVIGATION, WebViewFragment.class.getCanonicalName());
        map.put(LAYOUT_ID_WEBVIEW_WITHOUT_NAVIGATION, WebViewFragment.class.getCanonicalName());

        map.put(LAYOUT_ID_VERSION_BLOCK, VersionBlockFragment.class.getCanonicalName());

        //GH COMMON
        map.put(LAYOUT_ID_MULTI_CAMERA, MultiCameraFragment.class.getCanonicalName());

        map.put(LAYOUT_ID_SETTINGS, SettingsActivity.class.getCanonicalName());

        tabletMap = map;
        return tabletMap;
    }

    /**
     * Content types not listed here get no layout id. Several types share one detail layout; for
     * example, VID and VOD both go to "15", which the mobile table resolves to
     * HTMLContentDetailFragment.
     */
    public static Map<String, String> getContentLayouts() {
       if (contentsMap != null) {
           return contentsMap;
       }

        Map<String, String> map = new HashMap<>();

        map.put(Content.CONTENT_TYPE_NWS, Constants.LAYOUT_ID_NEWS_DETAIL);
        map.put(Content.CONTENT_TYPE_POS, Constants.LAYOUT_ID_NEWS_DETAIL);
        map.put(Content.CONTENT_TYPE_ART, Constants.LAYOUT_ID_ART_DETAIL);
        map.put(Content.CONTENT_TYPE_AUD, Constants.LAYOUT_ID_AUD_DETAIL);
        map.put(Content.CONTENT_TYPE_VID, Constants.LAYOUT_ID_VIDEO_DETAIL);
        map.put(Content.CONTENT_TYPE_VOD, Constants.LAYOUT_ID_VIDEO_DETAIL);
        map.put(Content.CONTENT_TYPE_PGL, Constants.LAYOUT_ID_PHOTO_DETAIL);
        map.put(Content.CONTENT_TYPE_PBP, Constants.LAYOUT_ID_PHOTO_DETAIL);
        map.put(Content.CONTENT_TYPE_PBL, Constants.LAYOUT_ID_PHOTO_DETAIL);
        map.put(Content.CONTENT_TYPE_PGV, Constants.LAYOUT_ID_PHOTO_DETAIL);

        contentsMap = map;
        return map;
    }



    public static String getLayoutTitleForContentId(String contentId, Context context) {
        // A null argument returns this literal text rather than a string resource.
        if (contentId == null || context == null) return "NOTICIAS";
        String contentType = Content.getContentType(contentId);

        // A content id whose type cannot be found falls back to the news detail title, the same as
        // any unlisted type such as ART.
        if (contentType == null) return context.getString(R.string.panel_name_detail_nws);

        if (contentType.equalsIgnoreCase(Content.CONTENT_TYPE_NWS)) {
            return context.getString(R.string.panel_name_detail_nws);
        } else if (contentType.equalsIgnoreCase(Content.CONTENT_TYPE_POS)) {
            return context.getString(R.string.panel_name_detail_pos);
        } else if (contentType.equalsIgnoreCase(Content.CONTENT_TYPE_VID)) {
            return context.getString(R.string.panel_name_detail_vid);
        } else if (contentType.equalsIgnoreCase(Content.CONTENT_TYPE_PGL) || contentType.equalsIgnoreCase(Content.CONTENT_TYPE_PBL) || contentType.equalsIgnoreCase(Content.CONTENT_TYPE_PBP) || contentType.equalsIgnoreCase(Content.CONTENT_TYPE_PGV)) {
            return context.getString(R.string.panel_name_detail_pgl);
        } else if (contentType.equalsIgnoreCase(Content.CONTENT_TYPE_AUD)) {
            // Audio content uses the audio list panel name, not a detail name.
            return context.getString(R.string.panel_name_aud_list);
        } else {
            return context.getString(R.string.panel_name_detail_nws);
        }
    }

    /*Attributed string for splited titles*/
    @SuppressLint("DefaultLocale")
    public static Spannable getAttributedStringFromTitle(String title, Context context) {
        // An empty or null title returns null, which lets setLayoutTitleToTextView clear the view.
        if (title == null || title.length() == 0 || context == null) return null;

        int coloPrimary = ContextCompat.getColor(context, R.color.textPrimaryColor);
        int colorAccent = ContextCompat.getColor(context, R.color.textAccentColor);

        // The whole title is shown in upper case in the default locale, while the split point
        // comes from the first space in the original title.
        Spannable spannableString = new SpannableString(title.toUpperCase());
        int indexSeparator = title.indexOf(" ");

        // A title with no space is coloured entirely in the primary colour.
        if (indexSeparator == -1)
            spannableString.setSpan(new ForegroundColorSpan(coloPrimary), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else{
            spannableString.setSpan(new ForegroundColorSpan(coloPrimary), 0, indexSeparator, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For "Ultimas noticias", the space is at index 7, so characters 0 to 6 get the
            // primary colour and 7 to 15, including the space, get the accent colour.
            spannableString.setSpan(new ForegroundColorSpan(colorAccent), indexSeparator, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /*Adds attributed title to textview*/
    public static void setLayoutTitleToTextView(String title, TextView textView) {
        // An empty title passes null to setText, which leaves the view showing no text.
        if (title == null || textView == null) return;

        textView.setText(getAttributedStringFromTitle(title, textView.getContext()));
    }

    public static String getLayoutClassName(String layoutId) {
        //Calculo del mapa a utilizar
        String className;

        if (layoutId == null) return null;

        Map<String, String> map;
        // The device type is checked on every call, so the table used follows ApplicationManager
        // at that moment.
        if(ApplicationManager.getInstance().isTablet()){
            map = Constants.getTabletLayouts();
        } else {
            map = Constants.getMobileLayouts();
        }

        try {
            // HashMap.get returns null for an unknown id, so that case reaches the debug log as
            // "null" rather than the catch branch.
            className = map.get(layoutId);
            BKMLog.logD("Layout for " + layoutId + ": " + className);
        } catch (Exception e) {
            className = null;
            BKMLog.logE("Layout not found for id " + layoutId);
        }
        return className;
    }


    //TYPEFACE ///////////////////////////////////////////////////////////////////////////////////
    public Typeface getTypeFaceWithName(String name)
    {
        // An instance method, unlike the rest, so a Constants object is needed to call it. The
        // font is read from the assets on every call.
        return Typeface.createFromAsset(ApplicationManager.getInstance().getContext().getAssets(), name);
    }

    public static String getBBTFileUrl(String file) {
        if (file == null) return null;
        return Configuration.getInstance().getBaseUrl() + "/bbtfile/" + file;
    }

    /**
     * Returns 1 unless either dimension exceeds its requested size. Otherwise it returns the
     * smaller of the two rounded ratios, so neither side ends up much below the request.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if(height > reqHeight || width > reqWidth){
            final int halfHeight = Math.round((float)height / (float)(reqHeight));
            final int halfWidth = Math.round((float)width / (float)(reqWidth));

            // For a 2000x1000 image with a 500x500 request, the ratios are round(1000/500)=2 and
            // round(2000/500)=4, so 2 is returned. A zero request size gives Infinity, which
            // Math.round makes Integer.MAX_VALUE.
            inSampleSize = (halfHeight < halfWidth) ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    /**
     * The path is folder plus fileName joined as-is, so folder must end with "/". Returns null for
     * a null folder or fileName, or when the asset cannot be opened.
     */
    public static Bitmap getImageFromAsset(Context context, String folder, String fileName, int width, int height) {
        Bitmap bmImage =  null;

        if(folder == null)
            return bmImage;

        if(fileName == null)
            return bmImage;

        try{
            AssetManager assets = context.getAssets();
            InputStream is = assets.open(folder + fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into options and allocates no pixels, and
            // that size is used to choose the sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;

            // The bounds pass has consumed the stream, so the asset is opened again for the real
            // decode.
            is.close();
            is = assets.open(folder + fileName);
            bmImage = BitmapFactory.decodeStream(is, null, options);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmImage;
    }

    /**
     * A static flag shared by the whole process, keeping its value until something resets it or
     * the process ends.
     */
    public static boolean GhHomeIntersticialDisplayed = false;

}
