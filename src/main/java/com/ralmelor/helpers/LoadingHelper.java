/*
 * Shows a loading overlay whose progress bar fills over a 3000 ms countdown that ticks every 20
 * ms, then hides the overlay. While the overlay is shown it consumes clicks. If either view is
 * null, no timer starts and the helper does nothing until hideLoading.
 */
package com.ralmelor.helpers;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingHelper{

    public ProgressBar progressBar;

    RelativeLayout loadingContainerR;
    CountDownTimer loadingTimer;
    /**
     * Elapsed milliseconds, counted from ticks.
     */
    int pStatus = 0;
    int loadingDuration = 3000;
    int loadingTick = 20;

    public LoadingHelper(RelativeLayout loadingContainerR, ProgressBar progressBar) {

        this.loadingContainerR = loadingContainerR;
        this.progressBar = progressBar;

        if (progressBar != null && loadingContainerR != null) {
            // The bar's maximum equals the duration, so progress is measured in milliseconds.
            progressBar.setMax(loadingDuration);

            // Swallow clicks while the loading overlay is shown
            loadingContainerR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            loadingTimer = new CountDownTimer(loadingDuration, loadingTick){

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick adds 20, so after 50 ticks the bar shows 1000 of 3000. The check
                    // keeps progress from passing the maximum.
                    pStatus += loadingTick;

                    if (pStatus <= loadingDuration && LoadingHelper.this.progressBar != null) {

                        LoadingHelper.this.progressBar.setProgress(pStatus);
                    }
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            }.start();

        }
    }

    /**
     * Fills the bar, drops the click-consuming listener and removes the overlay from the layout.
     * Calling it early does not cancel the timer, so onFinish calls it again at the end.
     */
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setProgress(loadingDuration);
        }


        if (loadingContainerR != null) {
            loadingContainerR.setOnClickListener(null);
            loadingContainerR.setVisibility(View.GONE);

        }
    }
}
