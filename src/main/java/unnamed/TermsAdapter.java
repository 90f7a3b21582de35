/*
 * Lists terms-and-conditions entries in a ListView, inflating a row_termcondition view per
 * position and filling its title and details from the CategoryModel at that position.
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

public class TermsAdapter extends BaseAdapter {
	Context context;
	TermHolder holder;
	ArrayList<CategoryModel> terms;

	public TermsAdapter(Context cont, ArrayList<CategoryModel> terms) {
		this.context = cont;
		this.terms = terms;
	}

	@Override
	public int getCount() {
		return terms.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the CategoryModel, so getItemAtPosition yields
		// an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, ignoring convertView, and replaces the shared holder
		// field. That field therefore refers only to the last row built.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_termcondition, null);
		holder = new TermHolder();

		view.setTag(holder);

		holder.title = (TextView) view.findViewById(R.id.txtTitle);
		holder.details = (TextView) view.findViewById(R.id.txtDetails);

		holder.title.setText(terms.get(position).getTitle());
		holder.details.setText(terms.get(position).getDescription());

		return view;
	}


	public class TermHolder {
		TextView title, details;
	}
}
