package com.CalvoNix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DoConnection {

    /**
     * Static and shared. When a request fails, getFrom and postData return whatever an earlier
     * call stored, or null before any success.
     */
    public static String response;

    public static String getFrom(String myurl) {

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String aDataRow = "";
            StringBuilder aBuffer = new StringBuilder();
            // readLine drops line breaks, so rows are joined with no separator.
            while ((aDataRow = in.readLine()) != null) { aBuffer.append(aDataRow); }
            conn.disconnect();
            response = aBuffer.toString();
        } catch (IOException e) { e.printStackTrace(); }

        return response;
    }

    public static JSONObject getJsonFrom(String url) {
        // Falls back to this empty object when the response is not valid JSON.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj = new JSONObject(getFrom(url));
        } catch (JSONException e) { e.printStackTrace(); }

        return jsonObj;
    }

    public String postData(String myurl, String par) {
        try {
            URL url = new URL(myurl);
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            // Uses the default character set, and par is sent as given with no encoding added.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(par);
            wr.flush();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

// Read Server Response
            while((line = reader.readLine()) != null) {
                sb.append(line);
            }
            response = sb.toString();
            wr.close();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * The download runs on the calling thread. If it fails, a null bitmap is set, which clears the
     * view.
     */
    public void setImageFrom(String myurl, ImageView img) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(myurl);
            bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
        } catch (IOException e) { e.printStackTrace(); }
        img.setImageBitmap(bitmap);
    }
}
