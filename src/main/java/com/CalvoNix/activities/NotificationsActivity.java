/*
 * Screen that lists notifications fetched from the server. On opening, it asks MyAdMob to show an
 * interstitial ad. An empty adapter is attached at once and replaced when the server response
 * arrives. When ads are enabled, it shows the AdMob banner and the two image banners, taking their
 * data from MainActivity's static ads list.
 */
package com.CalvoNix.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvoNix.MyApplication;
import com.CalvoNix.R;
import com.CalvoNix.adapters.NotificationsAdapter;
import com.CalvoNix.models.Ad;
import com.CalvoNix.models.Notification;
import com.CalvoNix.utils.Action;
import com.CalvoNix.utils.AsynClient;
import com.CalvoNix.utils.MyActivity;
import com.CalvoNix.utils.MyAdMob;
import com.CalvoNix.utils.PreferenceManager;
import com.CalvoNix.utils.TextUtils;
import com.CalvoNix.utils.Urls;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends MyActivity {

    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    public ArrayList<Notification> lista = new ArrayList<Notification>();
    NotificationsAdapter adapter;
    AdView adView; // for admob Advertising platform
    SimpleDraweeView banner1, banner2;
    boolean isAdsActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, using only the application context.
        MyAdMob.showInterstitial(getApplicationContext());
        setContentView(R.layout.activity_notifications);
        isAdsActive = PreferenceManager.IsAdsActive(getApplicationContext());
        setupToolbar(); // set up Toolbar for Notifications
        recyclerView = findViewById(R.id.lista);
        layoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // The list is attached while still empty, so the screen shows at once and getData swaps in
        // the real data later.
        adapter = new NotificationsAdapter(lista);
        recyclerView.setAdapter(adapter);
        if (isAdsActive) {
            initAdmob();
            // Reuses the ads that MainActivity.getData parsed. If that list is empty, for example
            // after MainActivity's offline path, no image banners appear.
            initAds(MainActivity.ads);
        }
        getData(); // get Notification objects to be shown in the App

    } // End of onCreate


    public void getData() {

        Action action = new Action(getApplication()) {
            @Override
            public void doFunction(String json) {
                // lista is replaced, not filled, so a new adapter is built over the new list.
                lista = parseNotifications(json);
                adapter = new NotificationsAdapter(lista);
                recyclerView.setAdapter(adapter);
            }
        };
        action.url = Urls.notifications;
        new AsynClient().execute(action);
    }

    private void setupToolbar() {
    /*
        Setup Toolbar for notifications and
        set the notifications string in title
     */
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(null);
        TextView title = findViewById(R.id.toolbar_title);
        title.setTypeface(TextUtils.getFont(getApplicationContext()));
        title.setText(getText(R.string.notifications));

        ImageView search = findViewById(R.id.toolbar_right);
        ImageView back = findViewById(R.id.toolbar_left);
        search.setVisibility(View.GONE);
        back.setVisibility(View.GONE);

    }


    void initAdmob() {
        adView = findViewById(R.id.admob);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Needs at least two ads: with fewer, the banners stay as the layout sets them. With more,
     * only the first two are used.
     */
    public void initAds(List<Ad> ads) {
        View banners = findViewById(R.id.banners);
        boolean isAdsActive = PreferenceManager.IsAdsActive(getApplicationContext());
        if (isAdsActive) {
            // two banners are shown, so both ads are needed
            if (ads.size() > 1) {
                banners.setVisibility(View.VISIBLE);
                banner1 = findViewById(R.id.firstBanner);
                banner2 = findViewById(R.id.secondBanner);
                final Ad ad1 = ads.get(0);
                final Ad ad2 = ads.get(1);
                banner1.setImageURI(ad1.Image);
                Log.e(MyApplication.TAG, "Ads 1 url " + ad1.Image);
                banner2.setImageURI(ad2.Image);
                Log.e(MyApplication.TAG, "Ads 2 url " + ad2.Image);
                banner1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openWebPage(NotificationsActivity.this.getApplicationContext(), ad1.url);
                    }
                });
                banner2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openWebPage(NotificationsActivity.this.getApplicationContext(), ad2.url);
                    }
                });
            }
        }

    }

    /* open web link by using Uri
    */
    public static void openWebPage(Context context, String url) {
        try {
            if (URLUtil.isValidUrl(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // needed when started from the application context
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // increase AdMob Advertising when open any link by App
                MyAdMob.increase();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "عذرا، ليس لديك متصفح واب لفتح الرابط !", Toast.LENGTH_LONG).show();
        }
    }

}
