/*
 * Scroller whose startScroll multiplies every requested duration by a settable factor before
 * passing it on.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    /**
     * The default of 1 passes durations through unchanged.
     */
    private double scaleFactor = 1;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double factor) {
        scaleFactor = factor;
    }

    /**
     * The product is truncated to int: for example, 333 ms at factor 0.5 gives 166.5, which
     * becomes 166.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy,
                            int duration) {
        // Ignore received duration, use scaled duration instead
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }
}
