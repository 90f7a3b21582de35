/*
 * Keeps an extra Matrix, zoom, that onDraw applies on top of the ImageView's own drawing, and both
 * gestures change only that matrix. Every event goes first to the ScaleGestureDetector, which
 * scales around the pinch focus. One-finger moves translate by the distance since the previous
 * event. Both paths end with keepInside, and canScrollHorizontally reads the same matrix.
 */
package com.mirarix.green.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch (1x to 4x) and pans with a one-finger drag. The zoom is
 * drawn over whatever the scale type shows and the content always covers the view.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix zoom = new Matrix();
    /**
     * Scratch array filled by getValues; it is reused, so its contents hold only right after a
     * read.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the total scale, not the step: at 3.5x a factor of 1.5 would give 5.25,
                // so it stops at 4 and the matrix is scaled by 4 / 3.5.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoom.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                keepInside();
                invalidate();
                return true;
            }
        });
    }

    private float getScale() {
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the zoomed content back so that it leaves no gap at any edge of the view.
     */
    private void keepInside() {
        zoom.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float x = values[Matrix.MTRANS_X];
        float y = values[Matrix.MTRANS_Y];
        // At a given scale the content is width * scale wide, so the x offset must lie between
        // width - width * scale and 0. At 2x in a 400 pixel view, x = 50 becomes 0 and x = -450
        // becomes -400.
        float newX = Math.min(0, Math.max(getWidth() - getWidth() * scale, x));
        float newY = Math.min(0, Math.max(getHeight() - getHeight() * scale, y));
        zoom.postTranslate(newX - x, newY - y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // a pinch inside a pager must not turn the page
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                    invalidate();
                }
                break;
        }
        // follow the finger that stays down when the first one is lifted
        int index = (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) ? 1 : 0;
        // These update on every event, including the first touch, so the first move's distance is
        // measured from the touch point.
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    /**
     * Lets a parent ViewPager page only when the zoomed image is already at that edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        zoom.getValues(values);
        float x = values[Matrix.MTRANS_X];
        // An offset below 0 means content lies past the left edge, so the image can still pan that
        // way before the pager takes over.
        if (direction < 0)
            return x < 0;
        return x > getWidth() - getWidth() * values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restore();
    }
}
