package com.ralmelor.models;

import java.util.ArrayList;

public class Palette {

    public String name;
    public ArrayList <String>  colors ;
    /** The palette's place in the palettes file, which the stored paletteValue names. */
    public int index;

    /**
     * Starts with an empty colour list so callers can add to it at once. The name stays null until
     * set.
     */
    public Palette(){
        colors = new ArrayList<>();
    }
}
