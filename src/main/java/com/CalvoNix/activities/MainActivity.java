/*
 * Main screen that lists subjects, with a navigation drawer, a search box, optional ads and a
 * one-time popup. onCreate builds the views. When offline it reads subjects from the local
 * database, and falls back to the network if that is empty. When online, getUpdates first sends
 * the last check time, marks the returned categories and subjects as needing update, and saves the
 * new time; it then calls getData. getData parses ads and subjects from one response, calls bind
 * to show them, then writes the subjects to the database. The static ads list is filled here and
 * also read by NotificationsActivity.
 */
package com.CalvoNix.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvoNix.MyApplication;
import com.CalvoNix.R;
import com.CalvoNix.adapters.SubjectsAdapter;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.models.Ad;
import com.CalvoNix.models.Subject;
import com.CalvoNix.utils.Action;
import com.CalvoNix.utils.AsynClient;
import com.CalvoNix.utils.CustomTypefaceSpan;
import com.CalvoNix.utils.MyActivity;
import com.CalvoNix.utils.MyAdMob;
import com.CalvoNix.utils.NetworkUtils;
import com.CalvoNix.utils.PreferenceManager;
import com.CalvoNix.utils.TextUtils;
import com.CalvoNix.utils.Urls;
import com.CalvoNix.views.Text;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the drawer's item listener in onCreate, so every menu tap arrives in
 * onNavigationItemSelected.
 */
public class MainActivity extends MyActivity implements NavigationView.OnNavigationItemSelectedListener {


    AlertDialog.Builder alertadd;
    NestedScrollView sv;
    Toolbar mToolbar;
    SubjectsAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Replaced as a whole by getData or getFromDB, never filled item by item; bind builds a new
     * adapter over whatever list this field holds at that moment.
     */
    public List<Subject> lista = new ArrayList<>();
    AdView adView;
    SimpleDraweeView banner1, banner2;
    boolean isAdsActive = false;
    /**
     * Static, so it outlives this activity instance and is shared with NotificationsActivity. Only
     * getData fills it, so on the offline database path it stays as it was, and stays empty on a
     * fresh process.
     */
    public static List<Ad> ads = new ArrayList<>();

    /**
     * popupImage acts as the trigger: popup() reads the other two only when it is non-null, then
     * clears all three.
     */
    public static String popupImage, popupUrl, popupCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar(); // Setup toolbar with the title
        // Read once here for the banner ad; initAds reads the same preference again on its own.
        isAdsActive = PreferenceManager.IsAdsActive(getApplicationContext());
        if (isAdsActive)
            initAdmob();
        bindSearch();  //  To search about any file in the activity list
        sv = findViewById(R.id.scrollView);
        recyclerView = findViewById(R.id.lista);
        // The list scrolls inside the NestedScrollView sv instead of by itself, which is why bind
        // scrolls sv, not the RecyclerView, back to the top.
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon; syncState sets that icon to
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);

        // Change the typeFace in navigationView
        Typeface mTypeface = TextUtils.getFont(getApplicationContext());
        applyFontToNavigationView(navigationView, mTypeface);

        navigationView.setNavigationItemSelectedListener(this);
        // Runs before any data loads and does not depend on which loading path is taken.
        popup(); // show new window with image
        // An empty list starts a load; the path depends on the connection.
        if (lista.size() == 0) { // if subjects list is empty
            if (!NetworkUtils.isOnline(getApplicationContext()))
                getFromDB();
            else // if there is connection
                getUpdates(); // Check the updates and get the subjects from server
        } else
            bind(); // if the subjects found in (ArrayList)
    }

    /**
     * Only the top-level items returned by getMenu are visited. Each title is wrapped in a
     * SpannableString whose CustomTypefaceSpan covers its full length, from 0 to length().
     */
    private static void applyFontToNavigationView(NavigationView navigationView, Typeface typeface) {
        Menu m = navigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            SpannableString mNewTitle = new SpannableString(mi.getTitle());
            mNewTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, mNewTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(mNewTitle);
        }
    }

    /**
     * The end point of every loading path. It closes the progress dialog opened by getUpdates,
     * shows the current lista, scrolls to the top, then fills the two banners from the static ads
     * list.
     */
    private void bind() {
        progressDialog.dismiss();
        adapter = new SubjectsAdapter(this, this.lista);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        sv.fullScroll(View.FOCUS_UP);

        initAds(ads);
    } // End of function (bind)

    private void setupToolbar() {
        /*
        // Set up toolbar in Main page
         */
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The built-in title is cleared so that only the custom toolbar_title TextView shows the
        // name.
        getSupportActionBar().setTitle(null);// hide title in the toolbar
        TextView title = findViewById(R.id.toolbar_title);
        title.setTypeface(TextUtils.getFont(getApplicationContext()));
        // set the app name as title
        title.setText(getText(R.string.app_name));

        ImageView search = findViewById(R.id.toolbar_right);
        ImageView back = findViewById(R.id.toolbar_left);
        // Both side icons of the shared toolbar layout are hidden on this screen.
        search.setVisibility(View.GONE);
        back.setVisibility(View.GONE);

    }// End of function (setupToolbar)

    /**
     * The ad view is shown before loading starts. The listener then keeps it visible on success or
     * hides it on failure, so a failed load leaves no empty space. The request registers one test
     * device id.
     */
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

    /*
        Here are the two method to make search work and get the result
        on the next activity
 */
    void bindSearch() {
        EditText search = findViewById(R.id.search);
        ImageView searchBtn = findViewById(R.id.searchBtn);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a search. Returning false for any other
                // action lets the system handle it as usual.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String value = search.getText().toString();
                    Intent intent = new Intent(getApplicationContext(), FilesActivity.class);
                    // The text is passed as typed under the key "search"; an empty box still opens
                    // FilesActivity.
                    intent.putExtra("search", value);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same behaviour as the keyboard search action, with no check for empty text.
                String value = search.getText().toString();
                Intent intent = new Intent(getApplicationContext(), FilesActivity.class);
                intent.putExtra("search", value);
                startActivity(intent);
            }
        });
    } // END OF (bindSearch) method

    // Check the updates for categories and subjects
    // and get the subjects from server
    public void getUpdates() {
        // Stays open until bind dismisses it, after getData has finished.
        progressDialog.show();
        Log.e(MyApplication.TAG, "online mode => get Updates");
        Action action = new Action(getApplication()) {
            @Override
            public void doFunction(String json) throws JSONException {
                // The database is opened before parsing and closed after the try block. Because
                // the JSONException is caught inside, close and getData still run on a malformed
                // answer.
                MyDataBase mMyDataBase = new MyDataBase(getApplication());
                mMyDataBase.openToWrite();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray array = object.getJSONArray("categories");
                    Log.e(MyApplication.TAG, "getUpdates for cats: " + array.length());
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each id string in "categories" is flagged as needing update.
                            mMyDataBase.setCategoryNeedUpdate(array.getString(i));
                        }
                    }
                    // If "categories" is missing, the exception jumps past this step, so no
                    // subject is flagged.
                    JSONArray arraySubjects = object.getJSONArray("subjects");
                    Log.e(MyApplication.TAG, "getUpdates for subjects: " + arraySubjects.length());
                    if (arraySubjects.length() > 0) {
                        for (int i = 0; i < arraySubjects.length(); i++) {
                            mMyDataBase.setSubjectNeedUpdate(arraySubjects.getString(i));
                        }
                    }
                    // A missing "time" key gives 0. The saved value is appended to Urls.updates on
                    // the next call, for example Urls.updates + "1234".
                    long time = object.optLong("time", 0);
                    Log.e(MyApplication.TAG, "getUpdates for time: " + time);
                    PreferenceManager.setLastCheck(getApplicationContext(), time);
                } catch (JSONException e) {
                    // A malformed answer stores no new check time; the subjects still load.
                    Log.e(MyApplication.TAG, "getUpdates: " + e.getMessage());
                }
                mMyDataBase.close();
                // Chained here so subjects are downloaded only after the update flags have been
                // written.
                getData();
            }
        };
        action.url = Urls.updates + PreferenceManager.getLastCheck(this);
        new AsynClient().execute(action);
    }

    // (Get data for subjects) just in ONLINE MODE
    // Here we take the data and parsing it and put it in (ArrayList)
    // and we save it in DataBase
    public void getData() {
        Log.e(MyApplication.TAG, "online mode => get subjects");
        Action action = new Action(getApplication()) {
            @Override
            public void doFunction(String json) {
                // Ads and subjects come from the same response body.
                ads = parseAds(json);
                lista = parseSubjects(json);
                Log.e(MyApplication.TAG, "MainActivity:");
                Log.e(MyApplication.TAG, "Ads count " + ads.size());
                Log.e(MyApplication.TAG, "Subjects count " + lista.size());
                // The list is shown before the database writes, so the screen does not wait for
                // them.
                bind();
                // Do the offline mode
                MyDataBase db = new MyDataBase(getApplication());
                db.openToWrite();
                for(Subject subject : lista) {
                    db.insertSubject(subject);
                    // After each insert, the row is read back and its updated value is copied onto
                    // the in-memory subject.
                    subject.updated = db.getSubject(subject.id).updated;
                }
                db.close();
            }
        };
        action.url = Urls.subjects;
        new AsynClient().execute(action);
    }

    // (Get subjects) just in OFFLINE MODE
    // Here we take the data from DataBase and put it
    // in ArrayList
    public void getFromDB() {
        Log.e(MyApplication.TAG, "offline mode => get subjects");
        MyDataBase db = new MyDataBase(getApplication());
        db.openToRead();
        lista = db.getSubjects();
        db.close();
        // With 0 rows stored, for example on first launch without a connection, it falls back to
        // getData and the network.
        if (lista.size() > 0) {
            Log.e(MyApplication.TAG, "MainActivity:");
            Log.e(MyApplication.TAG, "Subjects count " + lista.size());
            bind();
        } else
            getData();
    } // END OF (getFromDB) method

    /**
     * Needs at least two ads: with 0 or 1, the banners container keeps its layout visibility. With
     * three or more, only the first two are used.
     */
    public void initAds(final List<Ad> ads) {
        View banners = findViewById(R.id.banners);
        boolean isAdsActive = PreferenceManager.IsAdsActive(getApplicationContext());
        Log.e(MyApplication.TAG, "Ads activation " + isAdsActive);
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
                        // The URL is checked inside openWebPage, so a bad ad link only produces a
                        // log line.
                        openWebPage(MainActivity.this.getApplicationContext(), ad1.url);
                    }
                });
                banner2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openWebPage(MainActivity.this.getApplicationContext(), ad2.url);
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
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else
                Log.e(MyApplication.TAG, " This is not a valid link: " + url);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "عذرا، ليس لديك متصفح واب لفتح الرابط !", Toast.LENGTH_LONG).show();
        }
    }

    /*
        Open New dialog containing the popup image
        by using pop up window
     */
    public void popup() {
        // Runs only when other code has set popupImage since the last time it was shown.
        if (popupImage != null) {
            alertadd = new AlertDialog.Builder(MainActivity.this);
            LayoutInflater factory = LayoutInflater.from(this);
            final View view = factory.inflate(R.layout.popup, null);
            SimpleDraweeView image = view.findViewById(R.id.imageview);
            Text count = view.findViewById(R.id.count);
            // popupCount is shown with a fixed suffix appended.
            count.setText(MainActivity.popupCount + " مشاهدة");
            image.setImageURI(popupImage);
            // The URL is copied into a final local because popupUrl is set to null right after
            // show(), before any click can happen.
            final String currentUrl = MainActivity.popupUrl;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    // The counter is increased before the link opens, even if the link is then
                    // found invalid.
                    MyAdMob.increase();
                    openWebPage(MainActivity.this.getApplicationContext(), currentUrl);
                }
            });
            alertadd.setView(view);
            alertadd.setNeutralButton(getText(R.string.hide), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // the dialog closes by itself
                }
            });
            alertadd.show();
            // Clearing the fields means each value set is shown once.
            popupImage = null;
            popupUrl = null;
            popupCount = null;
        }
    }// END OF [popup] method


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.bookmarks) { // if clicked in bookMark item
            // The mode goes through a static field rather than an Intent extra, so it must be set
            // before startActivity.
            FilesActivity.which = 1; // 1 means bookMark Files
            startActivity(new Intent(this, FilesActivity.class));

        } else if (id == R.id.my_activities) { // if clicked in last read item
            FilesActivity.which = 2; // 2 means last read Files
            startActivity(new Intent(this, FilesActivity.class));

        } else if (id == R.id.notifications) { // if clicked in Notifications item
            startActivity(new Intent(this, NotificationsActivity.class));

        } else if (id == R.id.nav_share) { // if clicked in share App item
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setType("text/plain");
            // The shared text is the app name plus a store link built from this package name.
            String shareBody = getResources().getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
            mIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            Intent intent2 = Intent.createChooser(mIntent, "Share via");
            // NEW_TASK is needed because the chooser is started from the application context on
            // the next line.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getApplicationContext().startActivity(intent2);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // increase admob when share button click
            MyAdMob.increase();
        } else if (id == R.id.rate) { // if clicked in rate App item
            // The market: scheme is tried first; if no app handles it, the catch opens the same
            // page over http.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // To count with Play market backstack, After pressing back button,
            // to taken back to our application, we need to add following flags to intent.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            // increase admob when rate button click
            MyAdMob.increase();
        } else if (id == R.id.nav_send) { // if clicked in Suggest item
            // The suggest and privacy pages are built on Urls.root.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Urls.root + "/index#app")));
            MyAdMob.increase();
        } else if (id == R.id.privacy) { // if clicked in privacy item
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Urls.root + "/privacy.php")));
            MyAdMob.increase();
        }
        // Every item closes the drawer, and returning true marks the tapped item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


}// END OF ([MainActivity]) CLASS
