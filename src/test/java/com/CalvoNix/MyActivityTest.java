/*
 * Checks MainActivity under Robolectric in two ways. First, accelerometer readings near gravity
 * raise no toast, two strong readings raise two, and destroying the screen drops its sensor
 * listener. Second, fragments are placed in content_main, and the back button pops the added
 * fragment before it finishes the screen. It extends ServerTest, so each test runs with the API
 * server started and its options put back afterwards.
 */
package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CalvoNix.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** What every screen (MyActivity) does: shake toasts and fragments. */
public class MyActivityTest extends ServerTest {

    @Test
    public void aStrongShakeShowsTheToastsAndGentleMotionNone() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the activity is built, so it already exists when the screen
        // starts and registers its listener.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // These readings keep x and y at zero and z between 9.2 and 12 m/s², close to gravity
        // alone, and the test expects them to raise no toast.
        for (float z : new float[]{9.8f, 10.5f, 9.2f, 12f, 9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0, 0, z}).build());
        }
        assertEquals(0, ShadowToast.shownToastCount());

        // Every axis reads 200 and then 420 m/s². ShadowToast counts every toast since the test
        // began, and it counted zero just before, so the two toasts expected next come from these
        // two readings.
        for (float z : new float[]{200f, 420f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{z, z, z}).build());
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Device has shaken.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("DO NOT SHAKE ME"));

        main.destroy(); // a finished screen stops listening
        // sensorListener is read through main.get() after destroy(), and the shadow SensorManager
        // must no longer hold it.
        assertFalse(shadowOf(sensors).hasListener(main.get().sensorListener));
    }

    /**
     * A fragment whose whole view is a bare TextView, so no layout resource is needed. It is
     * public and static with the default constructor, because the support library re-creates
     * fragments through that constructor.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new TextView(inflater.getContext());
        }
    }

    @Test
    public void fragmentsGoIntoContentMainAndBackPopsTheAddedOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        Page first = new Page();
        Page second = new Page();

        main.setFirstFragment(first);
        // Commits to the fragment manager run later. Running them now attaches the view, so
        // first.getView() is not null when it is read.
        fragments.executePendingTransactions();
        assertSame(main.findViewById(R.id.content_main), first.getView().getParent());
        main.setFragment(second);
        fragments.executePendingTransactions();
        assertSame(second, fragments.findFragmentById(R.id.content_main));

        // The first press pops the fragment set by setFragment and leaves the first one in
        // content_main, with the screen still open.
        main.onBackPressed();
        fragments.executePendingTransactions();
        assertSame(first, fragments.findFragmentById(R.id.content_main));
        assertTrue(!main.isFinishing());
        // Only the fragment from setFirstFragment is left, so this press finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
