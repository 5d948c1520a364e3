/*
 * Holds app-wide state in one lazily created instance: settings, palettes, categories,
 * per-category color-book counts and the current selections. It finds color-book drawables by
 * reflecting over R.drawable field names and filling the shared resources and names lists. Each
 * listing call overwrites both lists, so a caller must read them before the next call. It also
 * saves and restores MusicController's song list through PreferencesManager.
 */
package com.ralmelor.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralmelor.DrawActivity;
import com.ralmelor.R;
import com.ralmelor.models.MySong;
import com.ralmelor.models.Palette;
import com.ralmelor.parsers.MySongParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class to hold singleton instalnce
 */
public class Constants {
    public static boolean isDrawActivityOpen = false;
    public static final int UPPER = 0;
    public static final int CATEGORIES = 1;
    public static final int COLORBOOKS = 2;

    public Bitmap COLOR_BOOK;
    public int currentColor;

    public int numberOfNativeAds =0;

    private static Constants ourInstance;

    public HashMap<String, String> settings = new HashMap<>();
    public ArrayList<Palette> palettes =  new ArrayList<>();
    public ArrayList<Integer> colorBooks = new ArrayList<>();
    public ArrayList<String> categories =  new ArrayList<>();

    public int currentCategory =0;
    public int currentColorBook;
    public Palette currentPalette;
    public ArrayList<Integer> resources;
    public ArrayList<String> names;
    /**
     * The first call creates the instance without any locking.
     */
    public static Constants getInstance() {
        if (ourInstance == null) {
            ourInstance = new Constants();
        }
        return ourInstance;
    }

    public DrawActivity instanceOfDrawActivity;
    // Set constructor to private
    private Constants() {
    }

    /**
     * Returns true once the put completes, and false only if settings.put throws.
     */
    public boolean putValue(String key, String value) {

        try {

            settings.put(key, value);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getValue(String key) {
        return settings.get(key);
    }


    /**
     * Clears the shared lists or creates them, then appends the name and looked-up resource id of
     * each drawable whose name starts with prefix. The two lists stay index-aligned, and the match
     * count is returned.
     */
    public int listAllDrawableByPrefix(String prefix, Context context) {
        Field[] fields = R.drawable.class.getFields();
        if (resources != null) {
            resources.clear();
        }else{
            resources = new ArrayList<Integer>();
        }
        if (names != null) {
            names.clear();
        }else{
            names = new ArrayList<String>();
        }
        for (Field field : fields) {
            if (field.getName().startsWith(prefix)) {
                int resImg = context.getResources().getIdentifier(field.getName(), "drawable", context.getPackageName());

                names.add(field.getName());
                resources.add(resImg);
            }
        }
        return resources.size();

    }
    /**
     * Same filling as the prefix version but matched on the name's ending, with no count returned.
     */
    public void listAllDrawableBySufix(String sufix, Context context) {
        Field[] fields = R.drawable.class.getFields();
        if (resources != null) {
            resources.clear();
        }else{
            resources = new ArrayList<Integer>();
        }
        if (names != null) {
            names.clear();
        }else{
            names = new ArrayList<String>();
        }
        for (Field field : fields) {
            if (field.getName().endsWith(sufix)) {
                int resImg = context.getResources().getIdentifier(field.getName(), "drawable", context.getPackageName());
                names.add(field.getName());
                resources.add(resImg);
            }
        }

    }




    /**
     * The number of "_puzzle_1_icon" drawables is taken as the category count, and groups are
     * assumed to be numbered from 1. For each group i, every "group_i_puzzle_" drawable is counted
     * and half is stored with integer division, so 7 matches store 3. Afterwards resources and
     * names hold only the last group's matches.
     */
    public void getColorBooksAndCategories(Context context) {
        colorBooks.clear();
        Constants.getInstance().listAllDrawableBySufix("_puzzle_1_icon", context);
        int numOfCategories =  Constants.getInstance().names.size();
        for(int i = 1; i<= numOfCategories; i++){
            Constants.getInstance().listAllDrawableByPrefix("group_"+ i+  "_puzzle_", context);
            Constants.getInstance().colorBooks.add(Constants.getInstance().names.size() / 2);
        }
    }
    /**
     * Songs are stored under "mySongsValue", the key loadMySongs reads, as MySong.parseMeToXML
     * escapes them: "a & b" is stored as "a &amp; b".
     */
    public void saveMySongs(Context context){
        ArrayList<String> myArrayOfMySongs = new ArrayList<>();
        for(MySong m: MusicController.getInstance().getSongsList()){
            myArrayOfMySongs.add(m.parseMeToXML());
        }

        PreferencesManager.getInstance(context).setStringList("mySongsValue",myArrayOfMySongs);
    }
    public void loadMySongs(Context context){
        // Clearing first keeps repeated loads from duplicating songs.
        MusicController.getInstance().getSongsList().clear();
        ArrayList<String> mySongsInStringList = PreferencesManager.getInstance(context).getStringList("mySongsValue");
        MySongParser msp = new MySongParser(context);
        for(String s: mySongsInStringList){
            try {

                // A stored entry that fails to parse is logged and skipped, and the rest still
                // load.
                MusicController.getInstance().getSongsList().add(msp.loadMySong(s));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
