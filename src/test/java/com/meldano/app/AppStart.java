/*
 * Launches the app under Robolectric from ACSplash and prints its visible texts. It taps btn_ok
 * when that is showing, then builds whichever activity the app started next and prints that
 * screen's texts after about two seconds. print walks the decor view tree depth first and skips
 * hidden branches.
 */
package com.meldano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.meldano.app.ui.ACSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, launches the app
 * from ACSplash under Robolectric, agrees to the privacy terms, follows the screen it opens and prints
 * each screen's activity and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + TestBackend.start().apiUrl());
        TestBackend.resetAppState();
        Activity screen = Robolectric.buildActivity(ACSplash.class).setup().get();
        print(screen);
        View agree = screen.findViewById(R.id.btn_ok);
        // The click happens only when the button exists and is visible, so a run without it still
        // goes on to wait for the next screen.
        if (agree != null && agree.isShown()) agree.performClick();
        Application app = ApplicationProvider.getApplicationContext();
        // A one-element array lets the lambda hand the started intent back, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity answers null until an activity has been started, so the condition
        // keeps asking.
        TestBackend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        Class<? extends Activity> target = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        // Robolectric records started activities but does not launch them, so the run builds the
        // target itself. Passing the same intent lets the target read its extras.
        screen = Robolectric.buildActivity(target, next[0]).setup().get();
        // The condition turns true only once two seconds have passed, giving the new screen that
        // long to fill in before printing.
        long until = System.currentTimeMillis() + 2000;
        TestBackend.waitFor(() -> System.currentTimeMillis() > until);
        print(screen);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so the whole hidden subtree is
        // skipped.
        if (!view.isShown()) return;
        // Empty texts are left out, so only text a user would see is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
