/*
 * Walks from MainActivity through CategoriesActivity to FilesActivity against the server
 * replacement, then taps the same row again to check that the second opening uses what the first
 * one cached. The assertNull checks right after a first tap show that a fetch starts no activity
 * at once. The next screen appears only once the request has answered.
 */
package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.CalvoNix.activities.CategoriesActivity;
import com.CalvoNix.activities.FilesActivity;
import com.CalvoNix.activities.MainActivity;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.host.Host;
import com.CalvoNix.models.Category;
import com.CalvoNix.models.Subject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Subject -> categories -> subcategories or files, from the server or the cache. */
public class BrowseTest extends ServerTest {

    @Test
    public void aSubjectOpensItsCategoriesFromTheServerThenFromTheCache() {
        MainActivity main = openMain();

        tap(main, 0);
        // Nothing starts synchronously, because the categories still have to be fetched.
        assertNull(shadowOf(main).peekNextStartedActivity());
        CategoriesActivity categories = nextWithList(main);
        assertEquals(Arrays.asList("الجبر", "الهندسة"), titles(categories));

        tap(main, 0);
        // The second tap is served from the cache. The next intent is started at once and carries
        // the two categories as the serializable "list" extra.
        Intent fromCache = shadowOf(main).getNextStartedActivity();
        assertEquals(2, ((List<?>) fromCache.getSerializableExtra("list")).size());
    }

    @Test
    public void aSubjectChangedOnTheServerIsFetchedAgain() {
        // Subject 1 is seeded together with a category that the server does not send, before
        // openMain runs its online load.
        MyDataBase db = new MyDataBase(app).openToWrite();
        Subject subject = new Subject();
        subject.id = "1";
        subject.title = "الرياضيات";
        db.insertSubject(subject);
        Category stale = new Category();
        stale.id = "99";
        stale.subject = "1";
        stale.category = "0";
        stale.title = "stale";
        db.insertCategory(stale);
        db.close();
        MainActivity main = openMain();

        tap(main, 0);

        CategoriesActivity categories = nextWithList(main);
        // The first title comes from the server, not the seeded "stale" row.
        assertEquals("الجبر", titles(categories).get(0));
    }

    @Test
    public void aCategoryOpensSubcategoriesThenFilesFromTheServerThenFromTheCache() {
        MainActivity main = openMain();
        tap(main, 0);
        CategoriesActivity categories = nextWithList(main);

        tap(categories, 0);
        CategoriesActivity subcategories = nextWithList(categories);
        assertEquals(Arrays.asList("المعادلات", "الدوال"), titles(subcategories));
        tap(subcategories, 0);
        assertNull(shadowOf(subcategories).peekNextStartedActivity());
        FilesActivity files = nextWithList(subcategories);
        assertEquals(Arrays.asList("تمارين في المعادلات", "ملخص المعادلات"), titles(files));
        assertEquals("ملفات المعادلات", ((TextView) files.findViewById(R.id.headerText)).getText().toString());

        // Clearing the static list left by the first FilesActivity means the rows shown next must
        // come from the cache.
        FilesActivity.lista = null;
        tap(subcategories, 0);
        // The cached intent has already been started, so Host.start is used without waiting.
        FilesActivity fromCache = Host.start(shadowOf(subcategories).getNextStartedActivity());
        assertEquals(Arrays.asList("تمارين في المعادلات", "ملخص المعادلات"), titles(fromCache));
    }
}
