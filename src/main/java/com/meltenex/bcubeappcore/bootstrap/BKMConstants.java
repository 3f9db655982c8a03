/*
 * Process-wide settings held in public static, non-final fields, so any code can change them at
 * runtime; setConstants fills the log, tablet and app-info alias values. The instance methods
 * return empty defaults for the notification text and icon.
 */
package com.meltenex.bcubeappcore.bootstrap;

public class BKMConstants
{
    /*
     * General
     */
    public static boolean BKM_PRINT_LOGS;
    public static boolean BKM_IGNORE_NAVIGATION_MESSAGES = false;
    public static boolean BKM_IS_TABLET = false;
    /**
     * Layout alias that loadSplashScreen navigates to; it must be registered in the layout
     * category.
     */
    public static String BKM_SPLASH_LAYOUT = "3";
    public static String BKM_GET_APP_INFO_ALIAS;

    /*
     * Image compression values.
     */
    public static int IMAGE_COMPRESSION_NONE = 1;
    /**
     * Each compression level doubles the previous one: 1, 2, 4, 8, 16.
     */
    public static int IMAGE_COMPRESSION_MINIMUM = 2;
    public static int IMAGE_COMPRESSION_MEDIUM = 4;
    public static int IMAGE_COMPRESSION_HIGH = 8;
    public static int IMAGE_COMPRESSION_EXTREME = 16;

    public static int ORIENTATION_PORTRAIT = 1;
    public static int ORIENTATION_LANDSCAPE = 2;

    public static String DEVICE_TYPE_MOBILE = "MOBILE";
    public static String DEVICE_TYPE_TABLET = "TABLET";

    public BKMConstants(){}

    public String getNotificationHeaderText()
    {
        return "";
    }

    public int getNotificationIconResource()
    {
        return 0;
    }
}
