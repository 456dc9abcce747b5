/*
 * Holds one book or file entry from the server and copies its marked and read flags into the local
 * database through MyDataBase. Each setter opens the database, writes and closes it, so the flag
 * in memory and the stored row change together.
 */
package com.CalvoNix.models;

import android.content.Context;

import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class File {
    public String id, subject, category, title, description, url, views, downloads, Image;

    public boolean marked, read;

    public File() {
        id = "";
        subject = "";
        category = "";
        title = "";
        description = "";
        url = "";
        views = "";
        downloads = "";
        Image = "";
        marked = false;
        read = false;
    }


    public File(JSONObject json) throws JSONException {
        id = "";
        subject = "";
        category = "";
        title = "";
        description = "";
        url = "";
        views = "";
        downloads = "";
        Image = "";
        marked = false;
        read = false;

        // Each key fills one field. Views and downloads are kept as strings, and a missing key
        // leaves an empty string.
        id = json.optString("BookID");
        category = json.optString("CateID");
        subject = json.optString("SupjectID");
        title = json.optString("Name");
        description = json.optString("Description");
        url = json.optString("Url");
        views = json.optString("Views");
        downloads = json.optString("Downloads");
        Image = NetworkUtils.correctUrl(json.optString("image"));

    }

    public boolean isMarked() {
        return marked;
    }

    public void setAsMarked(Context context, boolean marked) {
        this.marked = marked;

        MyDataBase db = new MyDataBase(context);
        db.openToWrite();

        // Writes to the database on every call, even when the flag has not changed.
        if (marked) db.marked(id);
        else db.unmarked(id);

        db.close();
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(Context context, boolean read) {
        // Skips database work when the flag already matches, so repeated calls cost nothing; a
        // real change also refreshes the stored read date.
        if (read != this.read) {
            MyDataBase db = new MyDataBase(context);
            db.openToRead();

            if (read) db.markAsRead(id);
            else db.markAsUnread(id);
            db.updateReadDate(id);

            db.close();

            // Set only after the database calls return, so an exception from them leaves the old
            // value in memory.
            this.read = read;
        }
    }
}
