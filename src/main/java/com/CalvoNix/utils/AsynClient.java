/*
 * Runs one Action off the main thread. doInBackground sends a GET through JsonHandler or a
 * form-encoded POST through sendPOST, and onPostExecute passes the body to the action's doFunction
 * on the main thread. The action is kept in a field because onPostExecute receives only the result
 * string. AsyncTask runs doInBackground before onPostExecute, so the field is set by then.
 */
package com.CalvoNix.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.CalvoNix.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;

public class AsynClient extends AsyncTask<Action, Void, String> {

    Action action;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Action... params) {

        // Only the first Action is run; any further arguments are ignored.
        action = params[0];
        String response = "";
        Log.wtf(MyApplication.TAG, "request url: " + action.url);

        if (action.method == Action.GET) {
            response = new JsonHandler().makeServiceCall(action.url);
        } else {
            try {
                // sendPOST catches its own I/O errors and returns an empty string, so a failed
                // POST still reaches doFunction, as "" rather than null.
                response = sendPOST();
            } catch (Exception e) {
                Log.e(MyApplication.TAG, "sendPOST Exsepsion: " + e.getMessage());
            }
        }
        Log.e(MyApplication.TAG, "Response from url: " + response);

        return response;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        Log.e(MyApplication.TAG, "Action.responseCode from server: " + Action.responseCode);

        // Only a null result is skipped; an empty body is still handed to doFunction, which must
        // cope with it.
        if (result != null) {
            try {
                action.doFunction(result);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(MyApplication.TAG, "JSONExceptionJSONExceptionJSONExceptionJSONException");
            }

        } else {
            Log.e(MyApplication.TAG, "Couldn't get json from server.");
        }
    }

    private String sendPOST() {
        String line = "";
        HttpURLConnection connection = null;
        try {
            URL url = new URL(action.url);
            StringBuilder sb = new StringBuilder();
            Map<String, Object> params = action.params;
            //Loop through all the post data and append it to StringBuilder, separated by a &
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The separator goes before every pair except the first. For example, {a=1, b="x
                // y"} becomes a=1&b=x+y, in HashMap iteration order, which is not fixed.
                if (sb.length() != 0) sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            //Populate the bytes to be sent
            byte[] postData = sb.toString().getBytes("UTF-8");
            Log.e(MyApplication.TAG, "postData == " + sb);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length is the byte count of the UTF-8 body, not its character count, so each
            // non-ASCII character adds two or more bytes.
            connection.setRequestProperty("Content-Length", String.valueOf(postData.length));
            connection.setDoOutput(true);
            connection.getOutputStream().write(postData);
            connection.getOutputStream().close();

            // Stored before the body is read. For error statuses getInputStream throws an
            // IOException, so the status code is kept while the method returns "".
            Action.responseCode = connection.getResponseCode();

            Reader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (int value; (value = reader.read()) >= 0; ) {
                builder.append((char) value);
            }
            reader.close();
            line = builder.toString();
            System.out.println(line);
        }  catch (ProtocolException e) {
            Log.e(MyApplication.TAG, "sendPOST ProtocolException: " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e(MyApplication.TAG, "sendPOST ProtocolException: " + e.getMessage());
        } catch (MalformedURLException e) {
            Log.e(MyApplication.TAG, "sendPOST ProtocolException: " + e.getMessage());
        }  catch(IOException e){
            Log.e(MyApplication.TAG, "sendPOST IOException: " + e.toString());
        } finally {
            // Runs on success and after every caught failure, releasing the connection either way.
            if (connection != null) connection.disconnect();
        }

        return line;
    }
}
