/*
 * Reserves a strip of height pixels under each item through getItemOffsets and paints it gray in
 * onDraw across the parent's width minus its side padding.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirarix.green.R;

/**
 * Draws a one-dp gray line below every row but the last one on screen.
 */
public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public LineDividerDecoration(Resources resources) {
        paint.setColor(resources.getColor(R.color.gray));
        // Converts 1dp to pixels with a floor of 1: density 2.0 gives 2, 1.5 rounds to 2, and 0.4
        // rounds to 0 and is raised to 1.
        height = Math.max(1, Math.round(resources.getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The space is reserved under every item, the last child too, though onDraw leaves that
        // last strip unpainted.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
        }
    }
}
