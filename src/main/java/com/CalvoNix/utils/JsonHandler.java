package com.CalvoNix.utils;

import android.util.Log;

import com.CalvoNix.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the GET requests of {@link AsynClient}.
 */
public class JsonHandler {

    /**
     * Returns the response body read as UTF-8, or null when the request fails. Spaces and
     * non-ASCII characters in the url are percent-encoded (UTF-8) before sending; escapes already
     * in it are kept.
     */
    public String makeServiceCall(String reqUrl) {
        HttpURLConnection conn = null;
        try {
            StringBuilder ascii = new StringBuilder();
            for (byte b : reqUrl.getBytes("UTF-8")) {
                ascii.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xFF) : String.valueOf((char) b));
            }
            conn = (HttpURLConnection) new URL(ascii.toString()).openConnection();
            conn.setRequestMethod("GET");
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(MyApplication.TAG, "makeServiceCall: " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
