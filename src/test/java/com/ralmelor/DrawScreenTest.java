/*
 * Robolectric tests that drive the main screen and the colouring screen through the imported
 * Screens helpers: startMain launches MainActivity, openPage and openShownPage open a page, tap
 * and click send input, and pixel reads the page's colours. The Constants singleton keeps the
 * current palette and colour between launches, which the palette test depends on. Fills run on
 * their own thread, so the tests wait with waitForFills or waitUntil before they check pixels.
 */
package com.ralmelor;

import static com.ralmelor.Screens.click;
import static com.ralmelor.Screens.openPage;
import static com.ralmelor.Screens.openShownPage;
import static com.ralmelor.Screens.pixel;
import static com.ralmelor.Screens.startMain;
import static com.ralmelor.Screens.tap;
import static com.ralmelor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ralmelor.customComponents.FreehandView;
import com.ralmelor.customComponents.PalettesDialog;
import com.ralmelor.helpers.Constants;
import com.ralmelor.models.MyMove;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The colouring screen, opened on the first page (a circle at 100,100, radius 70) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawScreenTest {

    private static final int WHITE = Color.WHITE, BLACK = Color.BLACK;
    /**
     * The colour a fill uses before any colour is chosen.
     */
    private static final int RED = Color.parseColor("#E53935");

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and this then
     * throws NullPointerException.
     */
    private static View colorRow(DrawActivity draw, int position) {
        RecyclerView row = (RecyclerView) draw.findViewById(R.id.paletteColors);
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tapFillsTheTouchedRegionUpToTheOutlineAndShowsIt() throws Exception {
        // 100,100 is the centre of the circle.
        FreehandView view = openPage(startMain(), 0, 0).get().imageView;
        tap(view, 100, 100);

        assertEquals(RED, pixel(100, 100));
        // 100,40 is 60 from the centre, inside the radius of 70; 100,30 lies on the outline at 70,
        // and 100,20 is outside it.
        assertEquals(RED, pixel(100, 40));
        assertEquals(BLACK, pixel(100, 30));
        assertEquals(WHITE, pixel(100, 20));
        assertEquals(WHITE, pixel(5, 5));
        MyMove move = view.myMoves.get(0);
        assertEquals(1, view.myMoves.size());
        assertEquals(100, move.dot.x);
        assertEquals(WHITE, move.previousColor);
        assertEquals(RED, move.color);
        // Reads the library's private "bitmap" field, which is what the view draws, to show that
        // the fill reached the screen and not only the pixel array.
        Field shown = SubsamplingScaleImageView.class.getDeclaredField("bitmap");
        shown.setAccessible(true);
        assertEquals(RED, ((Bitmap) shown.get(view)).getPixel(100, 100));

        // The centre is RED now, so previousColor equals color and onTap adds no move.
        tap(view, 100, 100);
        assertEquals("a region that has the colour already is no move", 1, view.myMoves.size());
        // An outline pixel has previousColor BLACK and is rejected the same way.
        tap(view, 100, 30);
        assertEquals("the outline is no region", BLACK, pixel(100, 30));
        assertEquals(1, view.myMoves.size());
    }

    @Test
    public void undoGivesThePreviousColourBackAndRedoFillsAgain() throws Exception {
        DrawActivity draw = openPage(startMain(), 0, 0).get();
        tap(draw.imageView, 100, 100);

        // Undo fills again from the move's dot with previousColor WHITE.
        click(draw.findViewById(R.id.undo));
        Screens.waitForFills();
        assertEquals(WHITE, pixel(100, 100));
        assertEquals(0, draw.imageView.myMoves.size());

        click(draw.findViewById(R.id.redo));
        Screens.waitForFills();
        assertEquals(RED, pixel(100, 100));
        assertEquals(1, draw.imageView.myMoves.size());
    }

    @Test
    public void resetAsksThenReturnsTheUncolouredDrawing() throws Exception {
        DrawActivity draw = openPage(startMain(), 0, 0).get();
        tap(draw.imageView, 100, 100);

        click(draw.findViewById(R.id.reset));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(draw.getString(R.string.resetPopupMessage), shadowOf(ask).getMessage().toString());
        // Declining leaves the fill as it was.
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(RED, pixel(100, 100));

        click(draw.findViewById(R.id.reset));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The uncoloured drawing is back, with the outline still black.
        assertEquals(WHITE, pixel(100, 100));
        assertEquals(BLACK, pixel(100, 30));
        assertEquals(0, draw.imageView.myMoves.size());
        assertEquals(View.GONE, draw.progressBar.getVisibility());
    }

    @Test
    public void colourRowSelectsTheColourOfTheNextFill() throws Exception {
        DrawActivity draw = openPage(startMain(), 0, 0).get();
        // The first palette has six colours, and row 0 starts selected.
        assertEquals(6, ((RecyclerView) draw.findViewById(R.id.paletteColors)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, colorRow(draw, 0).findViewById(R.id.underlineContainer).getVisibility());
        assertEquals(View.INVISIBLE, colorRow(draw, 2).findViewById(R.id.underlineContainer).getVisibility());

        click(colorRow(draw, 2));
        assertEquals(View.VISIBLE, colorRow(draw, 2).findViewById(R.id.underlineContainer).getVisibility());
        assertEquals(View.INVISIBLE, colorRow(draw, 0).findViewById(R.id.underlineContainer).getVisibility());
        tap(draw.imageView, 100, 100);
        // #FDD835 is the colour of row 2.
        assertEquals(Color.parseColor("#FDD835"), pixel(100, 100));
    }

    private static RecyclerView openPalettes(DrawActivity draw) {
        click(draw.findViewById(R.id.choosePalette));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PalettesDialog);
        return (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.palettesList);
    }

    private static void assertCurrent(String palette, String colour) {
        assertEquals(palette, Constants.getInstance().currentPalette.name);
        assertEquals(Color.parseColor(colour), Constants.getInstance().currentColor);
    }

    @Test
    public void paletteDialogMakesTappedPaletteOrSwatchCurrentAndARestartKeepsIt() {
        DrawActivity draw = openPage(startMain(), 0, 0).get();
        // The tapped palette goes to the front, so the initial order [Rainbow, Pastel, Earth]
        // becomes [Earth, Rainbow, Pastel]; its first colour becomes current.
        click(openPalettes(draw).findViewHolderForAdapterPosition(2).itemView);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertCurrent("Earth", "#795548");
        // Pastel is now third: [Earth, Rainbow, Pastel].
        click(openPalettes(draw).findViewHolderForAdapterPosition(2).itemView);
        assertCurrent("Pastel", "#F8BBD0");
        assertEquals(View.VISIBLE, colorRow(draw, 0).findViewById(R.id.underlineContainer).getVisibility());
        // A fresh main screen still finds Pastel, as the choice is kept.
        startMain();
        assertCurrent("Pastel", "#F8BBD0");

        draw = openPage(startMain(), 0, 0).get();
        // The order is now [Pastel, Earth, Rainbow], so Earth is back at position 2.
        ViewGroup earthSwatches = (ViewGroup) openPalettes(draw).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.colorPalette);
        // The fourth swatch, #33691E, becomes current, and its row in the strip, 3, is selected.
        click(earthSwatches.getChildAt(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertCurrent("Earth", "#33691E");
        assertEquals(View.VISIBLE, colorRow(draw, 3).findViewById(R.id.underlineContainer).getVisibility());
        startMain();
        assertCurrent("Earth", "#33691E");
    }

    @Test
    public void backSavesThePageAndReopeningShowsItsColours() throws Exception {
        ActivityController<MainActivity> main = startMain();
        DrawActivity draw = openPage(main, 0, 0).get();
        tap(draw.imageView, 100, 100);

        // Back saves the page under ".group_1_puzzle_1" in the cache folder; the save runs in the
        // background, so the test waits for the activity to finish.
        click(draw.findViewById(R.id.back));
        waitUntil(draw::isFinishing);
        assertTrue(new File(draw.getCacheDir(), ".group_1_puzzle_1").exists());

        // The reopened page shows the saved colours, not the bare drawing.
        openShownPage(main, 0);
        assertEquals(RED, pixel(100, 100));
        assertEquals(WHITE, pixel(5, 5));
    }

    @Test
    public void shareOpensShareScreenWithTheColouredPage() throws Exception {
        ActivityController<DrawActivity> controller = openPage(startMain(), 0, 0);
        DrawActivity draw = controller.get();
        tap(draw.imageView, 100, 100);
        List<Runnable> saves = new ArrayList<>();
        // The executor keeps AsyncTask runnables in saves instead of running them, so the share's
        // save is held back until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);

        click(draw.findViewById(R.id.share));
        assertEquals(ShareActivity.class.getName(), shadowOf(draw).getNextStartedActivity().getComponent().getClassName());
        // The share screen finds this activity through Constants.
        assertSame(draw, Constants.getInstance().instanceOfDrawActivity);
        // The share screen covers this one, which stops while the share's save still runs.
        controller.pause().stop();
        assertEquals("one save at a time", 1, saves.size());
        // The held save is run by hand, then the test waits until saveInProgress clears.
        saves.get(0).run();
        waitUntil(() -> !DrawActivity.saveInProgress);
        // The saved COLOR_BOOK holds the coloured page.
        assertEquals(RED, Constants.getInstance().COLOR_BOOK.getPixel(100, 100));
    }
}
