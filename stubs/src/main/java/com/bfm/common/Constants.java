// Stand-in for the com.bfm SDK (not served anywhere): the intent extra names.
package com.bfm.common;

public class Constants {
    public static final String RSS_INTENT = "rss_intent";
    public static final String VIDEO_INTENT = "video_intent";
    public static final String YT_INTENT = "yt_intent";
}
