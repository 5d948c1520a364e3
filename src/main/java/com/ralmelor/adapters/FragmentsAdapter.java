/*
 * Supplies ContentPreview fragments to a recycler-based pager, handing each one its position and
 * this adapter's type through arguments. The page count depends on the type and on values held in
 * Constants. A destroyed fragment whose position lies at or beyond the current count is also
 * removed from its fragment manager, so pages cut off by a smaller count do not stay attached.
 */
package com.ralmelor.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralmelor.customComponents.ContentPreview;
import com.ralmelor.helpers.Constants;
import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;

public class FragmentsAdapter extends FragmentStatePagerAdapter {

    /**
     * The type is compared with Constants.UPPER and Constants.CATEGORIES in getItemCount and
     * passed to each page.
     */
    int type;

    public FragmentsAdapter(FragmentManager fm, int type) {
        super(fm);
        this.type = type;
    }


    @Override
    public Fragment getItem(int position, Fragment.SavedState savedState) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("type", type);
        Fragment f = new ContentPreview();
        f.setArguments(args);
        // Only a new fragment gets "index". A restored one gets position and type, and its earlier
        // state comes back through setInitialSavedState.
        if (savedState == null) {
            args.putInt("index", position);
            f.setArguments(args);
        }
        f.setInitialSavedState(savedState);
        return f;
    }

    @Override
    public void onDestroyItem(int position, Fragment fragment) {
        // Fragments still within the count are left to the base class.
        if (position >= getItemCount()) {
            FragmentManager manager = fragment.getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove(fragment);
            trans.commit();
        }
    }

    @Override
    public int getItemCount() {

        // UPPER gives numberOfNativeAds + 1 pages (2 ads gives 3). CATEGORIES gives one page per
        // colorBooks entry. Any other type uses the entry at currentCategory, or 0 when colorBooks
        // is empty.
        return this.type == Constants.UPPER ? Constants.getInstance().numberOfNativeAds + 1 : this.type == Constants.CATEGORIES ? Constants.getInstance().colorBooks.size() : Constants.getInstance().colorBooks.size() > 0 ? Constants.getInstance().colorBooks.get(Constants.getInstance().currentCategory) : 0;
    }
}
