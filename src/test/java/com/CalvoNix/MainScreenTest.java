package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.CalvoNix.activities.MainActivity;
import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.models.Subject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void offlineListsCachedSubjects() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MyDataBase db = new MyDataBase(app).openToWrite();
        for (String name : new String[]{"رياضيات", "فيزياء"}) {
            Subject s = new Subject();
            s.id = name.length() + name;
            s.title = name;
            db.insertSubject(s);
        }
        db.close();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = main.findViewById(R.id.lista);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("رياضيات", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
