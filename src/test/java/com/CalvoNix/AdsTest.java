/*
 * Checks ads through MainActivity, a FilesAdapter built directly, and the static pacing fields of
 * MyAdMob. The pacing tests write every counter and threshold themselves so each one starts from
 * known values, then call showInterstitial once to create and load an ad. A later showInterstitial
 * that replaces mInterstitialAd with a new instance is read as the interstitial having been shown.
 * Keeping the same instance means nothing was shown.
 */
package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CalvoNix.activities.MainActivity;
import com.CalvoNix.adapters.FilesAdapter;
import com.CalvoNix.host.Host;
import com.CalvoNix.models.File;
import com.CalvoNix.utils.MyAdMob;
import com.CalvoNix.utils.PreferenceManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The banner, the server's image banners, ad rows in lists and interstitial pacing. */
public class AdsTest extends ServerTest {

    @Test
    public void theMainScreenShowsTheBannerAndTheServerBannersThatOpenTheirAds() {
        MainActivity main = openMain();

        assertEquals(View.VISIBLE, main.findViewById(R.id.admob).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.banners).getVisibility());
        main.findViewById(R.id.secondBanner).performClick();
        assertEquals("http://ads.example/second", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void noBannersWhenAdsAreOff() {
        // The flag is set before the screen is built, so the screen sees it from the start.
        PreferenceManager.setAdsActive(app, false);

        MainActivity main = openMain();

        assertEquals(View.GONE, main.findViewById(R.id.admob).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.banners).getVisibility());
    }

    @Test
    public void filesListsGetAnAdRowAfterEveryEightFiles() {
        List<File> files = new ArrayList<>();
        // With 17 files, the adapter adds two ad rows, at positions 8 and 16, which gives 19
        // items.
        for (int i = 0; i < 17; i++) {
            File file = new File();
            file.title = "file " + i;
            files.add(file);
        }
        FilesAdapter adapter = new FilesAdapter(files);
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app));

        assertEquals(19, adapter.getItemCount());
        for (int position = 0; position < 19; position++) {
            // Only positions 8 and 16 differ from the file row type. Position 17 therefore holds
            // file 17 - 2 = 15, as the title check below confirms.
            assertEquals(position == 8 || position == 16, adapter.getItemViewType(position) != adapter.getItemViewType(0));
        }
        // The ad view type inflates a row whose adsContainer holds an AdView as its first child.
        RecyclerView.ViewHolder ad = adapter.createViewHolder(parent, adapter.getItemViewType(8));
        assertTrue(((ViewGroup) ad.itemView.findViewById(R.id.adsContainer)).getChildAt(0) instanceof AdView);
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(17));
        adapter.bindViewHolder(row, 17);
        assertEquals("file 15", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());

        while (files.size() < 63) files.add(new File()); // each of 63 files still gets its row
        int fileRows = 0;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Counting rows of the file view type checks that the ad rows push no file out of the
            // list.
            if (adapter.getItemViewType(position) == adapter.getItemViewType(0)) fileRows++;
        }
        assertEquals(63, fileRows);
    }

    /** Starts pacing afresh in a mode, with the first interstitial loaded. */
    private InterstitialAd loadInterstitial(int mode) {
        // Thresholds are 3 pages and 6 clicks. Counters start at zero and the ad is cleared, so
        // showInterstitial builds a new one, which waitFor lets load (10 s limit).
        MyAdMob.admob_interstitial_mode = mode;
        MyAdMob.admob_interstitial_pages = 3;
        MyAdMob.admob_interstitial_clicks = 6;
        MyAdMob.admob_interstitial_last_count = 0;
        MyAdMob.admob_interstitial_pages_current_count = 0;
        MyAdMob.admob_interstitial_clicks_current_count = 0;
        MyAdMob.mInterstitialAd = null;
        MyAdMob.showInterstitial(app);
        Host.waitFor(() -> MyAdMob.mInterstitialAd.isLoaded());
        return MyAdMob.mInterstitialAd;
    }

    @Test
    public void inPagesModeTheInterstitialShowsAfterThreePagesThenPacingRestarts() {
        InterstitialAd first = loadInterstitial(0);
        // Two pages and one click. If the click counted in pages mode, this would reach 3 and the
        // ad would be replaced.
        MyAdMob.increasePages();
        MyAdMob.increasePages();
        MyAdMob.increase();
        MyAdMob.showInterstitial(app);
        assertSame(first, MyAdMob.mInterstitialAd);

        // The third page reaches the threshold of 3. The ad is shown and replaced, and last_count
        // records the 3.
        MyAdMob.increasePages();
        MyAdMob.showInterstitial(app);
        assertNotSame(first, MyAdMob.mInterstitialAd);
        assertEquals(3, MyAdMob.admob_interstitial_last_count);
    }

    @Test
    public void inClicksModePagesAndClicksBothCount() {
        InterstitialAd first = loadInterstitial(1);
        // 5 clicks stay under the threshold of 6.
        for (int click = 0; click < 5; click++) MyAdMob.increase();
        MyAdMob.showInterstitial(app);
        assertSame(first, MyAdMob.mInterstitialAd);

        // One page brings the tally to 5 + 1 = 6, so pages and clicks add into the same count.
        MyAdMob.increasePages();
        MyAdMob.showInterstitial(app);
        assertNotSame(first, MyAdMob.mInterstitialAd);
        assertEquals(6, MyAdMob.admob_interstitial_last_count);
    }

    @Test
    public void noInterstitialWhenAdsAreOff() {
        PreferenceManager.setAdsActive(app, false);
        // Even with ads off, the first ad still loads. Only the show after three pages is
        // suppressed.
        InterstitialAd first = loadInterstitial(0);
        for (int page = 0; page < 3; page++) MyAdMob.increasePages();

        MyAdMob.showInterstitial(app);

        assertSame(first, MyAdMob.mInterstitialAd);
    }
}
