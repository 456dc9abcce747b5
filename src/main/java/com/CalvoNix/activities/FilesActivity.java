/*
 * Lists files from one of three sources chosen at launch: a server search when the intent carries
 * "search", otherwise the database's marked files (which == 1) or last-read files (which == 2).
 * With any other which value, the list already in the static lista is shown. The caller sets the
 * static fields category, which and lista before starting the activity. Every list taken from the
 * database or a search result is written back to the database through cacheList. When ads are off,
 * FilesAdapter.ADS_AFTER is set to 1000 instead of showing banners.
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
import com.CalvoNix.adapters.FilesAdapter;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.models.Ad;
import com.CalvoNix.models.Category;
import com.CalvoNix.models.File;
import com.CalvoNix.utils.Action;
import com.CalvoNix.utils.AsynClient;
import com.CalvoNix.utils.MyActivity;
import com.CalvoNix.utils.MyAdMob;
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

public class FilesActivity extends MyActivity {

	/**
	 * Static, so it is shared with callers and with later instances; each database query or search
	 * result replaces it.
	 */
	public static List<File> lista = new ArrayList<>();
	public static Category category;
	/**
	 * Source selector: 1 means marked files, 2 means last-read files, and any other value keeps
	 * lista as the caller left it.
	 */
	public static int which;
	RecyclerView recyclerView;
	LinearLayoutManager linearLayoutManager;
	AdView adView;
	FilesAdapter adapter;
	SimpleDraweeView banner1;
	SimpleDraweeView banner2;
	boolean isAdsActive = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_files);
		isAdsActive = PreferenceManager.IsAdsActive(getApplicationContext());
		Text headerText = findViewById(R.id.headerText);
		// A null category leaves the header with its layout text.
		if (category != null) {
			headerText.setText(getText(R.string.files) + " " + category.title);
		}
		setupToolbar();
		if (isAdsActive) {
			initAdmob();
			initAds(MainActivity.ads);
		} else {
			// ADS_AFTER is static, so this value stays in place for every FilesAdapter created
			// later in the process.
			FilesAdapter.ADS_AFTER = 1000;
		}
		String search = getIntent().getStringExtra("search");
		// An empty query string still counts as a search; only a missing extra falls through to
		// the database branch.
		if (search != null) {
			// The result arrives asynchronously. Until then the adapter shows whatever lista
			// already holds, and it is not written to the database.
			search(search);
		} else {
			MyDataBase db = new MyDataBase(getApplication());
			db.openToRead();
			if (which == 1) {
				lista = db.getMarkedFiles();
			} else if (which == 2) {
				lista = db.getLastReadedFiles();
			}
			db.close();
			// cacheList also runs for other which values, writing the caller-supplied lista back
			// to the database.
			cacheList();
		}
		recyclerView = findViewById(R.id.lista);
		recyclerView.setNestedScrollingEnabled(false);
		linearLayoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(linearLayoutManager);
		// For a search, this adapter is replaced when the response arrives.
		adapter = new FilesAdapter(lista);
		recyclerView.setAdapter(adapter);
	}

	// insert in db
	private void cacheList() {
		// Inserts every file in the current static lista; an empty list opens and closes the
		// database without writing.
		MyDataBase db = new MyDataBase(getApplication());
		db.openToWrite();
		for (File file : lista) {
			db.insertFile(file);
		}
		db.close();
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(null);
		TextView toolbarTitle = findViewById(R.id.toolbar_title);
		toolbarTitle.setTypeface(TextUtils.getFont(getApplicationContext()));
		toolbarTitle.setText(getText(R.string.app_name));
		ImageView menu = findViewById(R.id.toolbar_right);
		ImageView search = findViewById(R.id.toolbar_left);
		menu.setVisibility(View.GONE);
		search.setVisibility(View.GONE);
	}

	void initAdmob() {
		adView = findViewById(R.id.admob);
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		adView.loadAd(adRequest);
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

	public void search(String query) {
		// doFunction gets the response text, parses it with parseFiles, swaps in a new adapter and
		// caches the result. It uses recyclerView, which onCreate assigns only after search()
		// returns.
		Action action = new Action(getApplication()) {
			@Override
			public void doFunction(String response) {
				lista = parseFiles(response);
				adapter = new FilesAdapter(lista);
				recyclerView.setAdapter(adapter);
				cacheList();
			}
		};
		// Uri.encode escapes the query, so "math & art" becomes "math%20%26%20art".
		action.url = Urls.search + "?q=" + Uri.encode(query);
		new AsynClient().execute(action);
	}


	public void initAds(List<Ad> ads) {
		View bannersLayout = findViewById(R.id.banners);
		// both banners are filled, so two ads are needed
		if (PreferenceManager.IsAdsActive(getApplicationContext()) && ads.size() > 1) {
			bannersLayout.setVisibility(View.VISIBLE);
			banner1 = findViewById(R.id.firstBanner);
			banner2 = findViewById(R.id.secondBanner);
			final Ad ad1 = ads.get(0);
			final Ad ad2 = ads.get(1);
			banner1.setImageURI(ad1.Image);
			Log.e(MyApplication.TAG , "Ads 1 url " + ad1.Image);
			banner2.setImageURI(ad2.Image);
			Log.e(MyApplication.TAG , "Ads 2 url " + ad2.Image);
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
	 * The counter is raised before the URL is checked, so clicks on banners with invalid URLs or a
	 * failed launch are counted too.
	 */
	public static void openWebPage(Context context, String url) {
		try {
			MyAdMob.increase();
			if (URLUtil.isValidUrl(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// NEW_TASK is required because the banner listeners pass the application context,
				// which is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "عذرا، ليس لديك متصفح واب لفتح الرابط !", Toast.LENGTH_LONG).show();
		}
	}
}
