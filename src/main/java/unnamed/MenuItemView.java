/*
 * Builds a full-width horizontal row holding an icon and a 16sp white label, with 16dp of side
 * padding and the same gap before the label, then publishes the row and its children through the
 * static fields.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.R;

/**
 * One side-menu row: an icon and a label in a horizontal LinearLayout. The static fields point at
 * the row built last, so MainActivity can size and style each row right after constructing it.
 */
public class MenuItemView extends LinearLayout {
    public static ImageView menuIcon;
    public static TextView menuLabel;
    /** The row itself. Its layout params are LinearLayout.LayoutParams from the start. */
    public static LinearLayout menuLayout;

    int index;
    ImageView icon;
    TextView label;

    public MenuItemView(Activity activity, int index, int iconRes, String title) {
        super(activity);
        this.index = index;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16dp in pixels, cut toward zero: density 2.0 gives 32 and 1.33 gives 21.28, which
        // becomes 21.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);

        icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        label = new TextView(activity);
        label.setText(title);
        // setTextSize with one argument is in sp, so the label follows the user's font scale.
        label.setTextSize(16);
        label.setTextColor(ContextCompat.getColor(activity, R.color.white));
        label.setPadding(padding, 0, 0, 0);
        addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Assigned last, after both children are added, so a reader of the static fields sees a
        // complete row.
        menuIcon = icon;
        menuLabel = label;
        menuLayout = this;
    }
}
