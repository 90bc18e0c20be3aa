// Replacement for the library class com.github.mikephil.charting.data.BarData, written from this
// app's calls: the x positions (one per label) and the data set a BarChart draws.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

    private final List<String> mXVals;
    private final BarDataSet mDataSet;
    private float mValueTextSize = 10f;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    // Size in dp of the value drawn on each bar.
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public BarDataSet getDataSet() {
        return mDataSet;
    }
}
