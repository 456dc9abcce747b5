/*
 * Base activity for the screens. It keeps a static foreground flag and counts started activities
 * toward the MyAdMob interstitial schedule. It also holds a progress dialog, swaps fragments into
 * R.id.content_main and watches the accelerometer for shakes. The sensor listener is registered in
 * onCreate and removed in onDestroy, so it stays active while the activity is paused.
 */
package com.CalvoNix.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.CalvoNix.MyApplication;
import com.CalvoNix.R;

public class MyActivity extends AppCompatActivity {

    /**
     * Static, so every subclass instance shares it: whichever instance last ran onStart or
     * onResume set it true, and the last onPause set it false.
     */
    private static boolean isInForegroundMode;
    public ProgressDialog progressDialog;

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        Log.e(MyApplication.TAG, "startActivity increasePages");

        // Each activity started through this method counts as one page and one click for
        // MyAdMob.canShowInterstitial.
        MyAdMob.increasePages();
    }

    public static boolean isInForeground() {
        return isInForegroundMode;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isInForegroundMode = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInForegroundMode = false;

        // Created in onCreate, so it is non-null here; dismissing it on pause hides any spinner
        // still showing when the screen is paused.
        progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForegroundMode = true;
    }

    public SensorManager sm;
    public float acelVal;
    public float acelLast;
    public float shake;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // prepare the loading effect
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("إنتظر رجاءا");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // show interstitial
        MyAdMob.showInterstitial(getApplicationContext());



        super.onCreate(savedInstanceState);

        // get the sensor service
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        // listen to the accelerometer at the normal rate
        sm.registerListener(sensorListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // start at rest, with only earth gravity measured
        shake = 0.00f;
        // Both readings start at standard gravity, about 9.81, so the first event's delta is small
        // when the device is still.
        acelVal =SensorManager.GRAVITY_EARTH;
        acelLast = SensorManager.GRAVITY_EARTH;


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sm.unregisterListener(sensorListener);
    }

    public void setFirstFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void setFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Unlike setFirstFragment, this keeps the replaced fragment on the back stack, so Back
        // restores it.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }



    @Override
    public void onBackPressed() {
        // Back first pops fragments added by setFragment and only closes the activity when none
        // are left.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else super.onBackPressed();
    }

    // reads accelerometer values and reports a strong shake of the device
    public final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            acelLast = acelVal;
            // Length of the acceleration vector; at rest it stays near gravity, so delta stays
            // near 0.
            acelVal = (float) Math.sqrt(x*x + y*y + z*z);
            float delta = acelVal - acelLast;
            // Decaying sum: the old shake keeps 90% and each new change is added. A steady delta
            // of 40 per event therefore tends toward 400 and crosses 350, while a single jolt
            // fades away.
            shake = shake * 0.9f + delta;
            if (shake> 350){
                Toast.makeText(getApplicationContext(), "DO NOT SHAKE ME", Toast.LENGTH_LONG).show();
                // Both toasts appear; onShake is public and non-final, so a subclass can override
                // it to react in its own way.
                onShake();

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    };
    public void onShake(){
        Toast.makeText(getApplicationContext(), "Device has shaken.", Toast.LENGTH_LONG).show();
    }
}
