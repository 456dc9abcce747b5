/*
 * Robolectric supplies the application through a single JUnit test, and Host carries the launcher
 * activity on to whichever screen it starts next. The API server replacement is started before any
 * activity is created. The recycler list must have a child before anything is printed or drawn, so
 * the output reflects loaded rows. print walks the view tree depth first. NATIVE graphics mode
 * lets draw produce real pixels for the PNG.
 */
package com.CalvoNix.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.CalvoNix.R;

import java.io.FileOutputStream;

import apistub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the API server replacement, then launches the app under
 * Robolectric from its manifest (its application, then the launcher activity), lets it reach the
 * main screen, prints the texts on it and saves a screenshot to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        System.out.println("API server replacement: " + ApiServer.start().root);
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the instance is TestMyApplication, so its superclass is the manifest's
        // MyApplication.
        System.out.println("Application: " + app.getClass().getSuperclass().getName());
        // getLaunchIntentForPackage resolves the manifest's launcher activity. Host.start then
        // takes it through create, start and resume.
        Activity launcher = Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("Launcher: " + launcher.getClass().getName());
        Activity main = Host.next(launcher);
        RecyclerView list = main.findViewById(R.id.lista);
        // An empty list would print and draw a screen with no data. waitFor throws an
        // AssertionError if no row appears within 10 s.
        Host.waitFor(() -> list.getChildCount() > 0);
        System.out.println("Screen: " + main.getClass().getName());
        print(main.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that were shown earlier, so ones that have since
            // been dismissed are skipped.
            if (!dialog.isShowing()) continue;
            System.out.println("Dialog on top:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is zero. The path is relative to the working directory, so target must already exist or
        // the FileOutputStream constructor throws.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    /**
     * Children get the same indent, so the output is a flat list. A view that is not VISIBLE hides
     * its whole subtree. An empty EditText shows its hint in brackets, which prints "[null]" when
     * it has no hint. A non-text view prints its content description in parentheses.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) text = "[" + ((EditText) view).getHint() + "]";
            if (text.length() > 0) System.out.println(indent + text);
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + "(" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
