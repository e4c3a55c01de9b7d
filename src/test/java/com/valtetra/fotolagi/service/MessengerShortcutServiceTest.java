/*
 * Robolectric tests of the overlay service. Before each test the foreground task is faked through
 * the shadow ActivityManager, the service is created, its private overlay view is read by
 * reflection, and the test waits for that view to attach. Tests then change the foreground package
 * or the appOnForeground flag, tap or drag the overlay, and check attachment, the started intent
 * and the layout position. Afterwards the flag is reset and the service destroyed, which must
 * detach the overlay.
 */
package com.valtetra.fotolagi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.valtetra.fotolagi.DatabaseHandler;
import com.valtetra.fotolagi.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessengerShortcutServiceTest {

    private ServiceController<MessengerShortcutService> controller;
    private View overlay;

    @Before
    public void start() throws Exception {
        // Set before create so that the service's first check already sees a seeded package in the
        // foreground.
        foreground("com.facebook.orca");
        controller = Robolectric.buildService(MessengerShortcutService.class).create();
        Field view = MessengerShortcutService.class.getDeclaredField("view");
        view.setAccessible(true);
        overlay = (View) view.get(controller.get());
        assertTrue(waitFor(true));
    }

    @After
    public void stopRemovesTheOverlay() {
        // appOnForeground is static and outlives the service, so resetting it keeps one test's
        // value from leaking into the next.
        MessengerShortcutService.appOnForeground = false;
        controller.destroy();
        assertFalse(overlay.isAttachedToWindow());
    }

    private static void foreground(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only topActivity is filled, with a made-up class name; the tests depend on its package
        // part alone.
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Lets the service's timer tick and runs what it posts, until the overlay is (not) attached. */
    private boolean waitFor(boolean attached) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds: sleep lets real time pass for the
        // timer, and idle runs whatever it posted to the main looper.
        for (int i = 0; i < 100 && overlay.isAttachedToWindow() != attached; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return overlay.isAttachedToWindow() == attached;
    }

    @Test
    public void overlayFollowsTheLockedForegroundPackage() throws Exception {
        foreground("com.example.other");
        // A package outside the table detaches the overlay, and a seeded one brings it back.
        assertTrue(waitFor(false));
        foreground("com.facebook.katana");
        assertTrue(waitFor(true));
    }

    @Test
    public void overlayStaysAttachedWhileTheAppIsMarkedForeground() throws Exception {
        MessengerShortcutService.appOnForeground = true;
        foreground("com.example.other");
        // Finding the same LayoutParams instance after about 1.2 seconds of ticks is taken to mean
        // the overlay was not rebuilt while the flag is set.
        Object params = overlay.getLayoutParams();
        for (int i = 0; i < 12; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(params, overlay.getLayoutParams());
    }

    @Test
    public void onlySeededPackagesAreLocked() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertTrue(db.isLocked("com.facebook.katana"));
        assertFalse(db.isLocked("com.example.other"));
    }

    @Test
    public void tapOpensMainActivityInANewTask() {
        // A service is not an activity, so the intent must carry FLAG_ACTIVITY_NEW_TASK; the mask
        // isolates that bit from any other flags.
        overlay.performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void dragMovesTheOverlayByTheFingersOffset() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        int x = params.x;
        int y = params.y;
        long now = SystemClock.uptimeMillis();
        // A down at (100, 200) followed by a move to (130, 180) should shift the window by +30 in
        // x and -20 in y from its starting position.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 180, 0));
        params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(x + 30, params.x);
        assertEquals(y - 20, params.y);
    }
}
