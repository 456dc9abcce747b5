/*
 * Base for one server request: a subclass fills url, method and params, then AsynClient sends it
 * and passes the body to doFunction on the main thread. The parse helpers turn a response into
 * model lists; each reads one named array and builds one model per element. responseCode is
 * static, so every request shares it, and it holds the status of the last POST that got a reply.
 */
package com.CalvoNix.utils;

import android.content.Context;
import android.util.Log;

import com.CalvoNix.MyApplication;
import com.CalvoNix.models.Ad;
import com.CalvoNix.models.Category;
import com.CalvoNix.models.File;
import com.CalvoNix.models.Notification;
import com.CalvoNix.models.Subject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action: describes a request that is run by {@link AsynClient}.
 *
 * <p>Set {@link #url}, {@link #method} and {@link #params}, then handle the
 * server response in {@link #doFunction(String)}.</p>
 */
public abstract class Action {
    /**
     * Values for method; AsynClient sends any value other than GET as a POST.
     */
    public static final int GET = 0, POST = 1;
    public Context context;
    public String url = "";
    /**
     * Sent as form fields on POST; each value becomes text through String.valueOf, so a null value
     * is sent as "null".
     */
    public Map<String, Object> params = new HashMap<>();
    public int method = GET;
    public boolean needAuth = true, isMultiPart = false;
    public String filepath = "";

    /**
     * Starts at 200 and is overwritten only by AsynClient.sendPOST, so after a GET it still shows
     * an earlier status.
     */
    public static int responseCode = HttpURLConnection.HTTP_OK;

    /**
     * Called with the server response to process the json result.
     */
    public abstract void doFunction(String result) throws JSONException;

    /**
     * @param context The application context.
     */
    public Action(Context context) {
        this.context = context;
    }

    public ArrayList<Notification> parseNotifications(String response) {

        // If the response is not JSON or has no "data" array, the list comes back empty. If one
        // element fails, the elements before it are kept and the rest are dropped.
        ArrayList<Notification> datas = new ArrayList<>();

        try {
            JSONObject jsonObj = new JSONObject(response);

            // Getting JSON Array node
            JSONArray jsonDatas = jsonObj.getJSONArray("data");

            for (int i = 0; i < jsonDatas.length(); i++) {
                JSONObject jsonData = jsonDatas.getJSONObject(i);

                Notification data = new Notification(jsonData);
                datas.add(data);

            }
        } catch (JSONException e) {
            Log.e(MyApplication.TAG, "Json parsing error: " + e.getMessage());
        }

        return datas;
    }

    public ArrayList<Ad> parseAds(String response) {

        // Same shape as parseNotifications, but it reads the "ads" array.
        ArrayList<Ad> ads = new ArrayList<>();

        try {
            JSONObject jsonObj = new JSONObject(response);

            // Getting JSON Array node
            JSONArray jsonAds = jsonObj.getJSONArray("ads");

            for (int i = 0; i < jsonAds.length(); i++) {
                JSONObject jsonAd = jsonAds.getJSONObject(i);

                Ad ad = new Ad(jsonAd);
                ads.add(ad);

            }
        } catch (JSONException e) {
            Log.e(MyApplication.TAG, "Json parsing error: " + e.getMessage());
        }

        return ads;
    }

    public List<Subject> parseSubjects(String response) {

        // Reads the same "data" key as parseNotifications and parseCategories, so the caller must
        // choose the parser that matches the endpoint.
        List<Subject> subjects = new ArrayList<>();

        try {
            JSONObject jsonObj = new JSONObject(response);

            // Getting JSON Array node
            JSONArray jsonSubjects = jsonObj.getJSONArray("data");

            for (int i = 0; i < jsonSubjects.length(); i++) {
                JSONObject jsonSubject = jsonSubjects.getJSONObject(i);

                Subject subject = new Subject(jsonSubject);
                subjects.add(subject);

            }
        } catch (JSONException e) {
            Log.e(MyApplication.TAG, "Json parsing error: " + e.getMessage());
        }

        return subjects;
    }

    public ArrayList<Category> parseCategories(String response) {

        ArrayList<Category> categories = new ArrayList<>();

        try {
            JSONObject jsonObj = new JSONObject(response);

            // Getting JSON Array node
            JSONArray jsonCateIDs = jsonObj.getJSONArray("data");

            for (int i = 0; i < jsonCateIDs.length(); i++) {
                JSONObject jsonCategory = jsonCateIDs.getJSONObject(i);

                Category category = new Category(jsonCategory);
                categories.add(category);

            }
        } catch (JSONException e) {
            Log.e(MyApplication.TAG, "Json parsing error: " + e.getMessage());
        }

        return categories;
    }

    public List<File> parseFiles(String response) {

        // Books come from "books" rather than "data"; a failure partway through keeps the files
        // parsed before it.
        List<File> files = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(response);
            // Getting JSON Array node
            JSONArray jsonBooks = jsonObj.getJSONArray("books");
            for (int i = 0; i < jsonBooks.length(); i++) {
                JSONObject jsonBook = jsonBooks.getJSONObject(i);
                File file = new File(jsonBook);
                files.add(file);
            }
        } catch (JSONException e) {
            Log.e(MyApplication.TAG, "Json parsing error: " + e.getMessage());
        }
        return files;
    }

    /**
     * Function for parsing result in json format. You can override this function
     * to process your own data.
     *
     * @param result Response from the server url.
     * @return true if the "code" field is 0, otherwise false.
     */
    public boolean parse(String result) {
        // Invalid JSON, a missing "code" or a non-numeric code all land in the catch and give
        // false. For example, {"code":0} gives true and {"code":2} gives false.
        int code = 0;

        try {
            JSONObject json = new JSONObject(result);
            code = json.getInt("code");

        } catch (Exception e) {
            Log.e(MyApplication.TAG, "Json parsing error: " + e.getMessage());
            return false;
        }

        return code == 0;
    }
}
