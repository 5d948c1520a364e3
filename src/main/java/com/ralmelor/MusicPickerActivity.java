package com.ralmelor;

import android.net.Uri;

import com.nononsenseapps.filepicker.AbstractFilePickerFragment;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.FilePickerFragment;

import java.io.File;

/**
 * The song picker that MusicDialog starts with the nononsense.intent.* extras. Its result holds
 * file:// uris, whose paths DrawActivity.populateList opens as files.
 */
public class MusicPickerActivity extends FilePickerActivity {

    @Override
    protected AbstractFilePickerFragment<File> getFragment(String startPath, int mode, boolean allowMultiple, boolean allowCreateDir, boolean allowExistingFile, boolean singleClick) {
        MusicPickerFragment fragment = new MusicPickerFragment();
        fragment.setArgs(startPath, mode, allowMultiple, allowCreateDir, allowExistingFile, singleClick);
        return fragment;
    }

    public static class MusicPickerFragment extends FilePickerFragment {

        @Override
        public Uri toUri(File file) {
            return Uri.fromFile(file);
        }
    }
}
