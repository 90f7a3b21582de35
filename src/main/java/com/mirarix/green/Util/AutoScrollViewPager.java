/*
 * Pages a ViewPager on a timer. startAutoScroll posts a Runnable that turns one page forward and
 * reposts itself after the interval, so it loops on the view's message queue. Detaching from the
 * window removes the pending post, which ends the loop.
 */
package com.mirarix.green.Util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page every interval once startAutoScroll is called, going
 * back to the first page after the last one.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 3000;

    /**
     * Each run schedules the next one whether or not it turned a page, so a pager with no adapter
     * or no pages keeps waiting and starts turning as soon as pages exist.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                // The modulo wraps the index: with 4 pages, page 3 goes to (3 + 1) % 4 = 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Milliseconds between two page turns. A running auto-scroll uses it from its next turn.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Starts turning pages, or restarts the wait if already running, so repeated calls (from
     * onResume) never stack up.
     */
    public void startAutoScroll() {
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
