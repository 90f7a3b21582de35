/*
 * Fills an adapter-backed list with one row per instalment. Each row shows the instalment number,
 * the percentage with a percent sign appended, and the capital, tax and net amounts, all taken as
 * text from the model. getView builds each row in order: it inflates the layout, stores a new
 * holder as the view's tag, looks up the five text views and copies the item's values into them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;

import java.util.ArrayList;

public class InstalmentAdapter extends BaseAdapter {


    /**
     * Refers only to the holder made by the latest getView call, because each call replaces it.
     */
    InstalmentHolder holder;

    Context context;


    ArrayList<CategoryModel> items;

    public InstalmentAdapter(Context context, ArrayList<CategoryModel> items) {
        super();
        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        // The id is the row index, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        convertView = inflater.inflate(R.layout.row_instalment_structure, null);
        holder = new InstalmentHolder();


        // The tag is set before the holder's fields are filled. This order is harmless because the
        // tag refers to the same object, so the later assignments are visible through it.
        convertView.setTag(holder);
        holder.instalmentNo = (TextView) convertView.findViewById(R.id.txtInstNo);

        holder.percentage = (TextView) convertView.findViewById(R.id.txtInstPercentage);


        holder.capitalAmount = (TextView) convertView.findViewById(R.id.txtCapitalAmount);


        holder.taxAmount = (TextView) convertView.findViewById(R.id.txtTaxAmount);

        holder.netAmount = (TextView) convertView.findViewById(R.id.txtNetAmount);


        holder.instalmentNo.setText(items.get(position)
                .getInstNo());
        // The percentage string is not formatted further. For example, "12.5" is shown as "12.5%".
        holder.percentage.setText(items.get(position)
                .getInstPercentage() + "%");
        holder.capitalAmount.setText(items.get(position)
                .getCapitalAmount());
        holder.taxAmount.setText(items.get(position)
                .getTaxAmount());
        holder.netAmount.setText(items.get(position)
                .getNetAmount());


        return convertView;
    }

// ViewHolder Class for declaration

    public class InstalmentHolder {
        /**
         * Groups the five text views that getView fills for a single row.
         */
        TextView instalmentNo, percentage,
                capitalAmount, taxAmount, netAmount;

    }
}
