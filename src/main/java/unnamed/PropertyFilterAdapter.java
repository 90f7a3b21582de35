/*
 * Shows one row per CategoryModel with its property name, and on a tap closes the shared picker
 * dialog and stores that property's name and id in static fields of one of two filter screens.
 * RecyclerView calls onCreateViewHolder, which inflates a row through createHolder, then
 * onBindViewHolder, which casts the holder and hands it to bindCategory. The adapter reads the
 * list it was given and never changes it.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Activity.DownloadAllTansationActivity;
import com.mirarix.green.Activity.TransactionFilterActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the booked properties for a filter screen. A tap writes the chosen property into the screen that
 * filterType names.
 */
public class PropertyFilterAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Replaced in the constructor by the caller's list, which is kept by reference, so
     * getItemCount and bindCategory read whatever that list holds; RecyclerView redraws only after
     * a notify call.
     */
    List<CategoryModel> categories = new ArrayList<>();
    String filterType;
    private String searchText = "";

    public PropertyFilterAdapter(Activity activity, ArrayList<CategoryModel> categories, String filterType) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.categories = categories;
        this.filterType = filterType;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows; the constructor must not be given a null list.
        return categories.size();
    }

    /**
     * The click handler captures this row's CategoryModel, so a tap uses the item bound here
     * rather than looking the position up again.
     */
    public void bindCategory(final PropertyFilterHolder holder, int position) {
        // position comes from RecyclerView and lies between 0 and getItemCount() - 1.
        final CategoryModel category = categories.get(position);
        holder.nameView.setText(category.getProperty());

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the shared property picker dialog, if one is open, before the choice is
                // written back.
                if (AppDialogs.propertyPickerDialog != null)
                    AppDialogs.propertyPickerDialog.dismiss();

                // pass the selected property back to the screen that opened the filter
                if (filterType.equals("1")) {
                    // "1" targets TransactionFilterActivity and "2" targets
                    // DownloadAllTansationActivity. Any other value only closes the dialog. The
                    // label and the id are set together so the shown text and the stored id stay
                    // in step.
                    TransactionFilterActivity.propertyText.setText(category.getProperty());
                    TransactionFilterActivity.propertyId = category.getPropertyId();
                } else if (filterType.equals("2")) {
                    DownloadAllTansationActivity.propertyText.setText(category.getProperty());
                    DownloadAllTansationActivity.propertyId = category.getPropertyId();
                }
            }
        });
    }

    public PropertyFilterHolder createHolder(final ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.row_filter_property, parent, false);
        PropertyFilterHolder holder = new PropertyFilterHolder(view);
        return holder;
    }

    class PropertyFilterHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        LinearLayout mainLayout;

        public PropertyFilterHolder(View view) {
            super(view);
            // The casts require row_filter_property to hold a TextView with id txtPropertyName and
            // a LinearLayout with id loutMain, or creating a row throws a ClassCastException.
            nameView = (TextView) view
                    .findViewById(R.id.txtPropertyName);

            mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever builds PropertyFilterHolder rows.
        bindCategory((PropertyFilterHolder) holder, position);

    }
}
