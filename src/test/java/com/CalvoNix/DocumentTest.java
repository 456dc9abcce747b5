/*
 * Checks DocumentActivity from two entry points: a tap on a FilesActivity search result, and
 * direct creation after the static DocumentActivity.file is set from the cache. Each helper opens
 * and closes its own MyDataBase handle. lastRead lists ids in the order getLastReadedFiles returns
 * them. The tests compare that order with the order in which the files were opened.
 */
package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.ImageViewCompat;
import android.webkit.WebView;
import android.widget.ImageView;

import com.CalvoNix.activities.DocumentActivity;
import com.CalvoNix.activities.FilesActivity;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.host.Host;
import com.CalvoNix.models.File;
import com.CalvoNix.utils.Urls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A file opens in the document screen, with its toolbar. */
public class DocumentTest extends ServerTest {

    private List<String> lastRead() {
        MyDataBase db = new MyDataBase(app).openToRead();
        List<String> ids = new ArrayList<>();
        for (File file : db.getLastReadedFiles()) ids.add(file.id);
        db.close();
        return ids;
    }

    /**
     * No intent is passed, so the screen's file comes only from the static field set just before
     * it is built.
     */
    private DocumentActivity open(String id) {
        MyDataBase db = new MyDataBase(app).openToRead();
        DocumentActivity.file = db.getFile(id);
        db.close();
        return Robolectric.buildActivity(DocumentActivity.class).setup().get();
    }

    /**
     * Files are inserted in the order given, each with a pdf url under files.example.
     */
    private void cacheFiles(String... ids) {
        MyDataBase db = new MyDataBase(app).openToWrite();
        for (String id : ids) {
            File file = new File();
            file.id = id;
            file.title = "file " + id;
            file.url = "http://files.example/" + id + ".pdf";
            db.insertFile(file);
        }
        db.close();
    }

    @Test
    public void aFileRowOpensItsUrlAndRecordsItAsRead() {
        // The "search" extra makes the screen run a search. For this query the server's first
        // result is book 105.
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class,
                new Intent().putExtra("search", "قواعد")).setup().get();
        waitForList(files);

        tap(files, 0);
        DocumentActivity document = Host.start(shadowOf(files).getNextStartedActivity());

        WebView web = document.findViewById(R.id.webView);
        // The WebView loads the file's own url, and opening it records the file as read.
        assertEquals("http://files.example/105.pdf", shadowOf(web).getLastLoadedUrl());
        assertEquals(Arrays.asList("105"), lastRead());
    }

    @Test
    public void openingAFileKeepsTheOthersRead() {
        // Files are inserted as 2 then 1 but opened as 1 then 2. The expected [1, 2] follows the
        // opening order, not the insertion order.
        cacheFiles("2", "1");

        open("1");
        open("2");

        assertEquals(Arrays.asList("1", "2"), lastRead());
        open("1"); // already read: it stays read
        assertTrue(DocumentActivity.file.isRead());
    }

    @Test
    public void theToolbarStarsSharesAddsAnEventAndGoesBack() {
        cacheFiles("5");
        DocumentActivity document = open("5");
        ImageView star = document.findViewById(R.id.toolbar_right2);

        // The star toggles the mark. The first click marks the file and tints the star accent, the
        // second unmarks it and tints it gray. The test's handle stays open, and its queries see
        // the activity's writes.
        star.performClick();
        MyDataBase db = new MyDataBase(app).openToRead();
        assertEquals(1, db.getMarkedFiles().size());
        assertEquals(document.getColor(R.color.colorAccent), ImageViewCompat.getImageTintList(star).getDefaultColor());
        star.performClick();
        assertEquals(0, db.getMarkedFiles().size());
        db.close();
        assertEquals(document.getColor(R.color.gray), ImageViewCompat.getImageTintList(star).getDefaultColor());

        document.findViewById(R.id.toolbar_left).performClick();
        Intent chooser = shadowOf(document).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the file's book link, Urls.book followed by id 5.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Urls.book + "5"));

        // now is taken before the click. beginTime must fall within 1 s of one hour later, and
        // endTime exactly one hour after beginTime.
        long now = System.currentTimeMillis();
        document.findViewById(R.id.toolbar_left2).performClick();
        Intent event = shadowOf(document).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("file 5", event.getStringExtra("title"));
        long begin = event.getLongExtra("beginTime", 0);
        assertTrue(Math.abs(begin - now - 3600_000) < 1000);
        assertEquals(begin + 3600_000, event.getLongExtra("endTime", 0));
        shadowOf(app).checkActivities(true); // no calendar app: a toast, not a crash
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. The screen must catch it and show a toast.
        document.findViewById(R.id.toolbar_left2).performClick();
        assertNotNull(ShadowToast.getLatestToast());

        assertFalse(document.isFinishing());
        // toolbar_right finishes the screen.
        document.findViewById(R.id.toolbar_right).performClick();
        assertTrue(document.isFinishing());
    }
}
