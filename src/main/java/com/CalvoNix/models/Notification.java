/*
 * Holds one notification parsed from a JSON object; id, message, type and time stay strings and
 * default to empty when absent.
 */
package com.CalvoNix.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification {
    public String id, time, type, message;

    public Notification(JSONObject json) throws JSONException {
        id = "";
        time = "";
        type = "";
        message = "";

        id = json.optString("id");
        message = json.optString("message");
        type = json.optString("type");
        time = json.optString("time");
    }
}
