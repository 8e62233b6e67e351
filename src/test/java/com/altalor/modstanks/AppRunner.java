/*
 * Walks the app's screens with no user input. Each pass builds one activity, lets its posted work
 * run, prints it, and then takes the intent that activity started as the next pass. The walk
 * therefore stops at the first screen that waits for a tap or another event before starting
 * anything.
 */
package com.altalor.modstanks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part under Robolectric. It launches the activity that the manifest
 * names as the launcher, follows each activity that the app itself starts, and prints the screen
 * it reaches and what that screen shows. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        // Robolectric's application context, built from the app's merged manifest and resources.
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest names no launcher activity; the loop then never runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start, post-create and resume, so the screen is in its
            // resumed state before it is printed.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // The consent check and ad loads report back through tasks posted to the main looper,
            // so without this idle a screen that starts its successor from such a callback would
            // seem to start nothing.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + screen.getSimpleName() + " (title: " + activity.getTitle() + ")");
            print(activity.getWindow().getDecorView());
            // Pops the next intent this activity started, or null when it started none, which ends
            // the walk.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so a whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Only text views with non-empty text are printed, which leaves out empty labels and
        // buttons.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are printed depth-first in layout order, so the output follows the view
            // tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
