package com.ralmelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ralmelor.customComponents.FreehandView;
import com.ralmelor.helpers.FloodFillThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app's screens in tests the way the host and a user would. */
final class Screens {

    /** The launcher activity of the manifest, started and focused. */
    static ActivityController<MainActivity> startMain() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ralmelor");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup().windowFocusChanged(true);
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background work goes on, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** The preview of the lower pager's page at this position. */
    static View lowerPage(MainActivity main, int position) {
        RecyclerView list = main.downPagerFragment.recyclerView;
        return list.getLayoutManager().findViewByPosition(position).findViewById(R.id.preview);
    }

    /** Opens a category's page from the main screen, the way a user taps it. */
    static ActivityController<DrawActivity> openPage(ActivityController<MainActivity> main, int category, int page) {
        main.get().downPagerFragment.recyclerView.smoothScrollToPosition(category);
        idleFor(1000);
        click(lowerPage(main.get(), category));
        idleFor(1000);
        return openShownPage(main, page);
    }

    /** Opens a page of the category that the main screen shows. */
    static ActivityController<DrawActivity> openShownPage(ActivityController<MainActivity> main, int page) {
        click(lowerPage(main.get(), page));
        Intent draw = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class, draw).setup().windowFocusChanged(true);
        idle();
        // A first draw places the page in the view, so that taps map onto it.
        FreehandView view = controller.get().imageView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return controller;
    }

    /** Taps the page at a point of its own pixels and waits for the fill. */
    static void tap(FreehandView view, int x, int y) throws InterruptedException {
        PointF at = view.sourceToViewCoord(x, y);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        waitForFills();
    }

    static void waitForFills() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof FloodFillThread)
                thread.join();
        idle();
    }

    static int pixel(int x, int y) {
        return DrawActivity.pixels[y * DrawActivity.width + x];
    }
}
