package com.daltavo.qrcodescanner;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, no test: does the launcher's part, starting the activity that
 * the manifest names for MAIN/LAUNCHER, and prints what the home screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> home = Class.forName(launch.getComponent().getClassName());
        View screen = Robolectric.buildActivity(home.asSubclass(android.app.Activity.class), launch)
                .setup().get().getWindow().getDecorView();
        System.out.println("Started " + home.getSimpleName() + ". The home screen shows:");
        print(screen);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Toolbar) {
            System.out.println("  toolbar: " + ((Toolbar) view).getTitle());
        } else if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
