/*
 * Drives the app through Robolectric and prints each screen's title and visible text rather than
 * asserting anything. start launches the splash screen, lets four seconds of main-looper time
 * pass, follows whatever activity the splash started, then opens MainActivity. show and texts walk
 * each window's view tree to collect the printed lines.
 */
package com.valtetra.fotolagi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoto.fotolagi.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app on Robolectric as Android would and prints what each screen shows:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show(splash);
        // Advancing the looper clock by four seconds runs the delayed posts due in that span,
        // which is when the splash starts its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next class is read from the started intent rather than named here, so the trace
        // follows wherever the splash leads; passing the intent on lets that activity see its
        // extras.
        show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get());
        show(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            System.out.println("   " + text);
        }
    }

    /**
     * Depth-first walk that appends into the one list it is given; a hidden view is skipped
     * together with its whole subtree. Text views add their text, web views the last URL loaded,
     * and list views one line per adapter item.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView) {
            texts.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Rows are built straight from the adapter with no recycled view, so every item is
            // listed even if the ListView has laid out none; each row's texts are joined with " /
            // ".
            for (int i = 0; i < list.getCount(); i++) {
                texts.add("row " + i + ": "
                        + String.join(" / ", texts(list.getAdapter().getView(i, null, list), new ArrayList<>())));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
