/*
 * Builds one row per DefaultModel in the instalments list, filling the number, dates, amount and
 * paid amount, and picks colours and an icon from the status string. getCount follows the list
 * size and getView reads the instalment at the same position, so both rely on the same list the
 * constructor received. Status "1" gets an orange fill with white text and the process icon, "2" a
 * green fill with white text and the completed icon, and "0" a grey border with the pending icon.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Model.DefaultModel;
import com.mirarix.green.R;

import java.util.ArrayList;

/**
 * List adapter for instalment rows, styled by each instalment's status string.
 */
public class InstalmentStatusAdapter extends BaseAdapter {
	/**
	 * Used to resolve colours and drawables; inflation uses the parent's context instead.
	 */
	Context context;
	InstalmentHolder holder;
	ArrayList<DefaultModel> instalments;
	DefaultModel detail;

	public InstalmentStatusAdapter(Context cont, ArrayList<DefaultModel> instalments, DefaultModel detail) {
		this.context = cont;
		this.instalments = instalments;
		this.detail = detail;
	}

	@Override
	public int getCount() {
		// One row per instalment, so an empty list shows no rows.
		return instalments.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned as the item, not the instalment model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so no row keeps
		// styling from an earlier status.
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_single_instalment, null);
		// The holder field is reassigned on each call, so it only refers to the last row built.
		holder = new InstalmentHolder();

		view.setTag(holder);

		holder.instNo = (TextView) view.findViewById(R.id.txtInstNo);
		holder.date = (TextView) view.findViewById(R.id.txtDate);
		holder.amount = (TextView) view.findViewById(R.id.txtAmount);
		holder.paidAmount = (TextView) view.findViewById(R.id.txtPaidAmount);
		holder.statusIcon = (ImageView) view.findViewById(R.id.imgStatus);
		holder.mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
		// Both layouts look up loutMain, so they are the same view.
		holder.backgroundLayout = (LinearLayout) view.findViewById(R.id.loutMain);
		holder.divider = view.findViewById(R.id.view);

		// Only statuses "1", "0" and "2" are handled; any other value leaves the row with no text,
		// and a null status throws.
		if(instalments.get(position).getStatus().equals("1")) {
			// Status "1" hides the divider and whitens all four texts so they read on the orange
			// fill.
			holder.divider.setVisibility(View.GONE);
			holder.instNo.setTextColor(context.getResources().getColor(R.color.white));
			holder.date.setTextColor(context.getResources().getColor(R.color.white));
			holder.amount.setTextColor(context.getResources().getColor(R.color.white));
			holder.paidAmount.setTextColor(context.getResources().getColor(R.color.white));
			// The icon is set before its colour filter, and the filter then tints it white to
			// match the text.
			holder.statusIcon.setImageResource(R.drawable.icon_process);
			holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.orange));

			holder.instNo.setText(instalments.get(position).getInstNo());
			// For example, instDate "10-01" and dueDate "15-01" give "10-01 / " and "15-01" on two
			// lines; status "0" leaves out the slash.
			holder.date.setText(instalments.get(position).getInstDate()+" / \n"+instalments.get(position).getDueDate());
			holder.amount.setText(instalments.get(position).getInstAmount());
			holder.paidAmount.setText(instalments.get(position).getInstPaidAmount());
			holder.statusIcon.setColorFilter(context.getResources().getColor(R.color.white));
		}

		else if(instalments.get(position).getStatus().equals("0")) {
			// Status "0" keeps the default text colours and uses a grey border instead of a solid
			// fill.
			holder.backgroundLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_grey));
			holder.instNo.setText(instalments.get(position).getInstNo());
			holder.date.setText(instalments.get(position).getInstDate()+"\n"+instalments.get(position).getDueDate());
			holder.amount.setText(instalments.get(position).getInstAmount());
			holder.paidAmount.setText(instalments.get(position).getInstPaidAmount());
			holder.statusIcon.setImageResource(R.drawable.icon_pending);
			// The pending icon is tinted with textColorPrimary to match the default text colour
			// this status keeps, unlike the white tint of the filled rows.
			holder.statusIcon.setColorFilter(context.getResources().getColor(R.color.textColorPrimary));
			holder.divider.setVisibility(View.GONE);
		}

		else if(instalments.get(position).getStatus().equals("2")) {
			// Unlike status "1", status "2" leaves the divider visible.
			holder.instNo.setTextColor(context.getResources().getColor(R.color.white));
			holder.date.setTextColor(context.getResources().getColor(R.color.white));
			holder.amount.setTextColor(context.getResources().getColor(R.color.white));
			holder.paidAmount.setTextColor(context.getResources().getColor(R.color.white));
			holder.statusIcon.setImageResource(R.drawable.icon_complite);
			holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.green));

			holder.instNo.setText(instalments.get(position).getInstNo());
			holder.date.setText(instalments.get(position).getInstDate()+" / \n"+instalments.get(position).getDueDate());
			holder.amount.setText(instalments.get(position).getInstAmount());
			holder.paidAmount.setText(instalments.get(position).getInstPaidAmount());
			holder.statusIcon.setColorFilter(context.getResources().getColor(R.color.white));
		}
		return view;
	}


	/**
	 * Holds the row's child views and is attached to the row as its tag.
	 */
	public class InstalmentHolder {
		TextView instNo, date, amount, paidAmount;
		ImageView statusIcon;
		LinearLayout mainLayout;
		LinearLayout backgroundLayout;
		View divider;
	}
}
