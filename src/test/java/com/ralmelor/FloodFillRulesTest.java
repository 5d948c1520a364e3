/*
 * Runs the queue-based flood fill on a 7x7 white image cut in two by a one-pixel column, the way a
 * tap on the page would. Each test builds the pixel array with splitBy, hands it to fill, and then
 * reads the same array back, because the filler changes the array it was given in place. Only the
 * first test passes a result bitmap, to check that the filled pixels are also written into it.
 */
package com.ralmelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralmelor.helpers.QueueLinearFloodFiller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules of the fill that a tap on the page runs (tolerance 60, as FloodFillThread sets it). */
@RunWith(RobolectricTestRunner.class)
public class FloodFillRulesTest {

    /**
     * With the wall at column 3, columns 0 to 2 lie on one side of it and columns 4 to 6 on the
     * other.
     */
    private static final int SIZE = 7, WHITE = Color.WHITE, RED = Color.RED;

    /** A white 7x7 image split by column 3 in the given colour. */
    private static int[] splitBy(int wallColor) {
        int[] pixels = new int[SIZE * SIZE];
        Arrays.fill(pixels, WHITE);
        for (int y = 0; y < SIZE; y++)
            pixels[y * SIZE + 3] = wallColor;
        return pixels;
    }

    private static int[] fill(int[] pixels, Bitmap result, int x, int y, int newColor) {
        // The target colour is whatever sits under the tap before the fill starts. The array
        // passed in is the filler's working buffer, so the caller sees its changes.
        QueueLinearFloodFiller filler = new QueueLinearFloodFiller(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888), result, pixels[y * SIZE + x], newColor, pixels);
        filler.setTolerance(60);
        filler.floodFill(x, y);
        return pixels;
    }

    @Test
    public void outlineStopsTheFillAndTheResultGetsThePixels() {
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        // The tap at (1,5) is left of a black wall, which differs from white by far more than 60.
        int[] pixels = fill(splitBy(Color.BLACK), result, 1, 5, RED);
        for (int y = 0; y < SIZE; y++) {
            assertEquals(RED, pixels[y * SIZE]);
            assertEquals(RED, pixels[y * SIZE + 2]);
            assertEquals(Color.BLACK, pixels[y * SIZE + 3]);
            assertEquals(WHITE, pixels[y * SIZE + 6]);
        }
        // Pixel (0,6) is on the filled side and (6,0) is beyond the wall, so the result bitmap
        // must hold the filled pixels.
        assertEquals(RED, result.getPixel(0, 6));
        assertEquals(WHITE, result.getPixel(6, 0));
    }

    @Test
    public void colourWithinToleranceIsFilledAndBeyondItStops() {
        // A wall of 200,200,200 differs from white's 255 by 55 per channel, which is within 60.
        // The fill takes the wall and passes through it to the far corner, index 48 = (6,6).
        int[] near = fill(splitBy(Color.rgb(200, 200, 200)), null, 0, 0, RED);
        assertEquals(RED, near[3]);
        assertEquals(RED, near[SIZE * SIZE - 1]);

        // A red channel of 190 differs by 65, beyond 60, so the wall holds and the right half
        // stays white.
        int[] far = fill(splitBy(Color.rgb(190, 200, 200)), null, 0, 0, RED);
        assertEquals(Color.rgb(190, 200, 200), far[3]);
        assertEquals(WHITE, far[SIZE * SIZE - 1]);
    }

    @Test
    public void regionThatHasTheColourAlreadyStaysAndTheFillEnds() {
        int[] pixels = splitBy(Color.BLACK);
        int[] before = pixels.clone();
        // Filling white with white finds nothing to change, so the array must match its copy
        // exactly.
        fill(pixels, null, 0, 0, WHITE);
        assertArrayEquals(before, pixels);

        // Near-white 250 is within tolerance of white but is still a different colour, so the left
        // half is repainted. Index 4, beyond the black wall, is not.
        fill(pixels, null, 0, 0, Color.rgb(250, 250, 250));
        assertEquals(Color.rgb(250, 250, 250), pixels[2]);
        assertEquals(WHITE, pixels[4]);
    }
}
