/*
 * Lists transactions as rows showing title, order id, date, payment method, paid amount, a project
 * logo and a status badge, and opens the order's detail screen on tap. bind fills each row and
 * picks the status views from the order status id. When the last row is bound, it may advance
 * TransactionHistoryFragment's static page counter and call loadHistory with this adapter's
 * status. Paging depends on static fields of TransactionHistoryFragment (totalRecords,
 * currentPage, lastPage), not on fields of the adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirarix.green.Activity.SingleOrderHistoryActivity;
import com.mirarix.green.Fragment.TransactionHistoryFragment;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class OrderHistoryAdapter extends RecyclerView.Adapter {
   
    private final LayoutInflater inflater;
    private final Activity activity;
    private int selectedPosition=-1;
    ArrayList<CategoryModel> orders;
    /**
     * Passed unchanged to TransactionHistoryFragment.loadHistory when another page is requested;
     * bind reads it nowhere else.
     */
    String status;
    public OrderHistoryAdapter(Activity activity, ArrayList<CategoryModel> orders, String status) {
        this.activity=activity;
        inflater = LayoutInflater.from(activity);
        this.orders = orders;
        this.status=status;
    }


    /**
     * Caches each child view once per holder, so bind only sets values.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtTitle;
        private final TextView txtId;
        private final TextView txtDate;
        private final TextView txtStatus;
        private final TextView txtPaymentType;
        private final LinearLayout layuotOrderItem;
        private final ImageView imgProperty;
        private final ImageView img_loader;
        private final TextView txtwaiting;
        private final ProgressBar progress_bar;
        private final LinearLayout layoutWaiting;
        private final TextView txtTotalAmount;

        public OrderViewHolder(View itemView) {
            super(itemView);
            imgProperty = (ImageView) itemView.findViewById(R.id.imgProperty);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            img_loader = (ImageView) itemView.findViewById(R.id.img_loader);
            txtTitle= (TextView) itemView.findViewById(R.id.txtTitle);
            txtId= (TextView) itemView.findViewById(R.id.txtOrderId);
            txtDate= (TextView) itemView.findViewById(R.id.txtOrderDate);
            txtStatus= (TextView) itemView.findViewById(R.id.txtStatus);
            txtwaiting= (TextView) itemView.findViewById(R.id.txtwaiting);
            txtPaymentType= (TextView) itemView.findViewById(R.id.txtPaymentType);
            txtTotalAmount= (TextView) itemView.findViewById(R.id.txtOrderTotal);
            layuotOrderItem= (LinearLayout)itemView.findViewById(R.id.layoutOrderItem);
            layoutWaiting= (LinearLayout)itemView.findViewById(R.id.layoutWaiting);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bind((OrderViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public void bind(final OrderViewHolder holder, final int position){
        // Title, order id and date must be non-null, since each is trimmed. A null payment method
        // shows "Payment Method: -". The amount follows the rupee symbol and a space, so 1500
        // shows as the symbol, a space and 1500.
        holder.txtTitle.setText(orders.get(position).getTitle().trim());
        holder.txtId.setText(orders.get(position).getOrderId().trim());
        holder.txtDate.setText(orders.get(position).getOrderDate().trim());
        if (orders.get(position).getPaymentMethod() !=null) {
            holder.txtPaymentType.setText("Payment Method:" + orders.get(position).getPaymentMethod().trim());
        }else {
            holder.txtPaymentType.setText("Payment Method: -");
        }
        holder.txtTotalAmount.setText(AppConstants.rupeeSymbol+" "+orders.get(position).getPaidAmount());

        // The indicators are shown on every bind because a recycled row may have had them hidden.
        // onSuccess hides them once Picasso sets the logo, and R.drawable.loader is shown if the
        // load fails.
        holder.progress_bar.setVisibility(View.VISIBLE);
        holder.img_loader.setVisibility(View.VISIBLE);

        Picasso.with(activity).load(orders.get(position).getProjectLogo())
                .error(R.drawable.loader)
                .into(holder.imgProperty, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progress_bar.setVisibility(View.GONE);
                        holder.img_loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });
        // The order status id must be non-null. orderStatusProcessing shows the waiting layout and
        // hides txtStatus. orderStatusPaid and orderStatusFailed show and set the label and hide the
        // waiting layout.
        if (orders.get(position).getOrderStatusId().equals(AppConstants.orderStatusProcessing)) {
            holder.layoutWaiting.setVisibility(View.VISIBLE);
            holder.txtStatus.setVisibility(View.GONE);
            // txtwaiting gets the processing background and white text; bind sets no text on it.
            holder.txtwaiting.setBackgroundResource(R.drawable.order_status_processing);
            holder.txtwaiting.setTextColor(activity.getResources().getColor(R.color.white));

        }
        else if (orders.get(position).getOrderStatusId().equals(AppConstants.orderStatusPaid)) {

            holder.txtStatus.setVisibility(View.VISIBLE);
            holder.txtStatus.setText("SUCCESS");
            holder.txtStatus.setBackgroundResource(R.drawable.order_status_success);
            holder.txtStatus.setTextColor(activity.getResources().getColor(R.color.white));
            holder.layoutWaiting.setVisibility(View.GONE);
        }
        else if (orders.get(position).getOrderStatusId().equals(AppConstants.orderStatusFailed)) {
            holder.txtStatus.setVisibility(View.VISIBLE);
            holder.txtStatus.setText("FAILD");
            holder.txtStatus.setBackgroundResource(R.drawable.fail_order_status);
            holder.txtStatus.setTextColor(activity.getResources().getColor(R.color.white));
            holder.layoutWaiting.setVisibility(View.GONE);
        }
        // The tap sends the global AppConstants.userId, this row's order id and the origin marker
        // "UpdateOrder" to SingleOrderHistoryActivity. position is the bind-time index and is
        // refreshed each time the row is bound again.
        holder. layuotOrderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,SingleOrderHistoryActivity.class);
                intent.putExtra(AppConstants.userIdKey,AppConstants.userId);
                intent.putExtra(AppConstants.orderIdKey,orders.get(position).getOrderId());
                intent.putExtra(AppConstants.fromKey,"UpdateOrder");
                activity.startActivity(intent);
            }
        });

        // Paging rule: totalRecords holds the total to compare against, and it must parse as a
        // decimal integer or NumberFormatException is thrown. A total of 25 against 20 loaded rows
        // requests another page. A total of 25 against 25 rows requests nothing. While a page is
        // on its way (currentPage ahead of lastPage), the last row asks for nothing more.
        if (position == getItemCount() -1) {
            if ((Integer.parseInt(TransactionHistoryFragment.totalRecords)!=getItemCount())&&(Integer.valueOf(TransactionHistoryFragment.totalRecords)!=getItemCount())
                    && TransactionHistoryFragment.currentPage == TransactionHistoryFragment.lastPage) {
                // No status gate applies here, so rows of every status can page. When offline,
                // currentPage is not advanced, so the request is made again the next time the last
                // row is bound.
                if (AppDialogs.hasConnectedNetwork(activity)){
                    TransactionHistoryFragment.currentPage++;
                    TransactionHistoryFragment.loadHistory(activity,status);
                }else {
                    AppDialogs.showMessage(activity,AppConstants.appName,AppConstants.noConnectionMessage);
                }

            }
        }
    }
    public OrderViewHolder newViewHolder(ViewGroup parent, int viewType) {

        // Inflates row_all_transaction without attaching it, and leaves that to RecyclerView;
        // viewType is not used.
        final View view = inflater.inflate(R.layout.row_all_transaction, parent, false);
        return new OrderViewHolder(view);
    }
}
