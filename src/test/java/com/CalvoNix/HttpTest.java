/*
 * Exercises the app's two HTTP paths, an Action run by AsynClient and the calls of DoConnection,
 * against the server replacement. run executes the task with an Action subclass that stores its
 * result in answer, and drives the main looper until the task reports FINISHED. Only then is
 * answer read. A null answer therefore means doFunction was not called.
 */
package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.CalvoNix.host.Host;
import com.CalvoNix.utils.Action;
import com.CalvoNix.utils.AsynClient;
import com.CalvoNix.utils.DoConnection;
import com.CalvoNix.utils.Urls;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Action with AsynClient, and DoConnection, against the server replacement. */
public class HttpTest extends ServerTest {

    private String answer;

    /** Runs the action and returns what doFunction got (null when it was not called). */
    private String run(Action action) {
        // The reset keeps a value from an earlier call from passing as this call's answer.
        answer = null;
        AsynClient task = new AsynClient();
        task.execute(action);
        Host.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return answer;
    }

    private Action action(String url) {
        Action action = new Action(app) {
            @Override
            public void doFunction(String result) {
                answer = result;
            }
        };
        action.url = url;
        return action;
    }

    @Test
    public void actionsGetAndPostAFormAndHandTheBodyToDoFunction() {
        Action get = action(Urls.notifications);
        assertEquals(2, get.parseNotifications(run(get)).size());

        Action post = action(Urls.search);
        // A POST sends params as a form. The search for q returns files, and the static
        // responseCode keeps the last status, here 200.
        post.method = Action.POST;
        post.params.put("q", "قوانين");
        assertEquals("قوانين الحركة", post.parseFiles(run(post)).get(0).title);
        assertEquals(200, Action.responseCode);
    }

    @Test
    public void aFailedGetNeverReachesDoFunction() {
        // The page does not exist. The failed request never calls doFunction, so answer stays
        // null.
        assertNull(run(action(Urls.root + "/no-such-page")));
    }

    @Test
    public void doConnectionGetsPostsAndLoadsImages() throws Exception {
        // The subjects endpoint answers with three entries under "data".
        assertEquals(3, DoConnection.getJsonFrom(Urls.subjects).getJSONArray("data").length());
        String posted = new DoConnection().postData(Urls.search, "q=" + URLEncoder.encode("قواعد", "UTF-8"));
        assertEquals("105", new JSONObject(posted).getJSONArray("books").getJSONObject(0).getString("BookID"));

        DoConnection.response = null; // no earlier answer: a failed request gives an empty object
        // length() counts the object's keys, so 0 means an empty object.
        assertEquals(0, DoConnection.getJsonFrom(server.root + "/no-such-page").length());

        ImageView image = new ImageView(app);
        // The image loads asynchronously. The server's book image is 64 pixels wide.
        new DoConnection().setImageFrom(server.root + "/images/book105.png", image);
        Host.waitFor(() -> image.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // A failed load sets a drawable with a null bitmap. That is distinct from the 64-pixel
        // bitmap set just before, so the wait cannot pass early.
        new DoConnection().setImageFrom(server.root + "/no-such-image", image);
        Host.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() == null);
    }

    @Test
    public void anImageAskedForOnAWorkerThreadIsSetOnTheMainThread() throws Exception {
        // A real activity attaches the ImageView to a window, so it is laid out. The call from
        // another thread must not throw, and the image must still arrive through the main looper.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView shown = new ImageView(screen);
        screen.setContentView(shown);
        Host.waitFor(() -> shown.isLaidOut());
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                new DoConnection().setImageFrom(server.root + "/images/book105.png", shown);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        // join completes before failure[0] is read, so the worker's write is visible here.
        worker.join();

        assertNull(failure[0]);
        Host.waitFor(() -> shown.getDrawable() != null);
    }
}
