/*
 * Holds one category, either read from a server JSON object or created empty. It implements
 * Serializable, so it can be written out through Java serialization.
 */
package com.CalvoNix.models;

import com.CalvoNix.utils.NetworkUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable {
    public String id, category, subject, title, Image;
    public int count;
    public boolean updated;

    public Category() {
        id = "";
        category = "";
        subject = "";
        title = "";
        Image = "";
        count = 0;
        updated = true;
    }

    public Category(JSONObject json) throws JSONException {
        id = "";
        category = "";
        subject = "";
        title = "";
        Image = "";
        count = 0;
        updated = true;

        // optString and optInt return an empty string or 0 for a missing key, so the defaults
        // above still hold in that case; the "Parent" value is stored in category.
        id = json.optString("CateID");
        subject = json.optString("SupjectID");
        category = json.optString("Parent");
        title = json.optString("Name");
        count = json.optInt("count");
        Image = NetworkUtils.correctUrl(json.optString("image"));
    }
}
