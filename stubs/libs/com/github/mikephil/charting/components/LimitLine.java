// Replacement for the library class com.github.mikephil.charting.components.LimitLine, written from
// this app's calls: a horizontal line at a value of the axis. The label is not drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

    private final float mLimit;
    private int mLineColor = Color.RED;
    private float mLineWidth = 2f;

    public LimitLine(float limit, String label) {
        mLimit = limit;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    // Width in dp.
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLimit() {
        return mLimit;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
}
