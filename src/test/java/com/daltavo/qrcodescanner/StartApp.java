/*
 * Runs as a JUnit test under Robolectric to start the app as a launcher would: it asks the package
 * manager for the launch intent, builds that activity through AppTest.open and prints each visible
 * TextView's class and text in view-tree order.
 */
package com.daltavo.qrcodescanner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, not a test: launches the MAIN/LAUNCHER activity and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity home = AppTest.open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        System.out.println("Started " + home.getClass().getSimpleName() + ". It shows:");
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks the ancestors, so text under a hidden parent is skipped, and any
        // other view that is not a group prints nothing.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
