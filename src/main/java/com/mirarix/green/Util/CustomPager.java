/*
 * Sizes a ViewPager's height to one chosen view. When measureView is set, that view is measured at
 * the pager's width with unbounded height, and its height is passed on as an exact spec. When
 * measureView is null, the pager measures like a plain ViewPager.
 */
package com.mirarix.green.Util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomPager extends ViewPager {

    private View measureView;

    public CustomPager(Context context) {
        super(context);
    }

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (measureView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        measureView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        int height = measureView.getMeasuredHeight();
        // A negative measured height is clamped to 0, so the exact spec is never given a negative
        // size.
        if (height <= 0) {
            height = 0;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
