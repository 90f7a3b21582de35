/*
 * Builds the side menu in code as one overlay: a full-size dim view and, above it, a scrolling
 * panel of rows, both in a FrameLayout that attachToActivity adds to the window's decor view.
 * openMenu and closeMenu animate the dim's alpha and the panel's offset together. Rows keep their
 * labels and highlight in step with static AppConstants fields through refreshMenu, which a row
 * tap also calls. The edge swipe works only if the activity routes its dispatchTouchEvent here.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mirarix.green.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu: a panel of MenuItemView rows that slides in from the left over the activity,
 * with a dimmed layer behind it that closes it when tapped. The activity hands every touch to
 * dispatchTouchEvent, which opens the menu on a swipe from the left edge and passes everything
 * else to the activity's normal dispatch.
 */
public class SlidingMenu {

    /** Gets the navigateTo code of a tapped row: the row index + 2 (rows 3 to 9 give 5 to 11). */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int index);
    }

    /** The direction of openMenu, addMenuItem and setSwipeDirectionDisable: 0 left, 1 right. */
    private static final int DIRECTION_LEFT = 0;

    private Activity activity;
    private OnMenuItemClickListener listener;
    private FrameLayout overlay;
    private View dim;
    private ScrollView panel;
    private LinearLayout list;
    /**
     * Three quarters of the screen width: on a 1080-pixel screen the panel is 810 pixels wide and
     * rests at translationX -810, fully off the left edge, while closed.
     */
    private int panelWidth;
    /**
     * The 30 dp strip on the left where a down event can start an opening swipe; at density 3.0
     * that is 90 pixels.
     */
    private int edgeWidth;
    private int touchSlop;
    /**
     * Set when an open or close is requested, before its animation ends, so isOpened and the edge
     * test follow the request rather than what is on screen.
     */
    private boolean opened = false;
    /**
     * edgeDown: the gesture began in the edge strip while closed and has not yet moved far enough.
     * swiping: it opened the menu, so its remaining events are kept from the content until the
     * next down resets both.
     */
    private boolean edgeDown = false, swiping = false;
    private float downX;
    /**
     * Kept so refreshMenu can reach every row; list holds the same views for layout.
     */
    private List<MenuItemView> items = new ArrayList<>();
    private List<View> ignoredViews = new ArrayList<>();

    public SlidingMenu(Activity activity, OnMenuItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        panelWidth = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        edgeWidth = (int) (30 * activity.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        overlay = new FrameLayout(activity);
        // GONE while closed, so the overlay takes no touches and the content below stays usable.
        overlay.setVisibility(View.GONE);

        dim = new View(activity);
        dim.setBackgroundColor(0x99000000);
        dim.setAlpha(0);
        dim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        overlay.addView(dim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        panel = new ScrollView(activity);
        panel.setTranslationX(-panelWidth);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        panel.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        overlay.addView(panel, new FrameLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The panel's background drawable. */
    public void setBackground(int drawableRes) {
        panel.setBackgroundResource(drawableRes);
    }

    /** Lays the menu over the whole window of the activity, action bar included. */
    public void attachToActivity(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a row below the others (the menu has the left side only, so direction is not used).
     * Rows 3 to 9 are tappable: a tap closes the menu, highlights the row through
     * AppConstants.selectedMenuRow and hands the row's navigateTo code to the listener.
     */
    public void addMenuItem(final MenuItemView item, int direction) {
        items.add(item);
        // Rows are laid out in the order added, not by index; the index only decides labels, taps
        // and highlight.
        list.addView(item);
        // Rows 1 and 2, which show the mobile number and e-mail, get no click listener.
        if (item.index >= 3) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMenu();
                    AppConstants.selectedMenuRow = item.index;
                    // refreshMenu runs before the listener, so the new highlight is already set
                    // when the listener is called.
                    refreshMenu();
                    listener.onMenuItemClick(item.index + 2);
                }
            });
        }
    }

    /**
     * Stops a swipe in the given direction from opening the menu. The menu has the left side only,
     * so the right swipe (1), the one the main screen disables, opens nothing already.
     */
    public void setSwipeDirectionDisable(int direction) {
    }

    /** Slides the panel in; the menu has the left side only. */
    public void openMenu(int direction) {
        opened = true;
        overlay.setVisibility(View.VISIBLE);
        dim.animate().alpha(1).setDuration(250);
        // withEndAction(null) drops the end action of a close started in the same frame.
        panel.animate().translationX(0).setDuration(250).withEndAction(null);
    }

    /** Slides the panel out and takes the overlay away; does nothing visible when closed. */
    public void closeMenu() {
        opened = false;
        dim.animate().alpha(0).setDuration(250);
        // The overlay goes GONE only when this slide finishes; an openMenu started in the meantime
        // replaces the end action, so the overlay stays visible.
        panel.animate().translationX(-panelWidth).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                overlay.setVisibility(View.GONE);
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Applies the labels and the highlight from AppConstants to every row: rows 1 and 2 show the
     * mobile number and e-mail, row 9 the login label, rows 3 to 8 their titles, and the row equal
     * to selectedMenuRow gets a white background with colorPrimary icon and text.
     */
    public void refreshMenu() {
        for (MenuItemView item : items) {
            int i = item.index;
            if (i == 1) {
                item.label.setText(AppConstants.mobileNumberLabel);
            } else if (i == 2) {
                item.label.setText(AppConstants.emailLabel);
            } else if (i == 9) {
                item.label.setText(AppConstants.loginLabel);
            } else if (i > 2) {
                // menuTitles is indexed by row index, so it needs at least 9 entries to cover rows
                // 3 to 8.
                item.label.setText(AppConstants.menuTitles[i]);
                boolean selected = AppConstants.selectedMenuRow == i;
                int color = ContextCompat.getColor(activity, selected ? R.color.colorPrimary : R.color.white);
                // Unselected rows return to transparent and white, so only the row equal to
                // selectedMenuRow shows the highlight.
                item.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
                item.icon.setColorFilter(color);
                item.label.setTextColor(color);
            }
        }
    }

    /** A view whose touches never start the swipe that opens the menu. */
    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    /**
     * Takes every touch of the activity. A swipe to the right that starts at the left edge, outside
     * the ignored views, opens the menu (the content gets a cancel); any other touch goes through
     * the activity's own dispatch, as Activity.dispatchTouchEvent does it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activity.onUserInteraction();
            swiping = false;
            // Each down starts a new gesture. With edgeWidth 90, a down at x 40 while closed and
            // outside ignored views qualifies; one at x 120 does not.
            edgeDown = !opened && ev.getX() < edgeWidth && !isInIgnoredView(ev);
            downX = ev.getX();
        } else if (action == MotionEvent.ACTION_MOVE && edgeDown && ev.getX() - downX > touchSlop) {
            edgeDown = false;
            swiping = true;
            // The content has already had the down and maybe some moves, so a copy of this event
            // as a cancel ends its gesture; the copy is recycled right after.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            activity.getWindow().superDispatchTouchEvent(cancel);
            cancel.recycle();
            openMenu(DIRECTION_LEFT);
        }
        // From here to the up event, events return true without reaching the content.
        if (swiping) {
            return true;
        }
        if (activity.getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return activity.onTouchEvent(ev);
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            // getGlobalVisibleRect returns false for a view with no visible part, which is then
            // skipped; one Rect is reused for every view.
            if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        return false;
    }
}
