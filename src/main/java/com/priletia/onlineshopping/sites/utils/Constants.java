/*
 * Holds the server base used to build image URLs and one list endpoint per site category; the
 * category screens pass these to their fetch tasks, as Translator_Frag does with translatorURL.
 * Images_URL is a prefix that gets a file name taken from the JSON appended to it. Most fields are
 * final, but file_sharing_driveURL, movie_bookingURL and TIMELIMIT are not, so any code can
 * reassign them at runtime and every reader then sees the new value.
 */
package com.priletia.onlineshopping.sites.utils;

public class Constants {

    public static final String Images_URL = "https://sitelist.example/api/image/";

    public static final String translatorURL = "https://sitelist.example/api/product/translator.php";
    public static final String social_mediaURL = "https://sitelist.example/api/product/social_media.php";
    public static final String online_shoppingURL = "https://sitelist.example/api/product/online_shopping.php";
    public static final String mail_siteURL = "https://sitelist.example/api/product/mail_site.php";
    public static String file_sharing_driveURL = "https://sitelist.example/api/product/file_sharing_drive.php";
    public static final String news_siteURL = "https://sitelist.example/api/product/news_site.php";
    public static final String sports_siteURL = "https://sitelist.example/api/product/sports_site.php";
    public static final String live_tvURL = "https://sitelist.example/api/product/live_tv.php";
    public static final String live_musicURL = "https://sitelist.example/api/product/live_music.php";
    public static String movie_bookingURL = "https://sitelist.example/api/product/movie_booking.php";
    public static final String bus_bookingURL = "https://sitelist.example/api/product/bus_booking.php";
    public static final String train_bookingURL = "https://sitelist.example/api/product/train_booking.php";
    public static final String airline_bookingURL = "https://sitelist.example/api/product/airline_booking.php";
    public static final String hotel_bookingURL = "https://sitelist.example/api/product/hotel_booking.php";
    public static final String cab_bookingURL = "https://sitelist.example/api/product/cab_booking.php";
    public static final String study_materialURL = "https://sitelist.example/api/product/study_material.php";
    public static final String goverment_jobURL = "https://sitelist.example/api/product/goverment_job.php";
    public static final String job_applyURL = "https://sitelist.example/api/product/job_apply.php";
    public static final String epaperURL = "https://sitelist.example/api/product/epaper.php";
    /**
     * Not final, so it is shared mutable state for every class that reads it.
     */
    public static int TIMELIMIT = 60000;

}
