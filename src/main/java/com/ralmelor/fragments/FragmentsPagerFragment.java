/*
 * Hosts a horizontal RecyclerViewPager whose pages come from a FragmentsAdapter for the "type"
 * passed in the arguments. The root view is inflated once and reused across view re-creation. On
 * each onViewCreated a new adapter and RecycleViewController are built and one page-change
 * listener is registered. That listener writes the current page into MainActivity's static
 * lastCategory and lastColorBook and refreshes its indicator, so the host activity must be a
 * MainActivity.
 */
package com.ralmelor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmelor.MainActivity;
import com.ralmelor.R;
import com.ralmelor.adapters.FragmentsAdapter;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.RecycleViewHelpers.RecycleViewController;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class FragmentsPagerFragment extends Fragment {

    public RecyclerViewPager recyclerView;
    private View mViewRoot;
    public FragmentsAdapter mFragmentsAdapter;
    public int type;
    RecycleViewController recycleViewController;
    /**
     * These static values are shared by every instance of this fragment.
     */
    public static int PREVIOUS_PAGE = 0;
    public static boolean PAGE_CHANGED = false;
    public RecyclerViewPager.OnPageChangedListener pageChangedListener;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null. A missing "type" key reads as 0, which equals
        // Constants.UPPER.
        type = getArguments().getInt("type");
        // A view can have only one parent, so a reused root is first detached from its old
        // container. Returning it still attached would make the new container throw
        // IllegalStateException.
        if (mViewRoot == null) {
            mViewRoot = inflater.inflate(R.layout.layout_horizontal, container, false);
        } else {
            if (mViewRoot.getParent() != null) {
                ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
            }
        }
        return mViewRoot;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerViewPager) view.findViewById(R.id.list);
        // A fresh adapter is built on every view creation and uses the child fragment manager, so
        // its pages belong to this fragment.
        mFragmentsAdapter = new FragmentsAdapter(getChildFragmentManager(), type);

        recycleViewController = new RecycleViewController(recyclerView, getActivity(), mFragmentsAdapter, this);

        // A reused root view keeps the pager, and with it the listener of the last onViewCreated.
        recyclerView.removeOnPageChangedListener(pageChangedListener);
        recyclerView.addOnPageChangedListener(pageChangedListener = new RecyclerViewPager.OnPageChangedListener() {

            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Only category and color-book pagers react, and only once MainActivity has a
                // downIndicator.
                if(type ==Constants.CATEGORIES || type ==Constants.COLORBOOKS){
                    if(((MainActivity) getActivity()).downIndicator != null){
                        if(type == Constants.CATEGORIES){
                            // Moving to a new category resets the chosen book to 0 and shows that
                            // category's name. The indicator count is colorBooks.size(), and
                            // colorBooks holds one entry per category, so with 4 categories the
                            // indicator shows 4.
                            MainActivity.lastCategory = newPosition;
                            MainActivity.lastColorBook =0;
                            ((MainActivity) getActivity()).categoryName.setText(Constants.getInstance().categories.get(newPosition));
                            ((MainActivity) getActivity()).refreshDownIndicator( Constants.getInstance().colorBooks.size());

                        }else{
                            // On a book page the indicator count is the stored book count of
                            // Constants' currentCategory.
                            MainActivity.lastColorBook = newPosition;
                            ((MainActivity) getActivity()).refreshDownIndicator( Constants.getInstance().colorBooks.get(Constants.getInstance().currentCategory));
                        }
                    }
                }
            }
        });
    }



}
