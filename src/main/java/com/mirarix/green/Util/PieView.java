/*
 * Draws a ring chart with one Paint whose colour is switched before each shape, so the order disc,
 * slice, inner circle, text decides what shows on top. Every setter stores its value and
 * invalidates, and onDraw rebuilds all geometry from the current size, so no setter has to wait
 * for layout. The percentage is kept for reading back, while the sweep actually drawn is held
 * separately in angle.
 */
package com.mirarix.green.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round chart: a disc in the main background colour, a slice in the percentage background
 * colour starting at the top and going clockwise over the percentage, and an inner circle in the
 * inner background colour with the inner text in its middle, so the disc shows as a ring.
 * PieAngleAnimation grows the slice through setAngle.
 */
public class PieView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percentage;
    /**
     * Sweep of the slice in degrees, set from the percentage or directly through setAngle, so
     * while it is animated it can differ from percentage * 3.6.
     */
    private float angle;
    private String innerText = "";
    private int textColor = Color.BLACK;
    private int mainBackgroundColor = Color.GRAY;
    private int innerBackgroundColor = Color.WHITE;
    private int percentageBackgroundColor = Color.WHITE;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Percent (0 to 100) of the ring covered by the slice; the slice is drawn at full size until an
     * animation sweeps it.
     */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        // Converts percent to degrees: 25 gives 25 * 360 / 100 = 90, a quarter turn.
        setAngle(percentage * 360 / 100);
    }

    public float getPercentage() {
        return percentage;
    }

    /**
     * Degrees of the slice as drawn now.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    public void setInnerText(String innerText) {
        this.innerText = innerText;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setMainBackgroundColor(int mainBackgroundColor) {
        this.mainBackgroundColor = mainBackgroundColor;
        invalidate();
    }

    public void setInnerBackgroundColor(int innerBackgroundColor) {
        this.innerBackgroundColor = innerBackgroundColor;
        invalidate();
    }

    public void setPercentageBackgroundColor(int percentageBackgroundColor) {
        this.percentageBackgroundColor = percentageBackgroundColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        paint.setColor(mainBackgroundColor);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setColor(percentageBackgroundColor);
        // A start of -90 degrees puts the slice at twelve o'clock, and useCenter true draws a
        // wedge to the centre rather than a bare arc.
        canvas.drawArc(bounds, -90, angle, true, paint);
        paint.setColor(innerBackgroundColor);
        // The inner circle at three quarters of the radius covers the middle of the wedge and
        // leaves a band one quarter of the radius wide.
        canvas.drawCircle(centerX, centerY, radius * 0.75f, paint);

        paint.setColor(textColor);
        // Text size follows the view: a radius of 60 gives 20 pixel text.
        paint.setTextSize(radius / 3);
        // the baseline goes half the text height below the centre
        canvas.drawText(innerText, centerX, centerY - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
