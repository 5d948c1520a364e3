/*
 * Builds one pager page from its "position" and "type" arguments and from the hosting
 * MainActivity, which it casts to and so requires. Images all go through the shared ImageLoader;
 * pageName and drawableId turn a category and page index into a drawable resource. The tap
 * listeners write the chosen category and page into MainActivity's static fields and the Constants
 * singleton before they switch the list or start DrawActivity, so both read the same selection.
 */
package com.ralmelor.customComponents;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ralmelor.DrawActivity;
import com.ralmelor.MainActivity;
import com.ralmelor.R;
import com.ralmelor.helpers.Constants;

import java.io.File;

/**
 * One page of a FragmentsAdapter pager, by its "type" argument: UPPER shows the logo at position 0
 * and a native ad after it; CATEGORIES shows a category by its first page and a tap opens its
 * pages; COLORBOOKS shows a page of the current category, with its saved progress when there is
 * one, and a tap opens it in DrawActivity.
 */
public class ContentPreview extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.content_preview, container, false);
        ImageView preview = (ImageView) root.findViewById(R.id.preview);
        // Read once and captured by the listeners below, so a tap always acts on the position the
        // view was built for.
        final int position = getArguments().getInt("position");
        // Throws ClassCastException when the fragment is hosted by any other activity.
        final MainActivity activity = (MainActivity) getActivity();

        switch (getArguments().getInt("type")) {
            case Constants.UPPER:
                if (position == 0) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.logo, preview);
                } else {
                    // Position 0 is the logo, so position 1 takes the first native ad, position 2
                    // the second, and so on.
                    final CMSAd ad = activity.nativeAds.get(position - 1);
                    ImageLoader.getInstance().displayImage(ad.imageLink, preview);
                    preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.appLink)));
                        }
                    });
                }
                break;

            case Constants.CATEGORIES:
                // A category shows the icon of its first page: position 2 gives
                // "group_3_puzzle_1_icon".
                ImageLoader.getInstance().displayImage("drawable://" + drawableId(activity, pageName(position, 0) + "_icon"), preview);
                preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening a different category starts its pages from the first one, while
                        // reopening the same category keeps the remembered page.
                        if (MainActivity.lastCategory != position)
                            MainActivity.lastColorBook = 0;
                        MainActivity.lastCategory = position;
                        Constants.getInstance().currentCategory = position;
                        activity.showColorBooksForCategoryOrCategory(true);
                    }
                });
                break;

            case Constants.COLORBOOKS:
                // Captured when the view is built, so a later tap uses this category even if
                // currentCategory changes in between.
                final int category = Constants.getInstance().currentCategory;
                // Progress lives in the cache folder under a dot and the page name: category 0,
                // page 0 gives ".group_1_puzzle_1".
                final File saved = new File(activity.getCacheDir(), "." + pageName(category, position));
                if (saved.exists()) {
                    // The saved progress changes under the same name, so its cached copies go first.
                    String uri = Uri.fromFile(saved).toString();
                    DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
                    ImageLoader.getInstance().displayImage(uri, preview);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + drawableId(activity, pageName(category, position) + "_icon"), preview);
                }
                preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at tap time, because the file can be written or deleted
                        // after this preview was built; the full bitmap reaches DrawActivity
                        // through Constants.COLOR_BOOK.
                        Constants.getInstance().COLOR_BOOK = saved.exists()
                                ? BitmapFactory.decodeFile(saved.getPath())
                                : BitmapFactory.decodeResource(activity.getResources(), drawableId(activity, pageName(category, position)));
                        Constants.getInstance().currentColorBook = position;
                        MainActivity.lastCategory = category;
                        MainActivity.lastColorBook = position;
                        activity.startActivityForResult(new Intent(activity, DrawActivity.class), 0);
                    }
                });
                break;
        }
        return root;
    }

    /** The drawable of page P of category C, both from 0: "group_C+1_puzzle_P+1". */
    static String pageName(int category, int page) {
        // Category 1, page 4 gives "group_2_puzzle_5".
        return "group_" + (category + 1) + "_puzzle_" + (page + 1);
    }

    static int drawableId(Context context, String name) {
        // getIdentifier returns 0 when no drawable has this name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
