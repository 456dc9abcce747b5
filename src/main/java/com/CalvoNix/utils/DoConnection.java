/*
 * Static helpers for plain HTTP calls, plus an image loader. getFrom reads a whole response body
 * into the shared static field response, and getJsonFrom wraps that body in a JSONObject. postData
 * writes a raw body and stores its reply in the same field. That field is shared and assigned only
 * on success, so a failed call returns whatever an earlier call left there, or null if no call has
 * succeeded yet.
 */
package com.CalvoNix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DoConnection {

    public static String response;

    /**
     * Blocks while the request runs, so it has to be called off the main thread, where Android
     * rejects network I/O. readLine drops line breaks, so a multi-line body comes back joined into
     * one line.
     */
    public static String getFrom(String myurl) {

        HttpURLConnection conn = null;
        try {
            URL url = new URL(myurl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String aDataRow = "";
            StringBuilder aBuffer = new StringBuilder();
            while ((aDataRow = in.readLine()) != null) { aBuffer.append(aDataRow); }
            in.close();
            response = aBuffer.toString();
        } catch (IOException e) { e.printStackTrace(); }
        finally { if (conn != null) conn.disconnect(); }

        return response;
    }

    public static JSONObject getJsonFrom(String url) {
        // Falls back to this empty object when there is no response or it is not valid JSON.
        JSONObject jsonObj = new JSONObject();

        try {
            String json = getFrom(url);
            // The null check covers the case where no call has ever stored a response.
            if (json != null) jsonObj = new JSONObject(json);
        } catch (JSONException e) { e.printStackTrace(); }

        return jsonObj;
    }

    public String postData(String myurl, String par) {
        try {
            URL url = new URL(myurl);
            URLConnection conn = url.openConnection();
            // setDoOutput(true) makes an HTTP connection send a POST. par goes out as is, so the
            // caller must encode it, and no Content-Type is set.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(par);
            wr.flush();
            wr.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

// Read Server Response
            while((line = reader.readLine()) != null) {
                sb.append(line);
            }
            response = sb.toString();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * The download runs in the background and the bitmap is set on the main thread. If it fails, a
     * null bitmap is set, which clears the view.
     */
    public void setImageFrom(final String myurl, final ImageView img) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    URL url = new URL(myurl);
                    InputStream in = url.openConnection().getInputStream();
                    // decodeStream returns null for data it cannot decode, which also clears the
                    // view.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) { e.printStackTrace(); }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                img.setImageBitmap(bitmap);
            }
        }.execute();
    }
}
