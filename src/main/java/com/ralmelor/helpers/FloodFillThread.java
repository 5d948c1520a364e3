/*
 * Runs one or more QueueLinearFloodFiller fills off the main thread on shared bitmaps and a pixel
 * array, then posts a message so the callback runs on the Handler's thread. The Handler is created
 * with the no-argument constructor, so it binds to the Looper of the thread that constructs this
 * object; that thread must have a Looper.
 */
package com.ralmelor.helpers;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class FloodFillThread extends Thread {

    ArrayList<Point> mPoints;
    int mTargetColor;
    ArrayList<Integer> mNewColor;
    int[] pixels;
    Bitmap mBitmap;
    Bitmap result;
    boolean drawOnBitmap;
    Runnable mCallback;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The callback runs only when drawOnBitmap is set, and the list constructor always
            // sets it.
            if(drawOnBitmap) {
                mCallback.run();
            }
        }
    };

    public FloodFillThread(Runnable callback,Bitmap bitmap,Bitmap result, Point pt,
                           int targetColor, int newColor, int[] pixels, boolean drawOnBitmap) {

        mBitmap =bitmap;
        this.result = result;
        mPoints = new ArrayList<>();
        mPoints.add(pt);
        mTargetColor = targetColor;
        mNewColor = new ArrayList<>();
        mNewColor.add(newColor);
        mCallback = callback;
        this.drawOnBitmap = drawOnBitmap;
        this.pixels = pixels;
    }

    /**
     * Points and colors are paired by index, so newColor needs at least as many entries as pt.
     */
    public FloodFillThread(Runnable callback,Bitmap bitmap,Bitmap result, ArrayList<Point> pt,
                           int targetColor, ArrayList<Integer> newColor, int[] pixels) {

        mBitmap =bitmap;
        this.result = result;
        mPoints = pt;
        mTargetColor = targetColor;
        mNewColor =  newColor;
        mCallback = callback;
        this.drawOnBitmap = true;
        this.pixels = pixels;
    }

    @Override
    public void run() {

        // Fills run in order over the same pixels, so a later fill sees the colors an earlier one
        // wrote. Each fill uses a tolerance of 60.
        for(int i =0; i< mPoints.size(); i++) {
            QueueLinearFloodFiller filler = new QueueLinearFloodFiller(mBitmap,result, mTargetColor, mNewColor.get(i), pixels);
            filler.setTolerance(60);

            filler.floodFill(mPoints.get(i).x, mPoints.get(i).y);

        }

            // One message is sent after all fills, even when there are no points.
            handler.sendEmptyMessage(0);
    }
}
