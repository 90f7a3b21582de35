/*
 * Checks that MyViewPager neither intercepts nor handles an ACTION_DOWN while
 * setEnabledSwipe(false) is in effect, and handles the same event again after
 * setEnabledSwipe(true).
 */
package com.mirarix.green.Util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyViewPagerTest {

    @Test
    public void swipeIsIgnoredOnlyWhileDisabled() {
        MyViewPager pager = new MyViewPager(RuntimeEnvironment.getApplication());
        // With no adapter or no pages, ViewPager.onTouchEvent returns false anyway, so two pages
        // are needed for the enabled case to return true.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);

        pager.setEnabledSwipe(false);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));

        pager.setEnabledSwipe(true);
        assertTrue(pager.onTouchEvent(down));
    }
}
