package com.CalvoNix.utils;

/**
 * A class where i added all apis urls , include options .
 */
public class Urls {
    // The calvonix.root setting (a system property) points the app at another server.
    public static String root = System.getProperty("calvonix.root", "http://bookshelf-api.example");
    /**
     * These are built once when the class loads. Changing root later does not update api or any of
     * the URLs below.
     */
    public static String api = root+"/api/";
    // the roots of all requests.
    public static String subjects = api;
    public static String notifications = api+"notifications.php";
    public static String categories = api+"cate.php";
    public static String search = api+"search.php";
    public static String options = api+"optionsV3.php";
    /**
     * Ends with "time=", so callers append the time value directly.
     */
    public static String updates = api+"updates.php?time=";
    // url that returns book details.
    public static String book = root+"/book.php?do=view&bookID=";
    // url that returns book details to print .
    public static String print = root+"/print.php";
}
