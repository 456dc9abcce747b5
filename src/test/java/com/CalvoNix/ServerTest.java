package com.CalvoNix;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.CalvoNix.activities.MainActivity;
import com.CalvoNix.host.Host;

import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app against the API server replacement; a test may change the server's options, which
 * are put back after it. Helpers read and tap the list (R.id.lista) of a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;
    protected JSONObject options;
    protected Application app;
    private String savedOptions;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        options = server.data.getJSONObject("options");
        savedOptions = options.toString();
        app = RuntimeEnvironment.getApplication();
        MainActivity.popupImage = null;
    }

    @After
    public void restoreOptions() throws Exception {
        server.data.put("options", new JSONObject(savedOptions));
    }

    protected static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(main);
        return main;
    }

    /** Waits for the screen that from starts, and for its list. */
    protected static <T extends Activity> T nextWithList(Activity from) {
        T next = Host.next(from);
        waitForList(next);
        return next;
    }

    protected static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.lista);
    }

    protected static void waitForList(Activity screen) {
        Host.waitFor(() -> list(screen).getChildCount() > 0);
    }

    /** The titles of the rows laid out. */
    protected static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(screen).getChildCount(); i++) {
            titles.add(((TextView) list(screen).getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    protected static void tap(Activity screen, int row) {
        list(screen).getChildAt(row).performClick();
    }
}
