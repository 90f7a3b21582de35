/*
 * Maps animation progress to the pie's angle on every frame.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.mirarix.green.Util.PieView;

/**
 * Sweeps a PieView's slice from nothing to its percentage over the animation's duration.
 */
public class PieAngleAnimation extends Animation {

    private PieView pieView;

    public PieAngleAnimation(PieView pieView) {
        this.pieView = pieView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Scales the slice's full sweep by progress: a percentage of 25 gives 90 degrees, so at
        // interpolatedTime 0.5 the angle is 45.
        pieView.setAngle(pieView.getPercentage() * 360 / 100 * interpolatedTime);
    }
}
