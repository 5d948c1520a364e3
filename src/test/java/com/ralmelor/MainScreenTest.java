/*
 * Drives the main screen from the launcher intent through the Screens helpers. The tests run the
 * main looper for timed work such as the loading overlay, smooth scrolls and auto scroll. They
 * check the category name, the dot indicator, the back button, the Constants singleton and the
 * static MainActivity fields that keep the chosen category and page. They move by scrolling the
 * lower pager's RecyclerView and clicking its previews, then check that DrawActivity is started
 * for a result and that progress saved in the cache is shown again on return.
 */
package com.ralmelor;

import static com.ralmelor.Screens.click;
import static com.ralmelor.Screens.idleFor;
import static com.ralmelor.Screens.lowerPage;
import static com.ralmelor.Screens.startMain;
import static com.ralmelor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmelor.helpers.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The indicator must have exactly count children. Only the dot at marked shows its
     * navigationCurrent view; every other dot keeps it INVISIBLE, so each dot still takes its
     * space.
     */
    private static void assertDots(MainActivity main, int count, int marked) {
        LinearLayout dots = main.downIndicator;
        assertEquals(count, dots.getChildCount());
        for (int i = 0; i < count; i++)
            assertEquals(i == marked ? View.VISIBLE : View.INVISIBLE, dots.getChildAt(i).findViewById(R.id.navigationCurrent).getVisibility());
    }

    @Test
    public void launcherStartsMainScreenWithSettingsPalettesCategoriesAndLoading() {
        MainActivity main = startMain().get();

        // The first category is shown in its own colour, and the current palette and colour start
        // at Rainbow and its first red.
        assertEquals("Shapes", main.categoryName.getText().toString());
        assertEquals(Color.parseColor("#6A1B9A"), main.categoryName.getCurrentTextColor());
        assertEquals("Rainbow", Constants.getInstance().currentPalette.name);
        assertEquals(Color.parseColor("#E53935"), Constants.getInstance().currentColor);
        // The upper pager holds a single item, while the lower pager lists the two categories, so
        // there are two dots with the first one marked.
        assertEquals(1, main.upperPagerFragment.recyclerView.getAdapter().getItemCount());
        assertEquals(2, main.downPagerFragment.recyclerView.getAdapter().getItemCount());
        assertDots(main, 2, 0);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.back).getVisibility());

        // The loading overlay is up at launch and is expected to be gone after 3.5 seconds of
        // looper time.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loadingContainerR).getVisibility());
        idleFor(3500);
        assertEquals(View.GONE, main.findViewById(R.id.loadingContainerR).getVisibility());
        // Each dot keeps its own small size, side by side.
        View first = main.downIndicator.getChildAt(0), second = main.downIndicator.getChildAt(1);
        // Equal, non-zero widths with touching edges show that the dots are laid out side by side
        // at a fixed size rather than stretched.
        assertTrue(first.getWidth() > 0 && first.getWidth() == second.getWidth());
        assertEquals(first.getRight(), second.getLeft());
    }

    @Test
    public void aRecreatedMainScreenHasOnePagerInEachPlace() {
        // Recreating the activity restores its fragments from saved state. Exactly two fragments
        // must exist, each the one the activity's field points at, so no second pager is added on
        // top of a restored one.
        ActivityController<MainActivity> controller = startMain().recreate();
        Screens.idle();
        MainActivity main = controller.get();

        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertSame(main.upperPagerFragment, main.getSupportFragmentManager().findFragmentById(R.id.logoContent));
        assertSame(main.downPagerFragment, main.getSupportFragmentManager().findFragmentById(R.id.coloringBook));
        assertEquals(2, main.downPagerFragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void swipingCategoriesOrTappingADotMovesNameAndDot() {
        MainActivity main = startMain().get();
        // A smooth scroll only settles as the looper advances, hence the idleFor(1000) after it.
        main.downPagerFragment.recyclerView.smoothScrollToPosition(1);
        idleFor(1000);

        assertEquals("Corners", main.categoryName.getText().toString());
        assertDots(main, 2, 1);
        // The static lastCategory follows the category being shown.
        assertEquals(1, MainActivity.lastCategory);

        click(main.downIndicator.getChildAt(0));
        assertEquals("Shapes", main.categoryName.getText().toString());
        assertDots(main, 2, 0);
        assertEquals(0, MainActivity.lastCategory);
    }

    @Test
    public void tappingCategoryShowsItsPagesAndBackReturnsToIt() {
        MainActivity main = startMain().get();
        main.downPagerFragment.recyclerView.smoothScrollToPosition(1);
        idleFor(1000);
        // Clicking the preview of category 1 switches the lower pager to COLORBOOKS with that
        // category's two pages, and the dots reset to the first page.
        click(lowerPage(main, 1));
        idleFor(1000);

        assertEquals(Constants.COLORBOOKS, main.downPagerFragment.type);
        assertEquals(1, Constants.getInstance().currentCategory);
        assertEquals(2, main.downPagerFragment.recyclerView.getAdapter().getItemCount());
        assertDots(main, 2, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.back).getVisibility());

        click(main.findViewById(R.id.back));
        idleFor(1000);
        assertEquals(Constants.CATEGORIES, main.downPagerFragment.type);
        // Back returns to the category list at the category that was opened, not at the first one.
        assertEquals(1, main.downPagerFragment.recyclerView.getCurrentPosition());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.back).getVisibility());

        click(lowerPage(main, 1));
        idleFor(1000);
        // System back on a page list behaves like the back button: the screen returns to
        // categories and does not finish.
        main.onBackPressed();
        idleFor(1000);
        assertEquals(Constants.CATEGORIES, main.downPagerFragment.type);
        assertFalse(main.isFinishing());
    }

    @Test
    public void tappingPageOpensItAndReturnShowsSavedProgress() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        click(lowerPage(main, 0));
        idleFor(1000);
        click(lowerPage(main, 1));

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DrawActivity.class.getName(), started.intent.getComponent().getClassName());
        // The page is opened with request code 0, and the page bitmap (200 wide) and the current
        // indices are set before DrawActivity starts.
        assertEquals(0, started.requestCode);
        assertEquals(200, Constants.getInstance().COLOR_BOOK.getWidth());
        assertEquals(0, Constants.getInstance().currentCategory);
        assertEquals(1, Constants.getInstance().currentColorBook);
        assertEquals(1, MainActivity.lastColorBook);

        // DrawActivity saved progress for this page while it was open.
        Bitmap progress = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A solid red bitmap stands in for what DrawActivity writes to the cache for category 0,
        // page 1; the file name carries each of those numbers plus one.
        progress.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), ".group_1_puzzle_2"))) {
            progress.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The OK result makes the main screen reload that page's preview. waitUntil polls until
        // pixel (5,5) of the shown bitmap is red, since the load may finish off the main thread.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitUntil(() -> {
            Drawable shown = ((ImageView) lowerPage(main, 1)).getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(5, 5) == Color.RED;
        });
    }

    @Test
    public void backOnCategoriesExitsAndASecondLaunchStartsAtTheFirstCategory() {
        ActivityController<MainActivity> controller = startMain();
        controller.get().downPagerFragment.recyclerView.smoothScrollToPosition(1);
        idleFor(1000);
        // Back on the category list finishes the activity.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // After destroy, the handler must no longer hold the auto-scroll runnable.
        assertFalse("the auto scroll stops with the screen", controller.get().handler.hasCallbacks(controller.get().mRunnable));

        // The process lives on; the launcher starts the main screen again.
        MainActivity main = startMain().get();
        // Static fields survive in the same JVM as they would in a living process, so the new
        // launch must still reset to the first category and dot.
        assertEquals("Shapes", main.categoryName.getText().toString());
        assertDots(main, 2, 0);
        assertEquals(0, MainActivity.lastCategory);
    }
}
