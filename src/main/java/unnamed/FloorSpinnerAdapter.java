package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;

import java.util.ArrayList;

/**
 * Spinner adapter showing each item's floor number. The closed spinner and its dropdown use the
 * same row.
 */
public class FloorSpinnerAdapter extends ArrayAdapter<CategoryModel> {


    public Activity activity;
    ArrayList<CategoryModel> items;


    public FloorSpinnerAdapter(Activity activity, ArrayList<CategoryModel> list) {

        // Resource 0 is never used because both view methods are overridden. items is the same
        // list handed to super.
        super(activity, 0, list);
        this.items = list;
        this.activity = activity;

    }

    /**
     * Always inflates a fresh row and ignores the recycled view v.
     */
    public View getRowView(int i, View v, ViewGroup vg) {
        v = activity.getLayoutInflater().inflate(R.layout.row_spinner, vg, false);
        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        txtTitle.setText(items.get(i).getFloorNo());
        return v;
    }

    @Override
    public View getDropDownView(int i, View v, ViewGroup vg) {
        return getRowView(i, v, vg);
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        return getRowView(i, v, vg);
    }
}
