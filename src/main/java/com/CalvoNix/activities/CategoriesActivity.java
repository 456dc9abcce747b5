/*
 * Shows a list of categories handed over in the launching intent, with a search box that opens
 * FilesActivity and optional ad banners. onCreate reads the ads preference, builds the toolbar and
 * the list, and binds search. Only when ads are active does it load the AdMob banner and fill the
 * two image banners from MainActivity.ads. Last, it writes every category to the local database
 * and reads each one back, so the in-memory objects carry the stored updated value. openWebPage is
 * static and opens a valid URL in a browser, counting the click through MyAdMob.increase.
 */
package com.CalvoNix.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvoNix.MyApplication;
import com.CalvoNix.R;
import com.CalvoNix.adapters.CategoriesAdapter;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.models.Ad;
import com.CalvoNix.models.Category;
import com.CalvoNix.utils.MyActivity;
import com.CalvoNix.utils.MyAdMob;
import com.CalvoNix.utils.PreferenceManager;
import com.CalvoNix.utils.TextUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class CategoriesActivity extends MyActivity {

	AdView adView;
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	CategoriesAdapter adapter;
	/**
	 * Replaced in onCreate by the "list" intent extra, so the initial empty list is only a
	 * placeholder.
	 */
	public ArrayList<Category> lista = new ArrayList<>();
	SimpleDraweeView banner1;
	SimpleDraweeView banner2;
	/**
	 * Read once in onCreate; initAds checks the preference again instead of using this field.
	 */
	boolean isAdsActive = false;

	/**
	 * Precondition: the launching intent must carry an ArrayList<Category> under "list", because
	 * the adapter and the database loop both use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subjects);
		isAdsActive = PreferenceManager.IsAdsActive(getApplicationContext());
		setupToolbar();
		((NestedScrollView) findViewById(R.id.scrollView)).fullScroll(NestedScrollView.FOCUS_UP);
		recyclerView = findViewById(R.id.lista);
		// With nested scrolling off, the list scrolls together with the enclosing NestedScrollView
		// instead of on its own.
		recyclerView.setNestedScrollingEnabled(false);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		// Unchecked cast of the serialized extra; any other type stored under "list" fails here.
		lista = (ArrayList<Category>) getIntent().getSerializableExtra("list");
		adapter = new CategoriesAdapter(this, lista);
		recyclerView.setAdapter(adapter);
		bindSearch();
		if (isAdsActive) {
			initAdmob();
			// MainActivity.ads must be non-null here, since initAds calls size() on it.
			initAds(MainActivity.ads);
		}
		// insert in db
		MyDataBase db = new MyDataBase(getApplication());
		// The database work runs after the adapter is bound, so the first frame shows the
		// categories exactly as received.
		db.openToWrite();
		for (Category category : lista) {
			db.insertCategory(category);
			// The row is fetched again by id, so updated holds the value the database has rather
			// than the one from the intent.
			category.updated = db.getCategory(category.id).updated;
		}
		db.close();
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The default title is cleared because the custom toolbar_title TextView shows the app
		// name with the app font.
		getSupportActionBar().setTitle(null);
		TextView toolbarTitle = findViewById(R.id.toolbar_title);
		toolbarTitle.setTypeface(TextUtils.getFont(getApplicationContext()));
		toolbarTitle.setText(getText(R.string.app_name));
		ImageView menu = findViewById(R.id.toolbar_right);
		ImageView search = findViewById(R.id.toolbar_left);
		// Both side icons are hidden on this screen; DocumentActivity shows them.
		menu.setVisibility(View.GONE);
		search.setVisibility(View.GONE);
	}


	void bindSearch() {
		final EditText search = findViewById(R.id.search);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// An empty query is still sent on as is; FilesActivity checks only that the "search"
			// extra is non-null.
			@Override public boolean onEditorAction(TextView view, int actionID, KeyEvent keyEvent) {
				// Other editor actions return false so default handling still applies.
				if (actionID == EditorInfo.IME_ACTION_SEARCH) {
					String query = search.getText().toString();
					Intent intent = new Intent(getApplicationContext(), FilesActivity.class);
					// Because "search" is present, FilesActivity runs a server search instead of
					// loading from the database.
					intent.putExtra("search", query);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
	}


	void initAdmob() {
		adView = findViewById(R.id.admob);
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		adView.loadAd(adRequest);
		// The view is hidden when loading fails, so no empty slot stays on screen, and it is shown
		// again once an ad arrives.
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * With fewer than two ads, or with ads off, nothing here changes the banners layout's
	 * visibility.
	 */
	public void initAds(List<Ad> ads) {
		View bannersLayout = findViewById(R.id.banners);
		// both banners are filled, so two ads are needed
		if (PreferenceManager.IsAdsActive(getApplicationContext()) && ads.size() > 1) {
			bannersLayout.setVisibility(View.VISIBLE);
			banner1 = findViewById(R.id.firstBanner);
			banner2 = findViewById(R.id.secondBanner);
			// Only the first two ads are used; any further entries in the list are ignored.
			final Ad ad1 = ads.get(0);
			final Ad ad2 = ads.get(1);
			banner1.setImageURI(ad1.Image);
			Log.e(MyApplication.TAG , "Ads 1 url " + ad1.Image);
			banner2.setImageURI(ad2.Image);
			Log.e(MyApplication.TAG , "Ads 2 url " + ad2.Image);
			// The ads are captured as final locals so each click listener opens its own banner's
			// URL.
			banner1.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					openWebPage(getApplicationContext(), ad1.url);
				}
			});
			banner2.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					openWebPage(getApplicationContext(), ad2.url);
				}
			});
		}
	}

	/**
	 * An invalid URL does nothing at all, not even a toast. The counter is raised only after
	 * startActivity returns, so a failed launch is not counted, unlike FilesActivity.openWebPage.
	 */
	public static void openWebPage(Context context, String url) {
		try {
			if (URLUtil.isValidUrl(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// NEW_TASK is required because callers pass the application context, which is not
				// an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				MyAdMob.increase();
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "عذرا، ليس لديك متصفح واب لفتح الرابط !", Toast.LENGTH_LONG).show();
		}

	}
}
