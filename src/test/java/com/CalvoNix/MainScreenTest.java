/*
 * Checks MainActivity's subject list offline and online, the daily popup reached from
 * WelcomeActivity, and each drawer item, using the server replacement and a seeded MyDataBase.
 * Connectivity is switched off by clearing the active network of the shadow ConnectivityManager,
 * which NetworkUtils.isOnline reads as offline. Drawer items are chosen through the menu. The
 * looper is then advanced until the drawer has closed, and only after that is the started intent
 * read.
 */
package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.CalvoNix.activities.FilesActivity;
import com.CalvoNix.activities.MainActivity;
import com.CalvoNix.activities.NotificationsActivity;
import com.CalvoNix.activities.WelcomeActivity;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.host.Host;
import com.CalvoNix.models.File;
import com.CalvoNix.models.Subject;
import com.CalvoNix.utils.PreferenceManager;
import com.CalvoNix.utils.Urls;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, its popup and its drawer. */
public class MainScreenTest extends ServerTest {

    /**
     * Subjects get ids 1, 2, … in the order given.
     */
    private void cacheSubjects(String... titles) {
        MyDataBase db = new MyDataBase(app).openToWrite();
        for (int i = 0; i < titles.length; i++) {
            Subject subject = new Subject();
            subject.id = String.valueOf(i + 1);
            subject.title = titles[i];
            db.insertSubject(subject);
        }
        db.close();
    }

    @Test
    public void offlineListsTheCachedSubjects() {
        // A null active network makes isOnline return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cacheSubjects("cached one", "cached two");

        MainActivity main = openMain();

        assertEquals(Arrays.asList("cached one", "cached two"), titles(main));
    }

    @Test
    public void offlineWithAnEmptyCacheFetchesTheSubjects() {
        // The cache is empty, so the subjects are fetched even though the device is offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals("الرياضيات", titles(openMain()).get(0));
    }

    @Test
    public void onlineMarksUpdatesThenListsAndCachesTheServerSubjects() {
        // The cached subject has id 1, the same id as the server's first subject.
        cacheSubjects("old title");

        MainActivity main = openMain();

        // Online, the server list replaces the cached "old title". The last-check time is set,
        // subject 1 is no longer flagged updated, and all three subjects are cached.
        assertEquals(Arrays.asList("الرياضيات", "الفيزياء", "اللغة العربية"), titles(main));
        assertTrue(PreferenceManager.getLastCheck(app) > 0);
        MyDataBase db = new MyDataBase(app).openToRead();
        assertFalse(db.getSubject("1").updated);
        assertEquals(3, db.getSubjects().size());
        db.close();
    }

    @Test
    public void dailyPopupShowsItsViewsAndItsImageOpensTheUrl() {
        // The welcome screen starts the main screen, which shows the popup. The last AlertDialog
        // among the shown dialogs is taken as the popup.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Host.next(welcome);
        AlertDialog popup = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) popup = (AlertDialog) dialog;
        }

        assertTrue(popup.isShowing());
        // The count view shows the server's view count, 250, with a suffix.
        assertEquals("250 مشاهدة", ((TextView) popup.findViewById(R.id.count)).getText().toString());
        popup.findViewById(R.id.imageview).performClick();
        // Tapping the popup image opens its promo url.
        assertEquals("http://promo.example/offer", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("إخفاء", popup.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        popup.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // waitFor idles the main looper once before checking, so the posted dismissal is
        // processed.
        Host.waitFor(() -> true);
        assertFalse(popup.isShowing());
    }

    private static Intent chooseInDrawer(MainActivity main, int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // 20 steps of 50 ms give one second of looper time, and computeScroll moves the closing
        // slide on each step.
        for (int frame = 0; frame < 20; frame++) { // the frames that run the drawer's closing slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The intent is the one started by the chosen menu action.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Only the id and title are set, which is all the drawer lists need.
     */
    private void cacheFile(MyDataBase db, String id, String title) {
        File file = new File();
        file.id = id;
        file.title = title;
        db.insertFile(file);
    }

    @Test
    public void drawerOpensBookmarksAndLastRead() throws Exception {
        MyDataBase db = new MyDataBase(app).openToWrite();
        cacheFile(db, "7", "starred");
        cacheFile(db, "8", "read first");
        cacheFile(db, "9", "read last");
        db.marked("7");
        db.updateReadDate("8");
        // The pause gives the two read dates different values, so their order is fixed.
        Thread.sleep(5);
        db.updateReadDate("9");
        db.close();
        MainActivity main = openMain();

        FilesActivity bookmarks = Host.start(chooseInDrawer(main, R.id.bookmarks));
        assertEquals(Arrays.asList("starred"), titles(bookmarks));
        FilesActivity lastRead = Host.start(chooseInDrawer(main, R.id.my_activities));
        // Last read lists the earlier-read file first.
        assertEquals(Arrays.asList("read first", "read last"), titles(lastRead));
    }

    @Test
    public void drawerOpensTheNotifications() {
        MainActivity main = openMain();

        NotificationsActivity notifications = Host.start(chooseInDrawer(main, R.id.notifications));
        waitForList(notifications);

        // Row index 1 holds the second notification, with its message, type and formatted date.
        View row = list(notifications).getChildAt(1);
        assertEquals("مراجعة الفيزياء متوفرة", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals("تذكير", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("2026-12-05 18:30", ((TextView) row.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void drawerSharesRatesSuggestsAndShowsPrivacy() {
        MainActivity main = openMain();

        Intent chooser = chooseInDrawer(main, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text contains the store details link for the package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.CalvoNix"));
        assertEquals("market://details?id=com.CalvoNix", chooseInDrawer(main, R.id.rate).getDataString());
        assertEquals(Urls.root + "/index#app", chooseInDrawer(main, R.id.nav_send).getDataString());
        assertEquals(Urls.root + "/privacy.php", chooseInDrawer(main, R.id.privacy).getDataString());
    }

    @Test
    public void rateOpensTheWebPageWithoutAStore() {
        MainActivity main = openMain();
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.CalvoNix"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        // The started intent is the fallback web url, not the market one.
        assertEquals(web.getDataString(), chooseInDrawer(main, R.id.rate).getDataString());
    }
}
