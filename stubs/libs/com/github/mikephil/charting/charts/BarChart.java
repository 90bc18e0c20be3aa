// Replacement for the library class com.github.mikephil.charting.charts.BarChart, written from this
// app's calls: a View that draws its data's bars from 0 up to the left axis maximum, each in its data
// set colour with its value on it, and the left axis limit lines at their values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;

/**
 * Draws each bar of the set data centred in an equal slot of the padded width, scaled from zero up
 * to the left axis maximum (or the largest bar or limit line when none is set), with its value in
 * black and the left axis limit lines before or after the bars. Unlike MPAndroidChart, it draws no
 * axes, grid, x labels, legend or description, and never reads the right axis it returns.
 */
public class BarChart extends View {

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mFormat = new DecimalFormat("0.##");
    private BarData mData;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
        invalidate();
    }

    // No description text is drawn.
    public void setDescription(String description) {
    }

    // The bars are drawn at their full height at once; the duration is not animated.
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
            drawBars(canvas);
        } else {
            drawBars(canvas);
            drawLimitLines(canvas);
        }
    }

    private void drawBars(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) Math.max(1, mData.getXValCount());
        BarDataSet dataSet = mData.getDataSet();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mData.getValueTextSize() * density);
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            BarEntry entry = dataSet.getEntries().get(i);
            float center = getPaddingLeft() + slot * (entry.getXIndex() + 0.5f);
            float top = toY(entry.getVal());
            mPaint.setColor(dataSet.getColor(i));
            canvas.drawRect(center - slot * 0.4f, top, center + slot * 0.4f, toY(0), mPaint);
            mPaint.setColor(Color.BLACK);
            float textY = mDrawValueAboveBar ? top - 4 * density : top + mPaint.getTextSize() + 2 * density;
            canvas.drawText(mFormat.format(entry.getVal()), center, textY, mPaint);
        }
    }

    private void drawLimitLines(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        for (LimitLine limitLine : mAxisLeft.getLimitLines()) {
            float y = toY(limitLine.getLimit());
            mPaint.setColor(limitLine.getLineColor());
            mPaint.setStrokeWidth(limitLine.getLineWidth() * density);
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mPaint);
        }
    }

    // Maps a value to a height between 0 (bottom) and the axis maximum (top).
    private float toY(float value) {
        float bottom = getHeight() - getPaddingBottom();
        return bottom - (bottom - getPaddingTop()) * value / axisMax();
    }

    private float axisMax() {
        if (!Float.isNaN(mAxisLeft.getAxisMaxValue())) return mAxisLeft.getAxisMaxValue();
        float max = 0;
        for (BarEntry entry : mData.getDataSet().getEntries()) max = Math.max(max, entry.getVal());
        for (LimitLine limitLine : mAxisLeft.getLimitLines()) max = Math.max(max, limitLine.getLimit());
        return max > 0 ? max : 1;
    }
}
