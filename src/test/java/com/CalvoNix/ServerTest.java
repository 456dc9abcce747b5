package com.CalvoNix;

import android.app.Application;

import apistub.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app against the API server replacement; a test may change the server's options, which
 * are put back after it.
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
    }

    @After
    public void restoreOptions() throws Exception {
        server.data.put("options", new JSONObject(savedOptions));
    }
}
