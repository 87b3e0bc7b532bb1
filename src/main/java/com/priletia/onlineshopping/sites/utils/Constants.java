package com.priletia.onlineshopping.sites.utils;

public class Constants {

    public static final String Images_URL = "http://sitelist.example/api/image/";

    public static final String translatorURL = "http://sitelist.example/api/product/translator.php";
    public static final String social_mediaURL = "http://sitelist.example/api/product/social_media.php";
    public static final String online_shoppingURL = "http://sitelist.example/api/product/online_shopping.php";
    public static final String mail_siteURL = "http://sitelist.example/api/product/mail_site.php";
    public static String file_sharing_driveURL = "http://sitelist.example/api/product/file_sharing_drive.php";
    public static final String news_siteURL = "http://sitelist.example/api/product/news_site.php";
    public static final String sports_siteURL = "http://sitelist.example/api/product/sports_site.php";
    public static final String live_tvURL = "http://sitelist.example/api/product/live_tv.php";
    public static final String live_musicURL = "http://sitelist.example/api/product/live_music.php";
    public static String movie_bookingURL = "http://sitelist.example/api/product/movie_booking.php";
    public static final String bus_bookingURL = "http://sitelist.example/api/product/bus_booking.php";
    public static final String train_bookingURL = "http://sitelist.example/api/product/train_booking.php";
    public static final String airline_bookingURL = "http://sitelist.example/api/product/airline_booking.php";
    public static final String hotel_bookingURL = "http://sitelist.example/api/product/hotel_booking.php";
    public static final String cab_bookingURL = "http://sitelist.example/api/product/cab_booking.php";
    public static final String study_materialURL = "http://sitelist.example/api/product/study_material.php";
    public static final String goverment_jobURL = "http://sitelist.example/api/product/goverment_job.php";
    public static final String job_applyURL = "http://sitelist.example/api/product/job_apply.php";
    public static final String epaperURL = "http://sitelist.example/api/product/epaper.php";
    public static int TIMELIMIT = 60000;

}
