/*
 * Adapter that shows the flat number from each CategoryModel in a spinner, building a new
 * row_spinner view for every position on request.
 */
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
 * Spinner adapter showing each item's flat number. The closed spinner and its dropdown use the
 * same row.
 */
public class FlatSpinnerAdapter extends ArrayAdapter<CategoryModel> {


    /**
     * Public, so other code can replace the activity whose inflater builds the rows.
     */
    public Activity activity;
    ArrayList<CategoryModel> items;


    public FlatSpinnerAdapter(Activity activity, ArrayList<CategoryModel> list) {

        // Resource 0 is never used because both view methods are overridden. items is the same
        // list handed to super.
        super(activity, 0, list);
        this.items = list;
        this.activity = activity;

    }

    /**
     * Always inflates a fresh row and ignores the recycled view convertView.
     */
    public View getRowView(int position, View convertView, ViewGroup parent) {
        // attachToRoot is false so the parent's layout params apply while the spinner attaches the
        // row itself; building a new row on every call means no view is reused.
        convertView = activity.getLayoutInflater().inflate(R.layout.row_spinner, parent, false);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        // A position outside the list throws IndexOutOfBoundsException from items.get.
        txtTitle.setText(items.get(position).getFlatNo());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }
}
