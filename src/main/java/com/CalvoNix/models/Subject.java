/*
 * Holds one subject, either from the server or empty, with a count and an updated flag that both
 * constructors set to true.
 */
package com.CalvoNix.models;

import com.CalvoNix.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Subject {
    public String id, title, Image;
    public int count;
    public boolean updated;

    public Subject() {
        id = "";
        title = "";
        Image = "";
        count = 0;
        updated = true;
    }

    public Subject(JSONObject json) throws JSONException {
        id = "";
        title = "";
        Image = "";
        count = 0;
        updated = true;

        id = json.optString("SupjectID");
        title = json.optString("Name");
        count = json.optInt("count");
        // Reads the key "Image" with a capital letter; org.json keys are case-sensitive, so a
        // lowercase "image" would not match here.
        Image = NetworkUtils.correctUrl(json.optString("Image"));
    }
}
