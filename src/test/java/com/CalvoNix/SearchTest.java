/*
 * Searches through the app's screens against ServerTest's API server. Text typed into the search
 * field of MainActivity or CategoriesActivity is sent by the keyboard's search action or the
 * button, and the next screen's list is compared with the server's matches. FilesActivity is also
 * started directly with a "search" extra, to check its static lista and what the cache keeps.
 */
package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.CalvoNix.activities.CategoriesActivity;
import com.CalvoNix.activities.FilesActivity;
import com.CalvoNix.activities.MainActivity;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.host.Host;
import com.CalvoNix.models.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search from the main screen and from the categories screen. */
public class SearchTest extends ServerTest {

    /**
     * The titles expected for the query typed in the first test, in the order the list lays them
     * out.
     */
    private static final List<String> EQUATIONS = Arrays.asList("تمارين في المعادلات", "ملخص المعادلات");

    /**
     * This only fills the field; nothing is sent until the editor action or the button.
     */
    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.search)).setText(text);
    }

    @Test
    public void theMainScreenSearchesByKeyboardAndByButtonAndCachesTheResults() {
        MainActivity main = openMain();
        type(main, "المعادلات");

        ((EditText) main.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(EQUATIONS, titles(nextWithList(main)));
        MyDataBase db = new MyDataBase(app).openToRead();
        // Id 100 is one of the results, so the search is expected to have written its results into
        // the cache.
        assertNotNull(db.getFile("100"));
        db.close();

        // The same query is still in the field, so the button must give the same two titles.
        main.findViewById(R.id.searchBtn).performClick();
        assertEquals(EQUATIONS, titles(nextWithList(main)));
    }

    @Test
    public void theCategoriesScreenSearchesByKeyboard() {
        MainActivity main = openMain();
        // Tapping the first row of the main list opens CategoriesActivity.
        tap(main, 0);
        CategoriesActivity categories = nextWithList(main);
        type(categories, "قوانين");

        ((EditText) categories.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals(Arrays.asList("قوانين الحركة"), titles(nextWithList(categories)));
    }

    @Test
    public void aQueryWithAnAmpersandReachesTheServerWholeAndOnlyTheResultsAreCached() {
        // This row is put into the static list by hand and never comes from the server.
        File stale = new File();
        stale.id = "77";
        List<File> before = new ArrayList<>(Arrays.asList(stale));
        FilesActivity.lista = before;
        // ApiServer splits the raw query on '&'. An unencoded ampersand would therefore cut q down
        // to its first word, and that word is in a title that is expected above.
        Robolectric.buildActivity(FilesActivity.class, new Intent().putExtra("search", "ملخص & تمارين")).setup();

        // The condition compares references, so the wait ends once the screen assigns a new list,
        // not when the old one changes.
        Host.waitFor(() -> FilesActivity.lista != before);
        assertEquals(0, FilesActivity.lista.size()); // no title holds the whole query
        MyDataBase db = new MyDataBase(app).openToRead();
        // The preset row was only in memory, so it must not have been written to the cache.
        assertNull(db.getFile("77"));
        db.close();
    }

    @Test
    public void anEmptySearchStillAsksTheServer() {
        FilesActivity.which = 1;
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class,
                new Intent().putExtra("search", "")).setup().get();

        // ApiServer keeps every book whose name contains q, and an empty q is contained in any
        // name. The test expects six rows.
        Host.waitFor(() -> FilesActivity.lista.size() == 6);
        assertEquals(6, list(files).getAdapter().getItemCount());
    }
}
