package com.ralmelor.helpers;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayDeque;

/**
 * Queue-based scan-line flood fill on the given pixels of an image the size of the given bitmap
 * (read from it when they are null). From the start point, every pixel reached through
 * its four neighbours whose red, green and blue each lie within the tolerance of targetColor takes
 * newColor. The pixels are then written into result, when there is one.
 */
public class QueueLinearFloodFiller {

    private final int width, height;
    private final int[] pixels;
    private final Bitmap result;
    private final int targetColor, newColor;
    private int tolerance = 0;
    private boolean[] checked;
    /** Filled runs whose rows above and below are still to be looked at: {left, right, y}. */
    private final ArrayDeque<int[]> ranges = new ArrayDeque<>();

    public QueueLinearFloodFiller(Bitmap bitmap, Bitmap result, int targetColor, int newColor, int[] pixels) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        if (pixels == null) {
            pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        }
        this.pixels = pixels;
        this.result = result;
        this.targetColor = targetColor;
        this.newColor = newColor;
    }

    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

    public void floodFill(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            return;
        // Each pixel is filled at most once, so a newColor within the tolerance cannot loop.
        checked = new boolean[width * height];
        if (matches(y * width + x)) {
            fillRun(x, y);
            while (!ranges.isEmpty()) {
                int[] range = ranges.poll();
                for (int i = range[0]; i <= range[1]; i++) {
                    if (range[2] > 0 && matches((range[2] - 1) * width + i))
                        fillRun(i, range[2] - 1);
                    if (range[2] < height - 1 && matches((range[2] + 1) * width + i))
                        fillRun(i, range[2] + 1);
                }
            }
        }
        if (result != null)
            result.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Fills the run of matching pixels on row y through x, and queues it. */
    private void fillRun(int x, int y) {
        int row = y * width;
        int left = x, right = x;
        while (left > 0 && matches(row + left - 1))
            left--;
        while (right < width - 1 && matches(row + right + 1))
            right++;
        for (int i = left; i <= right; i++) {
            pixels[row + i] = newColor;
            checked[row + i] = true;
        }
        ranges.add(new int[]{left, right, y});
    }

    private boolean matches(int index) {
        int color = pixels[index];
        return !checked[index]
                && Math.abs(Color.red(color) - Color.red(targetColor)) <= tolerance
                && Math.abs(Color.green(color) - Color.green(targetColor)) <= tolerance
                && Math.abs(Color.blue(color) - Color.blue(targetColor)) <= tolerance;
    }
}
