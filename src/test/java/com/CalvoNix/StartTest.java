/*
 * Launches WelcomeActivity against ServerTest's API server and checks what it does with the
 * options answer. It covers the ad settings it stores, the store prompt when the server version is
 * newer, the cache wipe when offline_mode is "0", and the retries while there is no network. It
 * also checks on which launches MainActivity.popupImage gets set. Each test edits options before
 * launching, and ServerTest restores them afterwards. The helper treats the next started activity
 * as the sign that the answer was handled.
 */
package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.CalvoNix.activities.MainActivity;
import com.CalvoNix.activities.WelcomeActivity;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.host.Host;
import com.CalvoNix.models.Subject;
import com.CalvoNix.utils.MyAdMob;
import com.CalvoNix.utils.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/** The start screen asks the server for its options. */
public class StartTest extends ServerTest {

    /**
     * peekNextStartedActivity leaves the intent queued, so a test can still take it with
     * getNextStartedActivity.
     */
    private WelcomeActivity launchAndWaitForTheAnswer() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Host.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return welcome;
    }

    /**
     * Writes one subject and closes the database, so a later read shows whether the launch kept it
     * or wiped it.
     */
    private static void cacheOneSubject(MyDataBase db) {
        Subject subject = new Subject();
        subject.id = "1";
        subject.title = "cached";
        db.openToWrite().insertSubject(subject);
        db.close();
    }

    @Test
    public void optionsAreAppliedAndSavedThenTheMainScreenOpens() throws Exception {
        // admob_activation "0" is expected to turn ads off. The other three values are expected to
        // land in preferences and in MyAdMob's static fields.
        options.put("admob_activation", "0").put("admob_interstitial_mode", 1)
                .put("admob_interstitial_pages", 5).put("admob_interstitial_clicks", 7);
        MyDataBase db = new MyDataBase(app);
        cacheOneSubject(db);

        WelcomeActivity welcome = launchAndWaitForTheAnswer();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertFalse(PreferenceManager.IsAdsActive(app));
        assertEquals(1, PreferenceManager.getAdmobInterstitialMode(app));
        assertEquals(5, MyAdMob.admob_interstitial_pages);
        assertEquals(7, MyAdMob.admob_interstitial_clicks);
        // Here offline_mode is left unchanged and the one cached subject remains, unlike in
        // offlineModeZeroWipesTheCache.
        assertEquals(1, db.openToRead().getSubjects().size());
        db.close();
    }

    @Test
    public void aNewerServerVersionAsksForAnUpdate() throws Exception {
        // The test expects version 5 to count as newer than the installed app.
        options.put("version", 5);

        WelcomeActivity welcome = launchAndWaitForTheAnswer();

        assertEquals("التطبيق يحتاج للتحديث", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.CalvoNix", store.getDataString());
        // The store view is the only activity started. MainActivity is not opened, and the start
        // screen stays.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void offlineModeZeroWipesTheCache() throws Exception {
        options.put("offline_mode", "0");
        MyDataBase db = new MyDataBase(app);
        cacheOneSubject(db);

        launchAndWaitForTheAnswer();

        assertEquals(0, db.openToRead().getSubjects().size());
        db.close();
    }

    @Test
    public void offlineTheStartToastsOnceAndRetriesEveryTenSecondsUntilOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the connection can be restored later in the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network means the screen sees no connection.
        network.setActiveNetworkInfo(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // idleFor moves Robolectric's clock ten seconds and runs the main-looper work due in that
        // time. The sleep gives work off the main thread time to post back, and idle() then runs
        // what it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());

        // Restores the connection, so the attempt inside the next ten seconds reaches the server
        // and opens MainActivity.
        network.setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Host.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePopupIsSetUpAtMostPopupPerDayTimesADay() throws Exception {
        options.put("popup_per_day", 2);
        // One flag per launch, set when that launch gave popupImage a value.
        boolean[] shown = new boolean[4];
        for (int launch = 0; launch < 4; launch++) {
            if (launch == 3) { // the last showing was a day earlier
                // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int.
                PreferenceManager.setLastTimePopupShowed(app, PreferenceManager.getLastTimePopupShowed(app) - 24 * 3600 * 1000);
            }
            // Cleared so that a popup left by an earlier launch is not counted for this one.
            MainActivity.popupImage = null;
            shadowOf(launchAndWaitForTheAnswer()).getNextStartedActivity(); // taken, so the next launch waits for its own
            shown[launch] = MainActivity.popupImage != null;
        }

        // Launches 0 and 1 use the two showings allowed, so launch 2 shows none. Moving the last
        // showing back a day lets launch 3 show one again.
        assertTrue(shown[0] && shown[1] && !shown[2] && shown[3]);
        // ApiServer prefixes the option's image path with its root, so the option holds
        // "images/popup.png".
        assertEquals(server.root + "/images/popup.png", MainActivity.popupImage);
        // The count starts again on the new day, so launch 3's showing makes it 1.
        assertEquals(1, PreferenceManager.getNbrPopupShowed(app));
    }
}
