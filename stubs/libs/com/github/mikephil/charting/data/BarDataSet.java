// Replacement for the library class com.github.mikephil.charting.data.BarDataSet, written from this
// app's calls: the bars and their colours. The label is not drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> mEntries;
    private int[] mColors = {Color.GRAY};

    public BarDataSet(List<BarEntry> yVals, String label) {
        mEntries = yVals;
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    public List<BarEntry> getEntries() {
        return mEntries;
    }

    // The colours repeat over the entries: entry i takes colour i modulo their number.
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }
}
