/*
 * Draws a two-thumb range selector and converts between pixel x positions and whole values through
 * toX and toValue, which leave one thumb radius of margin at each end. A touch-down picks a thumb
 * into pressedThumb and then runs the same code as a drag. Every drag step redraws and reports the
 * new pair to the listener; lifting or cancelling clears the choice, so later moves change
 * nothing.
 */
package com.mirarix.green.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirarix.green.R;

/**
 * A horizontal bar with two thumbs choosing a range of whole numbers between the range values.
 * Touching the bar takes the nearer thumb and drags it; the min thumb never passes the max thumb.
 */
public class RangeSeekBar extends View {

    /**
     * Which thumb the current gesture drags; NONE outside a gesture.
     */
    private static final int NONE = 0, MIN = 1, MAX = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twelve density-independent pixels in pixels, for example 24 at density 2; it sets the thumb
     * size, the track margins and the wanted height.
     */
    private final float thumbRadius;
    private int absoluteMin = 0, absoluteMax = 100;
    private int selectedMin = 0, selectedMax = 100;
    private int pressedThumb = NONE;
    private OnRangeSeekBarChangeListener listener;

    public interface OnRangeSeekBarChangeListener {
        /**
         * Called while a thumb is dragged, with the selected values as Integers.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue);
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the bounds of the bar and selects the whole range.
     */
    public void setRangeValues(int min, int max) {
        absoluteMin = min;
        absoluteMax = max;
        selectedMin = min;
        selectedMax = max;
        invalidate();
    }

    public void setSelectedMinValue(int value) {
        selectedMin = value;
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        selectedMax = value;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent. The wanted height is three thumb radii, 72 pixels at
        // density 2, which resolveSize fits to the height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) (thumbRadius * 3), heightMeasureSpec));
    }

    private float toX(int value) {
        float width = getWidth() - 2 * thumbRadius;
        // With an empty range every value maps to the left end, which avoids a division by zero.
        if (absoluteMax == absoluteMin)
            return thumbRadius;
        // Example: a 448 pixel view with radius 24 has a 400 pixel track, so value 25 of 0 to 100
        // sits at 24 + 400 * 25 / 100 = 124.
        return thumbRadius + width * (value - absoluteMin) / (absoluteMax - absoluteMin);
    }

    private int toValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // Clamping to 0..1 makes touches beyond either end pick that end's value. In the example,
        // x = 124 gives (124 - 24) / 400 = 0.25, which rounds to 25.
        float fraction = Math.max(0, Math.min(1, (x - thumbRadius) / width));
        return absoluteMin + Math.round(fraction * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);

        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(getResources().getColor(R.color.unselect));
        canvas.drawLine(thumbRadius, centerY, getWidth() - thumbRadius, centerY, paint);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        canvas.drawLine(minX, centerY, maxX, centerY, paint);
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken. When both sit on one spot, a touch to its left
                // takes the min thumb and one to its right the max thumb.
                float toMin = Math.abs(x - toX(selectedMin));
                float toMax = Math.abs(x - toX(selectedMax));
                pressedThumb = (toMin < toMax || (toMin == toMax && x < toX(selectedMin))) ? MIN : MAX;
                // Keeps a parent such as a scroll view from taking over the gesture once a thumb
                // is pressed.
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                // Each thumb is clamped at the other, so the min stays at or below the max and a
                // thumb pushed past the other stops on top of it.
                if (pressedThumb == MIN)
                    selectedMin = Math.min(toValue(x), selectedMax);
                else if (pressedThumb == MAX)
                    selectedMax = Math.max(toValue(x), selectedMin);
                invalidate();
                if (listener != null)
                    listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NONE;
                break;
        }
        return true;
    }
}
