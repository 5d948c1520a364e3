/*
 * Record of one colour change at a point: the colour before and the colour set.
 */
package com.ralmelor.models;

import android.graphics.Point;

public class MyMove {

    public int previousColor;
    public int color ;
    public Point dot;
}
