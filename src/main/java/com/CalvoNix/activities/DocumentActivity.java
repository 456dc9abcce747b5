/*
 * Displays one file's page in an embedded web view and records that it was read. The file comes
 * from the static field file, which must be set before this activity starts. onCreate marks the
 * file read, loads its URL and stores a read date in the database. The toolbar offers back, share,
 * a bookmark star and add-to-calendar, and every click is counted through MyAdMob.increase. The
 * AdMob banner loads only when the ads preference is active.
 */
package com.CalvoNix.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.widget.ImageViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvoNix.R;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.models.File;
import com.CalvoNix.utils.MyActivity;
import com.CalvoNix.utils.MyAdMob;
import com.CalvoNix.utils.PreferenceManager;
import com.CalvoNix.utils.TextUtils;
import com.CalvoNix.utils.TouchyWebView;
import com.CalvoNix.utils.Urls;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DocumentActivity extends MyActivity {

	/**
	 * Static and shared with the launching code, so it holds whichever file was assigned last;
	 * onCreate dereferences it right away.
	 */
	public static File file;
	AdView adView;
	boolean isAdsActive = false;

	/**
	 * Nothing in onCreate checks for a null file, so the caller must assign one before starting
	 * this activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document);
		isAdsActive = PreferenceManager.IsAdsActive(getApplicationContext());
		((NestedScrollView) findViewById(R.id.scrollView)).fullScroll(NestedScrollView.FOCUS_UP);
		setupToolbar();
		if (isAdsActive) {
			initAdmob();
		}
		String url = file.url;
		TouchyWebView webView = findViewById(R.id.webView);
		// JavaScript is enabled so that script-driven document pages can render.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// Every link is loaded in the same web view, and returning true stops the system from
			// handing it to an external browser.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The file is marked read before the page loads, whether or not loading later succeeds.
		file.setRead(getApplicationContext(), true);
		webView.loadUrl(url);
		MyDataBase db = new MyDataBase(getApplication());
		db.openToWrite();
		// The write connection is opened and closed around this single update.
		db.updateReadDate(file.id);
		db.close();
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(null);
		TextView toolbarTitle = findViewById(R.id.toolbar_title);
		toolbarTitle.setTypeface(TextUtils.getFont(getApplicationContext()));
		toolbarTitle.setText(getText(R.string.short_app_name));
		ImageView back = findViewById(R.id.toolbar_right);
		ImageView share = findViewById(R.id.toolbar_left);
		ImageView star = findViewById(R.id.toolbar_right2);
		ImageView calendar = findViewById(R.id.toolbar_left2);
		back.setVisibility(View.VISIBLE);
		star.setVisibility(View.VISIBLE);
		share.setVisibility(View.VISIBLE);
		calendar.setVisibility(View.VISIBLE);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAdMob.increase();
				shareUrl();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAdMob.increase();
				finish();
			}
		});
		star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAdMob.increase();
				// Toggles the marked state, then tints the icon from the new state: accent when
				// marked, gray when not.
				file.setAsMarked(getApplicationContext(), !file.isMarked());
				ColorStateList colorAccent = AppCompatResources.getColorStateList(getApplicationContext(), R.color.colorAccent);
				ColorStateList colorGray = AppCompatResources.getColorStateList(getApplicationContext(), R.color.gray);
				if (file.isMarked()) {
					ImageViewCompat.setImageTintList(star, colorAccent);
				} else {
					ImageViewCompat.setImageTintList(star, colorGray);
				}
			}
		});

		calendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAdMob.increase();
				// ACTION_EDIT with the calendar event item type asks a calendar app to open a
				// prefilled new-event screen; the extra keys are the names such apps read.
				Intent intent = new Intent (Intent.ACTION_EDIT);
				intent.setType ("vnd.android.cursor.item/event");
				intent.putExtra ("title", file.title);
				// The start is one hour from now (60*60*1000 = 3,600,000 ms), so pressing at 10:00
				// gives an event from 11:00 to 12:00.
				long startTime = System.currentTimeMillis() + 60 * 60 * 1000;
				intent.putExtra ("beginTime", startTime);
				intent.putExtra ("endTime", startTime + 3600*1000);    // add 1 hour
				intent.putExtra("allDay", false);
				intent.putExtra("description","");
				// Without a calendar app able to take the intent, startActivity throws and a toast
				// is shown instead.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), "عذرا، ليس لديك تطبيق تقويم لإضافة الموعد !", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void shareUrl() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, file.title);
		// The shared text holds a Play Store link built from the package name and a direct link
		// formed by appending the file id to Urls.book.
		shareIntent.putExtra(Intent.EXTRA_TEXT, "يمكنك تصفح الملف عبر تطبيق " + getText(R.string.app_name) + " http://play.google.com/store/apps/details?id=" + getPackageName() + "\n او يمكنك من خلال هذا الرابط " + Urls.book + file.id);
		// createChooser always lets the user pick the target app, even when a default is set.
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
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
}
