/*
 * Holds one ad entry built from a JSON object, reading its id, url, count and image fields; a
 * missing key gives an empty string or zero.
 */
package com.CalvoNix.models;

import com.CalvoNix.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad {
    public String id, url, Image;
    public int count;

    public Ad(JSONObject json) throws JSONException {
        id = "";
        url = "";
        Image = "";
        count = 0;

        id = json.optString("id");
        url = json.optString("url");
        count = json.optInt("count");
        Image = NetworkUtils.correctUrl(json.optString("image"));
    }
}
