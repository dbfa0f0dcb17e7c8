/*
 * Launches the app once from its launcher screen and prints what each screen shows, accepting the
 * consent dialog if it appears. start drives the steps in order: provider, server, splash,
 * consent, then the activity the splash started. idle advances the main looper between steps,
 * classOf turns the started intent into a class, and print with dump walks the visible view tree.
 */
package com.garlalin.audioeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.garlalin.audioeditor.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as a device would (the host's part only): the Application from the
 * manifest, the launcher activity, then whatever the app itself opens; it prints each screen. The app's
 * server stand-in answers on this machine.
 * Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        // Creates the androidx startup provider under its authority, so its initializers have run
        // before the splash screen is built.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.garlalin.audioeditor.androidx-startup");
        // The server is started before any activity is built.
        TestSupport.server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        print("SplashActivity", splash.getWindow().getDecorView());
        Dialog consent = ShadowDialog.getLatestDialog();
        // The consent dialog may be absent or already closed; in either case the launch goes
        // straight on.
        if (consent != null && consent.isShowing()) {
            print("consent dialog", consent.getWindow().getDecorView());
            System.out.println("-> the user taps OK");
            consent.findViewById(com.garlalin.base.lib.R.id.ok).performClick();
        }
        idle();
        // The splash must have started an activity by now, because its intent's component is used
        // to build the next screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(classOf(next), next).setup().get();
        idle();
        print(main.getClass().getSimpleName(), main.getWindow().getDecorView());
    }

    /**
     * Loads the started component's class by name; a missing class becomes an
     * IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Twenty steps of 100 ms advance about two seconds of simulated time, so posts delayed up to
     * that long get to run.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    private static void print(String title, View root) {
        System.out.println("=== " + title);
        dump(root, "  ");
    }

    /**
     * Skips a hidden view together with all its children. It prints non-empty TextView text and a
     * RecyclerView's item count, and indents a RecyclerView's rows with a dash, one step deeper
     * per nesting.
     */
    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof RecyclerView) {
            System.out.println(indent + "[list of " + ((RecyclerView) view).getAdapter().getItemCount() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + (view instanceof RecyclerView ? "  - " : ""));
            }
        }
    }
}
