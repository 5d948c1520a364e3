/*
 * Robolectric tests that drive the share screen the way a user reaches it. Each test calls
 * openShare, which opens a page, taps it, presses share, waits for the save to end, and builds the
 * ShareActivity from the intent the page started. openShare also stores the page in draw and the
 * share screen's lifecycle in controller. Later steps use draw to check which screens finish and
 * controller to pause and resume the share screen. The tests cover the filter list, sending to
 * other apps through the shadow package manager, saving to the gallery, and the back and home
 * buttons.
 */
package com.ralmelor;

import static com.ralmelor.Screens.click;
import static com.ralmelor.Screens.openPage;
import static com.ralmelor.Screens.startMain;
import static com.ralmelor.Screens.tap;
import static com.ralmelor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelor.helpers.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The share screen, opened by the share button of a page coloured red at its centre. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    /**
     * The colour the tests expect at pixel (100, 100) of the shared and saved pictures, the same
     * point openShare taps.
     */
    private static final int RED = Color.parseColor("#E53935");

    private DrawActivity draw;
    private ActivityController<ShareActivity> controller;

    private ShareActivity openShare() throws Exception {
        draw = openPage(startMain(), 0, 0).get();
        tap(draw.imageView, 100, 100);
        click(draw.findViewById(R.id.share));
        // The started intent is read only once the page's static save flag has cleared, so the
        // share screen is built after the save has finished.
        waitUntil(() -> !DrawActivity.saveInProgress);
        // setup() runs create, start and resume. The window focus change is also delivered, so
        // views that depend on focus are ready before the tests read them.
        controller = Robolectric.buildActivity(ShareActivity.class, shadowOf(draw).getNextStartedActivity()).setup().windowFocusChanged(true);
        ShareActivity share = controller.get();
        Screens.idle();
        // Drops the intents the screen started while opening, so getNextStartedActivity later
        // returns only what a test's own click started.
        shadowOf(share).clearNextStartedActivities();
        return share;
    }

    private static ImageView filter(ShareActivity share, int position) {
        RecyclerView filters = (RecyclerView) share.findViewById(R.id.filterContainer);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so a
        // position must be one the list has bound on screen.
        return (ImageView) filters.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.filterMsk);
    }

    private static boolean marked(ShareActivity share, int position) {
        RecyclerView filters = (RecyclerView) share.findViewById(R.id.filterContainer);
        // isShown is true only if the selection view and every one of its ancestors are visible.
        return filters.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.selection).isShown();
    }

    private static Bitmap shown(ShareActivity share) {
        // Works only while the image view holds a BitmapDrawable; any other drawable makes the
        // cast throw.
        return ((BitmapDrawable) ((ImageView) share.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    @Test
    public void showsTheColouredPageHeadersAndFilters() throws Exception {
        ShareActivity share = openShare();
        // The picture keeps the page's colour at the tapped point. The header colours and 13
        // filters follow, with only position 0 marked at first.
        assertEquals(RED, shown(share).getPixel(100, 100));
        assertEquals(Color.parseColor("#1565C0"), ((TextView) share.findViewById(R.id.shareText)).getCurrentTextColor());
        assertEquals(Color.parseColor("#2E7D32"), ((TextView) share.findViewById(R.id.filtersText)).getCurrentTextColor());
        assertEquals(13, ((RecyclerView) share.findViewById(R.id.filterContainer)).getAdapter().getItemCount());
        assertTrue(marked(share, 0));
        assertFalse(marked(share, 1));
    }

    @Test
    public void filterMultipliesItsPatternOverAFreshCopy() throws Exception {
        ShareActivity share = openShare();
        click(filter(share, 3));
        // Robolectric's shadow bitmap describes what was drawn into it, so the resource name shows
        // that the filter_3 pattern was applied.
        assertTrue(shadowOf(shown(share)).getDescription().contains("drawable/filter_3"));
        assertTrue(marked(share, 3));
        assertFalse(marked(share, 0));

        click(filter(share, 0));
        // After choosing filter 0 no filter resource appears and the pixel is plain red again. So
        // the filter starts from a new copy and does not draw over the previous result.
        assertFalse("filter_0 has no pattern", shadowOf(shown(share)).getDescription().contains("drawable/filter_"));
        assertEquals(RED, shown(share).getPixel(100, 100));
    }

    @Test
    public void eachNetworkGetsThePageWithTheBadge() throws Exception {
        ShareActivity share = openShare();
        // This array and apps below are read in pairs by index. Twitter comes twice: the first
        // press has no app installed and must fail, and the second must reach the Twitter package.
        int[] buttons = {R.id.twitter, R.id.facebook, R.id.twitter, R.id.instagram, R.id.sms, R.id.viber, R.id.messenger, R.id.whatsApp};
        String[] apps = {null, "com.facebook.katana", "com.twitter.android", "com.instagram.android", "com.google.android.apps.messaging", "com.viber.voip", "com.facebook.orca", "com.whatsapp"};
        for (int i = 0; i < buttons.length; i++) {
            click(share.findViewById(buttons[i]));
            Intent sent = shadowOf(share).getNextStartedActivity();
            if (apps[i] == null) {
                assertNull("no app installed yet", sent);
                assertEquals("No app to share with is installed.", ShadowToast.getTextOfLatestToast());
                for (String app : apps) {
                    if (app == null)
                        continue;
                    ComponentName sender = new ComponentName(app, app + ".Send");
                    // Matches the ACTION_SEND image/png intent that ShareManager builds, so
                    // queryIntentActivities finds each package from now on.
                    IntentFilter takesPng = new IntentFilter(Intent.ACTION_SEND, "image/png");
                    takesPng.addCategory(Intent.CATEGORY_DEFAULT);
                    shadowOf(share.getPackageManager()).addActivityIfNotPresent(sender);
                    shadowOf(share.getPackageManager()).addIntentFilterForActivity(sender, takesPng);
                }
                continue;
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(share.getString(R.string.message)));
            assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
            // Reads the PNG that the share wrote under the cache directory at share/share.png.
            Bitmap image = BitmapFactory.decodeFile(new File(share.getCacheDir(), "share/share.png").getPath());
            // Instagram's image is expected to be 200 rows high and every other network's 228.
            assertEquals(buttons[i] == R.id.instagram ? 200 : 228, image.getHeight());
            assertEquals(RED, image.getPixel(100, 100));
            // Back from the other app: the share is reported done.
            controller.pause().resume();
        }

        click(share.findViewById(R.id.customShare));
        // The custom share wraps the send intent in a chooser rather than naming a package.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());

        // The user disabled Facebook: nothing takes the share, and the screen stays.
        share.getPackageManager().setApplicationEnabledSetting("com.facebook.katana", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // While checking is on, starting an intent that resolves to no activity throws. The null
        // result therefore shows that no launch was attempted.
        shadowOf(share.getApplication()).checkActivities(true);
        click(share.findViewById(R.id.facebook));
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("No app to share with is installed.", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
    }

    @Test
    public void galleryWritesThePictureAndScansIt() throws Exception {
        ShareActivity share = openShare();
        click(share.findViewById(R.id.gallery));
        // The gallery save does not finish within the click, so the test polls until the success
        // toast appears.
        waitUntil(() -> share.getString(R.string.gallerySuccessfulMessage).equals(ShadowToast.getTextOfLatestToast()));

        // Exactly one file is expected in the Coloring Book folder under the public pictures
        // directory.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Coloring Book").listFiles();
        assertEquals(1, saved.length);
        assertEquals(RED, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(100, 100));
        // The shadow media scanner records each path it was asked to scan.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        // A file where the folder should be: the picture can't be written.
        File folder = saved[0].getParentFile();
        // Deletes the picture and its folder, then puts a plain file at the folder's path so the
        // next write fails.
        assertTrue(saved[0].delete() && folder.delete() && folder.createNewFile());
        // After this reset a null latest toast means no toast was shown by the failed save.
        ShadowToast.reset();
        click(share.findViewById(R.id.gallery));
        waitUntil(() -> share.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Once the progress bar is gone the save has ended, and no success message may have been
        // shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsToThePageAndHomeClosesBoth() throws Exception {
        ShareActivity share = openShare();
        click(share.findViewById(R.id.back));
        assertTrue(share.isFinishing());
        assertFalse(draw.isFinishing());
        // Leaving by back clears the shared COLOR_BOOK field of the Constants singleton.
        assertNull(Constants.getInstance().COLOR_BOOK);

        // A second openShare replaces draw and controller with a new page and a new share screen.
        share = openShare();
        click(share.findViewById(R.id.home));
        assertTrue(share.isFinishing());
        assertTrue(draw.isFinishing());
    }
}
