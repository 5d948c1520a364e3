/*
 * Resolves every file name against one folder that is fixed at construction from the public
 * Pictures directory and the app_name string. readFile, writeFile and fileExsist all go through
 * returnFile, while readAsset reads the packaged assets instead.
 */
package com.ralmelor.helpers;

import android.content.Context;
import android.os.Environment;

import com.ralmelor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FileIO on the app's assets and on a folder named after the app under the device's pictures.
 */
public class AndroidFileIO implements FileIO {

    private final Context context;
    private final File folder;

    public AndroidFileIO(Context context) {
        this.context = context;
        // Only the path is built here; the folder is created by writeFile.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
    }

    @Override
    public InputStream readAsset(String filename) throws IOException {
        return context.getAssets().open(filename);
    }

    @Override
    public InputStream readFile(String filename) throws IOException {
        // Throws FileNotFoundException when the file is missing.
        return new FileInputStream(returnFile(filename));
    }

    /**
     * Creates the folder when it is missing.
     */
    @Override
    public OutputStream writeFile(String filename) throws IOException {
        // The mkdirs result is ignored; when the folder can't be made, the FileOutputStream
        // constructor throws FileNotFoundException.
        folder.mkdirs();
        return new FileOutputStream(returnFile(filename));
    }

    @Override
    public boolean fileExsist(String filename) {
        return returnFile(filename).exists();
    }

    @Override
    public File returnFile(String filename) {
        return new File(folder, filename);
    }
}
