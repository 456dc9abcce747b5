/*
 * Acts as a launch gate. onCreate calls prepare, which retries every 10 seconds through the
 * Handler while the device is offline; once online, getData fetches a JSON options record from
 * Urls.options. The response handler compares the server version with the local version field,
 * stores ad settings in MyAdMob statics and PreferenceManager, decides from the stored last-popup
 * time and count whether a popup is due, and fills MainActivity's static popup fields before
 * launching MainActivity. A server version above the local one sends the user to the store listing
 * instead. onDestroy clears the Handler so no queued retry runs after the activity is gone.
 */
package com.CalvoNix.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.CalvoNix.MyApplication;
import com.CalvoNix.R;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.utils.Action;
import com.CalvoNix.utils.AsynClient;
import com.CalvoNix.utils.MyAdMob;
import com.CalvoNix.utils.NetworkUtils;
import com.CalvoNix.utils.PreferenceManager;
import com.CalvoNix.utils.Urls;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Limits the offline toast to the first failed check, not every 10-second retry.
     */
    boolean toastFirstTime = true;
    /**
     * Popup count for the current day; getData loads it from preferences, sends it to the server,
     * then updates it in the callback before saving it.
     */
    int popNbr = 0;
    /**
     * Local options version, sent as the v parameter; a server version above it forces the store
     * redirect.
     */
    int version = 4;
    /**
     * Created while the activity is constructed, so the delayed retries posted by prepare run on
     * that thread's looper.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        prepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so a retry queued by prepare
        // cannot reach getData after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    protected void prepare() {
        // Restores the interstitial mode that a previous successful getData saved, so MyAdMob has
        // a value even when the fetch below never happens.
        MyAdMob.admob_interstitial_mode = PreferenceManager.getAdmobInterstitialMode(getApplicationContext());
        if (!NetworkUtils.isOnline(getApplicationContext())) {
            MyAdMob.getInstance().loadInterstitialAd(getApplicationContext());
            if (toastFirstTime) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_network), Toast.LENGTH_LONG).show();
                toastFirstTime = false;
            }

            // Each retry posts one new delayed run. onDestroy cancels the pending one.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepare();
                }
            }, 10 * 1000);

        } else {
            // Online: the callback in getData ends in either launch or goToStore.
            getData();
        }
    }

    protected void launch() {
        // finish removes the welcome screen, so Back from MainActivity does not return here.
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    public void getData() {
        // Read before the request so the stored time and count go out in the query string; final
        // so the callback can compare against it.
        final long time = PreferenceManager.getLastTimePopupShowed(getApplicationContext());
        popNbr = PreferenceManager.getNbrPopupShowed(getApplicationContext());
        Action action = new Action(getApplication()) {
            @Override
            public void doFunction(String json) throws JSONException {
                JSONObject object = new JSONObject(json);
                // A missing or non-numeric version reads as 0, which always passes the check
                // below.
                int serverVersion = object.optInt("version", 0);
                if (serverVersion <= version) {
                    // Any offline_mode other than "1" opens the database for writing and calls
                    // destroy on it; a missing key counts as "1" and leaves it alone.
                    if (!object.optString("offline_mode", "1").equals("1")) {
                        new MyDataBase(context).openToWrite().destroy().close();
                    }

                    String admob = object.optString("admob_activation", "1");
                    // Missing keys fall back to mode 0, 3 pages and 6 clicks, written straight
                    // into MyAdMob's static fields.
                    MyAdMob.admob_interstitial_mode = object.optInt("admob_interstitial_mode", 0);
                    MyAdMob.admob_interstitial_pages = object.optInt("admob_interstitial_pages", 3);
                    MyAdMob.admob_interstitial_clicks = object.optInt("admob_interstitial_clicks", 6);

                    Log.e(MyApplication.TAG, " admob_activation: " + admob + " admob_interstitial_mode: " + MyAdMob.admob_interstitial_mode
                            + " admob_interstitial_pages: " + MyAdMob.admob_interstitial_pages + " admob_interstitial_clicks: " + MyAdMob.admob_interstitial_clicks);

                    // Only exactly "1" turns ads on, and a missing key defaults to "1", so ads
                    // stay on when the server omits it.
                    if (admob.equals("1")) {
                        PreferenceManager.setAdsActive(getApplicationContext(), true);
                    } else {
                        PreferenceManager.setAdsActive(getApplicationContext(), false);
                    }
                    // Persisted so prepare can restore the mode on the next launch before any
                    // network call.
                    PreferenceManager.setAdmobInterstitialMode(getApplicationContext(), MyAdMob.admob_interstitial_mode);

                    // Popup logic runs only when active is "1"; a missing key reads as "0" and the
                    // code goes straight to launch.
                    String active = object.optString("active", "0");
                    Log.e(MyApplication.TAG, "active: " + active);
                    if (active.equals("1")) {
                        // The server's time is treated as now, so the day comparison below does
                        // not depend on the device clock.
                        long serverTime = object.optLong("time", 0);
                        int popPerDay = object.optInt("popup_per_day", 0);
                        Calendar calendar1 = Calendar.getInstance();
                        Calendar calendar2 = Calendar.getInstance();
                        calendar1.setTimeInMillis(serverTime);
                        calendar2.setTimeInMillis(time);
                        Log.e(MyApplication.TAG, "last time: " + time);
                        Log.e(MyApplication.TAG, "server time: " + serverTime);
                        Log.e(MyApplication.TAG, "last day: " + calendar1.get(Calendar.DAY_OF_YEAR));
                        Log.e(MyApplication.TAG, "server day: " + calendar2.get(Calendar.DAY_OF_YEAR));
                        Log.e(MyApplication.TAG, "popNbr: " + popNbr);
                        Log.e(MyApplication.TAG, "popPerDay: " + popPerDay);
                        boolean popupShowMe;
                        // Days are matched on YEAR and DAY_OF_YEAR. With popPerDay 3 and a stored
                        // count of 2 on the same day, the count becomes 3 and the popup shows. The
                        // next launch that day shows nothing. A different day resets the count to
                        // 1 and always shows, even when popPerDay is 0.
                        if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
                                && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
                            Log.e(MyApplication.TAG, "same day -_- ");
                            if (popNbr < popPerDay) {
                                popNbr++;
                                popupShowMe = true;
                            } else {
                                popupShowMe = false;
                            }
                        } else {
                            popNbr = 1;
                            popupShowMe = true;
                        }
                        if (popupShowMe) {
                            // The server time becomes the new last-shown time, so the next launch
                            // compares against the day of this popup.
                            PreferenceManager.setLastTimePopupShowed(getApplicationContext(), serverTime);
                            PreferenceManager.setNbrPopupShowed(getApplicationContext(), popNbr);
                            Log.e(MyApplication.TAG, "wow ! new popup ads");
                            String fakeImage = "https://images.example/popup.jpg";
                            String fakeUrl = "https://www.facebook.com/example.page";
                            // Missing image or url keys fall back to the fixed defaults, and both
                            // pass through correctUrl.
                            MainActivity.popupImage = correctUrl(object.optString("image", fakeImage));
                            MainActivity.popupUrl = correctUrl(object.optString("url", fakeUrl));
                            MainActivity.popupCount = (object.optString("count", "1"));
                        }

                    }
                    // Reached for every accepted version, whether or not a popup was chosen.
                    launch();
                } else {
                    // Server version newer than the local one: a short toast, then the store;
                    // launch is not called, so this screen stays open.
                    Toast.makeText(context, "التطبيق يحتاج للتحديث", Toast.LENGTH_SHORT).show();
                    goToStore();
                }
            }
        };

        // The query carries platform, local version, last popup time and count; the count sent is
        // the stored value, not the one the callback may raise.
        action.url = Urls.options + "?os=android&v=" + version + "&time=" + time + "&nbr=" + popNbr;
        // AsynClient runs the action; the JSON handling is in doFunction above.
        new AsynClient().execute(action);
    }

    public static String correctUrl(String string) {
        if (string.contains("\\/")) {
            string = string.replace("\\", "");
        } else if (!string.startsWith("http://") && !string.startsWith("https://")) {
            string = "http://" + string;
        }
        return string;
    }

    public void goToStore() {
        // Tries the store app's market scheme first; the flags open it as a separate document task
        // that stays out of this app's history.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToGooglePlay = new Intent(Intent.ACTION_VIEW, uri);
        goToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToGooglePlay);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
