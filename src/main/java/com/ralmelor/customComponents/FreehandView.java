package com.ralmelor.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ralmelor.DrawActivity;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.FloodFillThread;
import com.ralmelor.models.MyMove;

import java.io.File;
import java.util.ArrayList;

/**
 * The colouring page, zoomable. A tap fills the touched region of DrawActivity.pixels with
 * Constants.currentColor on a FloodFillThread and then shows the page; each fill is kept in
 * myMoves for undo, and undone fills wait for redo until the next tap.
 */
public class FreehandView extends SubsamplingScaleImageView {

    public ArrayList<MyMove> myMoves = new ArrayList<>();
    private final ArrayList<MyMove> undoneMoves = new ArrayList<>();
    /** What the view shows once the page is first changed; the fills write into it. */
    private Bitmap page;
    /** One fill at a time: taps, undo and redo wait for the running one. */
    private boolean filling = false;
    private final GestureDetector tapDetector;

    public FreehandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void onTap(float viewX, float viewY) {
        PointF source = viewToSourceCoord(viewX, viewY);
        if (filling || source == null || DrawActivity.pixels == null)
            return;
        int x = (int) source.x, y = (int) source.y;
        if (x < 0 || y < 0 || x >= DrawActivity.width || y >= DrawActivity.height)
            return;
        MyMove move = new MyMove();
        move.dot = new Point(x, y);
        move.previousColor = DrawActivity.pixels[y * DrawActivity.width + x];
        move.color = Constants.getInstance().currentColor;
        // A region that already has the colour, and the page's black outline, are left as they are.
        if (move.previousColor == move.color || move.previousColor == Color.BLACK)
            return;
        myMoves.add(move);
        undoneMoves.clear();
        fill(move.dot, move.color);
    }

    public void onClickUndo() {
        if (!filling && !myMoves.isEmpty()) {
            MyMove move = myMoves.remove(myMoves.size() - 1);
            undoneMoves.add(move);
            fill(move.dot, move.previousColor);
        }
    }

    public void onClickRedo() {
        if (!filling && !undoneMoves.isEmpty()) {
            MyMove move = undoneMoves.remove(undoneMoves.size() - 1);
            myMoves.add(move);
            fill(move.dot, move.color);
        }
    }

    /**
     * Back to the page's uncoloured drawing, whose saved progress is removed, then hides the
     * progress bar that DrawActivity showed for it.
     */
    public void onClickReset() {
        String name = ContentPreview.pageName(Constants.getInstance().currentCategory, Constants.getInstance().currentColorBook);
        Bitmap drawing = BitmapFactory.decodeResource(getResources(), ContentPreview.drawableId(getContext(), name));
        drawing.getPixels(DrawActivity.myPixels, 0, DrawActivity.width, 0, 0, DrawActivity.width, DrawActivity.height);
        System.arraycopy(DrawActivity.myPixels, 0, DrawActivity.pixels, 0, DrawActivity.pixels.length);
        new File(getContext().getCacheDir(), "." + name).delete();
        myMoves.clear();
        undoneMoves.clear();
        pageBitmap().setPixels(DrawActivity.pixels, 0, DrawActivity.width, 0, 0, DrawActivity.width, DrawActivity.height);
        showPage();
        ((DrawActivity) getContext()).progressBar.setVisibility(GONE);
    }

    private void fill(Point dot, int color) {
        filling = true;
        int targetColor = DrawActivity.pixels[dot.y * DrawActivity.width + dot.x];
        Bitmap result = pageBitmap();
        new FloodFillThread(new Runnable() {
            @Override
            public void run() {
                filling = false;
                showPage();
            }
        }, result, result, dot, targetColor, color, DrawActivity.pixels, true).start();
    }

    private Bitmap pageBitmap() {
        if (page == null)
            page = Bitmap.createBitmap(DrawActivity.width, DrawActivity.height, Bitmap.Config.ARGB_8888);
        return page;
    }

    /** Shows page, keeping the zoom and centre. */
    private void showPage() {
        setImage(ImageSource.cachedBitmap(page), getState());
    }
}
