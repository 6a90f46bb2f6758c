/*
 * Starts the test backend and takes the launch intent the package manager reports for the app. It
 * then builds that activity through its full lifecycle under Robolectric. Finally it prints the
 * activity's class and title, followed by the resource name, class and text of every shown view
 * that has an app resource id.
 */
package com.pritelor.lovechat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import api.ApiServer;

/**
 * The app's start: does the host's part, as Android would, and prints the first screen. Run with
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Launch {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is found by name, so the screen printed is whichever one the manifest declares
        // as launcher.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Ids above 0x7f000000 are app resource ids, so framework views are not printed, but the
        // walk still descends into their children.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000 && view.isShown()) {
            String line = view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")";
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // A text view with no text prints its hint instead, so empty form fields still
                // show what they ask for.
                line += ": " + (text.getText().length() > 0 ? "\"" + text.getText() + "\"" : "hint \"" + text.getHint() + "\"");
            }
            System.out.println("  " + line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
