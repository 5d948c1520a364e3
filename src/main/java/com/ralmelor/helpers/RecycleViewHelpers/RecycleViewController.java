/*
 * Sets up a RecyclerViewPager as a horizontally paging list whose pages come from a
 * FragmentsAdapter. The constructor first runs setScale, which stores a density-based scale and
 * the default display's pixel size in static fields shared by every instance. It then uses that
 * width to pad both sides of the list. It then attaches the adapter, a scroll listener and a
 * layout listener. Both listeners set pages to full height and 98% width: the scroll listener does
 * this to every visible child, and the layout listener to the children beside the current page.
 */
package com.ralmelor.helpers.RecycleViewHelpers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ralmelor.adapters.FragmentsAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class RecycleViewController {

    RecyclerViewPager recyclerView ;
    /**
     * Screen density, doubled on screens over 9 inches diagonal and multiplied by 1.5 over 6;
     * static, so the last controller built sets it for every reader.
     */
    public static float scale ;
    /**
     * Default display size in pixels, written by setScale and read by the constructor to size the
     * side padding.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    FragmentsAdapter mFragmentsAdapter;

    /**
     * Works out the diagonal in inches from the display metrics, picks the scale from it and
     * records the display's pixel size; it must run before the constructor reads SCREEN_WIDTH.
     */
    public void setScale(Context context){

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Diagonal pixels over dots per inch, e.g. 1080x1920 at 480 dpi gives sqrt(4852800) ≈ 2203
        // px, about 4.59 inches, so scale stays the plain density.
        double inches = Math.sqrt(metrics.widthPixels*metrics.widthPixels + metrics.heightPixels*metrics.heightPixels) / metrics.densityDpi;

        scale = metrics.density;

        // Checked from the largest size down, so a 10-inch screen gets only the doubling, not also
        // the 1.5 factor.
        if(inches > 9){ //tablet
            scale *= 2;
        }else if(inches > 6){
            scale = (float) (scale * 1.5);
        }

        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        SCREEN_WIDTH = display.getWidth();
        SCREEN_HEIGHT = display.getHeight();
    }

    public RecycleViewController(RecyclerViewPager recyclerView,final Context mContext , FragmentsAdapter mFragmentsAdapter , Fragment pagerFragment ){


        //init scale for logic positions
        setScale(mContext);


        //init recyclerView
        this.recyclerView = recyclerView ;
        LinearLayoutManager layout = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layout);
        // Equal left and right padding from the screen width, e.g. 1080 px × 0.140625 = 151.875,
        // cut to 151 px per side.
        recyclerView.setPadding((int) ((SCREEN_WIDTH) * 0.140625f), 0, (int) ((SCREEN_WIDTH) * 0.140625f), 0);

        this.mFragmentsAdapter =  mFragmentsAdapter;

        recyclerView.setAdapter(mFragmentsAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);

        recyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                float scalefactor;
                int childCount = recyclerView.getChildCount();
                int width = recyclerView.getChildAt(0).getWidth();
                // Half the room left beside the first child, i.e. where the left edge of a centred
                // page of that width would sit.
                int padding = (recyclerView.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);

                    // Children starting at or left of that edge and those starting right of it get
                    // the same result: full height and 98% width.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            scalefactor = (padding - v.getLeft()) * 1.0f / v.getWidth();
                        }
                        v.setScaleY(1.0f);
                        v.setScaleX(1-0.02f);
                    } else {

                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            scalefactor = (recyclerView.getWidth() - padding - v.getLeft()) * 1.0f / v.getWidth();
                        }
                        v.setScaleY(1.0f);
                        v.setScaleX(1 - 0.02f);
                    }
                }
            }
        });

        // After each layout, narrows the pages next to the current one, which the scroll listener
        // only reaches once scrolling happens.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // With two children the neighbour is child 1 at position 0, otherwise child 0;
                // with a single child getChildAt(1) is null and nothing changes.
                if(RecycleViewController.this.recyclerView.getChildCount() < 3){

                    if(RecycleViewController.this.recyclerView.getChildAt(1) != null ) {
                        if( RecycleViewController.this.recyclerView.getCurrentPosition() == 0){
                            View v1 = RecycleViewController.this.recyclerView.getChildAt(1);
                            v1.setScaleY(1.0f);
                            v1.setScaleX(1 - 0.02f);
                        }else{
                            View v1 = RecycleViewController.this.recyclerView.getChildAt(0);
                            v1.setScaleY(1.0f);
                            v1.setScaleX(1 - 0.02f);
                        }
                    }

                }else {
                    // With three or more children only children 0 and 2 are narrowed, leaving
                    // child 1 at whatever scale it already had.
                    if(RecycleViewController.this.recyclerView.getChildAt(0) != null) {
                        View v1 = RecycleViewController.this.recyclerView.getChildAt(0);
                        v1.setScaleY(1.0f);
                        v1.setScaleX(1 - 0.02f);
                    }
                    if(RecycleViewController.this.recyclerView.getChildAt(2) != null) {
                        View v2 = RecycleViewController.this.recyclerView.getChildAt(2);
                        v2.setScaleY(1.0f);
                        v2.setScaleX(1 - 0.02f);
                    }
                }
            }
        });
    }

}
