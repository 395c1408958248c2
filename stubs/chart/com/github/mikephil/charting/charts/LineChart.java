// Stand-in for the chart library's LineChart, with only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * A view that draws each data set as straight lines between consecutive entries, with circles
 * where the set asks for them, in the set's colour and line width. The x index is spread across
 * the width, ending at the last x value; the value is scaled between the left axis's min and max.
 * Axes, legend, description, borders, gestures and animation are not drawn or handled; their
 * settings are ignored.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean drawGridBackground;
    private int gridBackgroundColor;
    /** The widest x range shown, or 0 to show all x values. */
    private float visibleXRangeMaximum;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Redraws the chart after its data changed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setGridBackgroundColor(int gridBackgroundColor) {
        this.gridBackgroundColor = gridBackgroundColor;
    }

    /** Shows at most this x range, ending at the last x value. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
    }

    /** Ignored: the chart always ends at the last x value. */
    public void moveViewTo(float xIndex, float yValue, YAxis.AxisDependency axis) {
    }

    /** Ignored: there is no animation. */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    public void setDescription(String description) {
    }

    public void setNoDataTextDescription(String noDataTextDescription) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawGridBackground) {
            canvas.drawColor(gridBackgroundColor);
        }
        if (data == null) {
            return;
        }
        float lastX = data.getXValCount() - 1;
        float firstX = visibleXRangeMaximum > 0 ? Math.max(0, lastX - visibleXRangeMaximum) : 0;
        float xSpan = Math.max(lastX - firstX, 1);
        float min = axisLeft.getAxisMinValue();
        float ySpan = axisLeft.getAxisMaxValue() - min;
        if (ySpan <= 0) {
            ySpan = 1;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        float density = getResources().getDisplayMetrics().density;

        canvas.save();
        canvas.clipRect(left, top, left + width, top + height);
        for (ILineDataSet set : data.getDataSets()) {
            if (!(set instanceof LineDataSet)) {
                continue;
            }
            LineDataSet lineSet = (LineDataSet) set;
            List<Entry> entries = lineSet.getYVals();
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                xs[i] = left + (entries.get(i).getXIndex() - firstX) / xSpan * width;
                ys[i] = top + height - (entries.get(i).getVal() - min) / ySpan * height;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(lineSet.getColor());
            paint.setStrokeWidth(lineSet.getLineWidth() * density);
            for (int i = 1; i < xs.length; i++) {
                canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
            }
            if (lineSet.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(lineSet.getCircleColor());
                for (int i = 0; i < xs.length; i++) {
                    canvas.drawCircle(xs[i], ys[i], lineSet.getCircleRadius() * density, paint);
                }
            }
        }
        canvas.restore();
    }
}
