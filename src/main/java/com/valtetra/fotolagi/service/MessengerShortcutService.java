/*
 * Keeps a small draggable icon on screen while the foreground app's package is reported locked by
 * DatabaseHandler, or while appOnForeground is set. A Timer checks every 500 ms on its own thread
 * and posts add or remove work to the Handler made in onCreate, so WindowManager calls run on the
 * service's main thread. isAttached records whether the icon is in the window manager and stops
 * double adds and removes. Tapping the icon opens MainActivity and dragging moves it. onDestroy
 * stops the timer, detaches the icon and releases its drawables.
 */
package com.valtetra.fotolagi.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valtetra.fotolagi.DatabaseHandler;
import com.valtetra.fotolagi.MainActivity;
import com.valtetra.fotolagi.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessengerShortcutService extends Service {

    private final String TAG = "MessengerShortcutServic";

    private WindowManager wm;
    /**
     * Changed only by addIt and removeIt, which run from the posted runnables or onDestroy; it
     * goes true only after addView succeeds.
     */
    private boolean isAttached;
    private View view;
    private SharedPreferences prefs;
    private DisplayMetrics metrics;
    private int height;
    private int width;
    /**
     * Two x,y pairs in pixels, row 0 and row 1, read from preferences. addIt places the icon using
     * row 1 only.
     */
    private int[][] fbCoords = new int[2][2];
    /**
     * Set by addIt; getIndex maps true to row 0 and false to row 1.
     */
    private boolean isFacebook;
    private Timer timer;
    private Handler handler;

    public static boolean appOnForeground;

    boolean isMoving = false;
    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();

        view = View.inflate(this, R.layout.layout_overlay, null);
        // A Service context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // an activity from it.
        view.setOnClickListener(view->{
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
            startActivity(i);
        });
        // Drag the overlay around the screen
        view.setOnTouchListener(new View.OnTouchListener() {
            private float initialX;
            private float initialY;
            private float initialTouchX;
            private float initialTouchY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        WindowManager.LayoutParams layoutParams1 = (WindowManager.LayoutParams) view.getLayoutParams();
                        initialX = layoutParams1.x;
                        initialY = layoutParams1.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // The values were just read from this same event, so the test always holds
                        // and DOWN is always passed on; the view's own touch handling then takes
                        // it, which lets a later tap still reach the click listener.
                        if (initialTouchX == event.getRawX() && initialTouchY == event.getRawY()) {
                            return false;
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "Action Up"+isMoving);


                        // False only when released exactly where it went down, so the view's
                        // handler performs the click; any movement consumes UP, so a drag does not
                        // count as a tap.
                        if (initialTouchX == event.getRawX() && initialTouchY == event.getRawY()) {
                            return false;
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        isMoving = true;
                        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                        // New position is the start position plus the finger's raw displacement:
                        // start x 202, finger from 300 to 350 gives x 202 + 50 = 252.
                        layoutParams.x = (int) (initialX + (int) (event.getRawX() - initialTouchX));
                        layoutParams.y = (int) (initialY + (int) (event.getRawY() - initialTouchY));
                        view.setLayoutParams(layoutParams);
                        // The view lives in its own window, so the move only takes effect through
                        // updateViewLayout.
                        wm.updateViewLayout(view, layoutParams);
                        return true;

                }
                return true;
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        metrics = getResources().getDisplayMetrics();
        // A 48 dp square in pixels; at density 3.0 it is 144 by 144.
        height = (int) (48* metrics.density);
        width = (int) (48* metrics.density);

        wm = (WindowManager) getSystemService(
                WINDOW_SERVICE
        );
        // Saved positions win; the defaults are screen fractions. On a 1080 by 1920 screen, row 1
        // defaults to (int) 202.5 = 202 and (int) 1694.4 = 1694.
        fbCoords[0][0] = prefs.getInt("facebook.plus.keyXFB", (int) (metrics.widthPixels * 0.6062));
        fbCoords[0][1] = prefs.getInt("facebook.plus.keyYFB", (int) (metrics.density * 10));
        fbCoords[1][0] = prefs.getInt("facebook.plus.keyXMessenger", (int) (metrics.widthPixels * 0.1875));
        fbCoords[1][1] = prefs.getInt("facebook.plus.keyYMessenger", (int) (metrics.heightPixels * 0.8825));

        timer = new Timer();
        // Delay 0 and period 500 ms: the first check runs at once, and each later one runs on the
        // Timer's background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While appOnForeground is true the overlay stays attached.
                boolean showOverlay = appOnForeground || isInForeground(getBaseContext());
                if (showOverlay) {
                    try {
                        // isAttached is tested inside the runnable, on the handler's thread, so
                        // the test and the add happen on the same thread; postAtFrontOfQueue runs
                        // the change ahead of any other queued messages.
                        handler.postAtFrontOfQueue(() -> {
                            if (!isAttached) {
                                addIt(height, true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                if (!showOverlay) {
                    try {
                        handler.postAtFrontOfQueue(() -> {
                            if (isAttached) {
                                removeIt();
                            }
                        });
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }, 0, 500);
    }

    protected int getIndex() {
        return isFacebook ? 0 : 1;
    }

    /**
     * Returns true only when a top task exists and isLocked reports its package; an empty task
     * list or any exception from isLocked gives false. A new DatabaseHandler is built on every
     * call, so twice a second.
     */
    public static boolean isInForeground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // The first in the list of RunningTasks is always the foreground task.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

        boolean isActive = false;
        DatabaseHandler db = new DatabaseHandler(context);
        if (!tasks.isEmpty()) {
            String foregroundTaskPackageName = tasks.get(0).topActivity.getPackageName();

            try {
                isActive = db.isLocked(foregroundTaskPackageName);
            } catch (Exception e) {
            }
        }
        return isActive;
    }

    private void addIt(int height, boolean isPlus) {
        // Switching mode first removes the attached icon so addView does not run on a view that is
        // already added.
        if (isFacebook != isPlus) {
            removeIt();
        }
        isFacebook = isPlus;

        try {
            int x = fbCoords[1][0];
            int y = fbCoords[1][1];
            // The height comes from the argument and the width from the field; both are 48 dp on
            // the timer's path.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    width,
                    height,
                    x,
                    y,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;

            wm.addView(view, params);
            isAttached = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void removeIt() {
        if (isAttached) {
            try {
                // isAttached is cleared only when removal succeeds, so a failed removal is tried
                // again on the next call.
                wm.removeViewImmediate(view);
                isAttached = false;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Order matters: stopping ticks first means no new add is posted after the view is
        // detached, and the view is detached before its drawables are released.
        if (timer != null) {
            timer.cancel();
        }
        removeIt();
        unbindDrawables(view);
        handler = null;
        view = null;
        System.gc();
    }

    /**
     * Walks the view tree depth-first, clearing background callbacks, emptying groups and
     * recycling ImageView bitmaps that are not yet recycled. AdapterView is skipped because it
     * throws UnsupportedOperationException on removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
        if (view instanceof ImageView) {
            ImageView image = (ImageView)view;
            Drawable bmDrawable = image.getDrawable();
            image.setImageDrawable(null);
            if (bmDrawable != null && bmDrawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)bmDrawable;
                if (!bitmapDrawable.getBitmap().isRecycled()) {
                    bitmapDrawable.getBitmap().recycle();
                }
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A started service only; returning null means clients cannot bind to it.
        return null;
    }

}
