package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.CalvoNix.activities.MainActivity;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.host.Host;
import com.CalvoNix.models.Subject;
import com.CalvoNix.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 3: the subjects on the main screen. */
public class MainScreenTest extends ServerTest {

    private MainActivity openMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.lista);
        Host.waitFor(() -> list.getChildCount() > 0);
        return main;
    }

    private static String rowTitle(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.lista);
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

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
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cacheSubjects("cached one", "cached two");

        MainActivity main = openMainScreen();

        assertEquals(2, ((RecyclerView) main.findViewById(R.id.lista)).getAdapter().getItemCount());
        assertEquals("cached one", rowTitle(main, 0));
    }

    @Test
    public void onlineMarksUpdatesThenListsAndCachesTheServerSubjects() {
        cacheSubjects("old title");

        MainActivity main = openMainScreen();

        assertEquals(3, ((RecyclerView) main.findViewById(R.id.lista)).getAdapter().getItemCount());
        assertEquals("الرياضيات", rowTitle(main, 0));
        assertTrue(PreferenceManager.getLastCheck(app) > 0);
        MyDataBase db = new MyDataBase(app).openToRead();
        assertFalse(db.getSubject("1").updated);
        assertEquals(3, db.getSubjects().size());
        db.close();
    }
}
