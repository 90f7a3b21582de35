/*
 * Binds each CategoryModel to a row_notification view in a RecyclerView, keeping the caller's
 * items list itself, so changes made to it show after refresh. A row tap starts
 * NotificationMarkReadTask for an unread item and then opens the redirect target; Delete starts
 * NotificationDeleteTask with the row's position after a connectivity check. Paging is driven from
 * binding: reaching the last position calls NotificationActivity.loadNotifications with the next
 * page number taken from SpleshScreenActivity's static counters.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.NotificationActivity;
import com.mirarix.green.Activity.NotificationDetailActivity;
import com.mirarix.green.Activity.ProjectDetailsActivity;
import com.mirarix.green.Activity.SingleBookedPropertyActivity;
import com.mirarix.green.Activity.SingleOrderHistoryActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;

import java.util.ArrayList;

/**
 * NotificationActivity's list. An unread row ("0" in isRead) has a bold title. Tapping a row marks
 * it read and opens the screen its redirect names, as MainActivity does for a tapped push; Delete
 * removes it. Binding the last row asks for the next page until the list holds all of them.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    private LayoutInflater inflater;
    private Activity activity;
    ArrayList<CategoryModel> items;

    public NotificationAdapter(Activity activity, ArrayList<CategoryModel> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    class NotificationHolder extends RecyclerView.ViewHolder {
        TextView titleText, descriptionText, dateText, deleteText;

        public NotificationHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txtTitle);
            descriptionText = (TextView) itemView.findViewById(R.id.txtDescription);
            dateText = (TextView) itemView.findViewById(R.id.txtDate);
            deleteText = (TextView) itemView.findViewById(R.id.txtDelete);
        }
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row itself while the parent still
        // supplies its layout params.
        return new NotificationHolder(inflater.inflate(R.layout.row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, final int position) {
        final CategoryModel item = items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.descriptionText.setText(item.getNotificationDescription());
        holder.dateText.setText(item.getNotificationDate());
        // Both branches set the typeface, since a recycled holder may still carry bold from an
        // earlier unread row.
        if (item.getIsRead().equals("0")) {
            holder.titleText.setTypeface(null, Typeface.BOLD);
        } else {
            holder.titleText.setTypeface(null, Typeface.NORMAL);
        }

        // The listeners are replaced on each bind, so a recycled holder acts on the item it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unread row is marked, since the task lowers the unread count on every
                // reply.
                if (item.getIsRead().equals("0")) {
                    RequestModel request = new RequestModel();
                    request.setHeader(AppDialogs.getToken(activity));
                    request.setNotificationId(item.getNotificationId());
                    // The position captured at bind time goes to the task along with the request.
                    new NotificationMarkReadTask(activity, request, position).execute();
                }
                // The redirect opens right away without waiting for the mark-read reply.
                openRedirect(item);
            }
        });

        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete checks the network first and shows the no-connection message instead of
                // starting a request.
                if (AppDialogs.hasConnectedNetwork(activity)) {
                    RequestModel request = new RequestModel();
                    request.setNotificationId(item.getNotificationId());
                    // Sent as a single-row delete, with isDelete "1" and deleteAll "0".
                    request.setIsDelete("1");
                    request.setDeleteAll("0");
                    new NotificationDeleteTask(activity, request, position).execute();
                } else {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        });

        // totalNotifications holds the total number of the user's notifications and
        // notificationPage the last page received.
        if (position == getItemCount() - 1) {
            // For example, with 25 in total and 20 rows loaded after page 2, binding row 19 loads
            // page 3; once all 25 are held, binding the last row asks for nothing.
            if (SpleshScreenActivity.totalNotifications != getItemCount()) {
                NotificationActivity.loadNotifications(activity, SpleshScreenActivity.notificationPage + 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refresh() {
        // Redraws every row, for use after the shared items list has changed.
        notifyDataSetChanged();
    }

    /**
     * The same screens as MainActivity.handleNotificationRedirect. The Projects and Book Now tabs
     * are opened by restarting MainActivity at that tab.
     */
    private void openRedirect(CategoryModel item) {
        // A redirect flag other than "1", or a screen matching none of the branches, leaves the
        // tap with only its mark-read effect.
        if (item.getIsRedirect().equals("1")) {
            if (item.getRedirectScreen().equals(AppConstants.redirectNotificationDetail)) {
                // The detail screen's item is put in MainActivity's static notificationModel
                // rather than an extra, and is set before startActivity.
                MainActivity.notificationModel = item;
                activity.startActivity(new Intent(activity, NotificationDetailActivity.class));
            } else if (item.getRedirectScreen().equals(AppConstants.redirectProjects)) {
                // Tab indexes 2 and 3 travel through AppConstants.startTab.
                openTab(2);
            } else if (item.getRedirectScreen().equals(AppConstants.redirectBookNow)) {
                openTab(3);
            } else if (item.getRedirectScreen().equals(AppConstants.redirectBookedProperty)) {
                Intent intent = new Intent(activity, SingleBookedPropertyActivity.class);
                intent.putExtra(AppConstants.propertyIdKey, item.getPropertyId());
                activity.startActivity(intent);
            } else if (item.getRedirectScreen().equals(AppConstants.redirectOrder)) {
                Intent intent = new Intent(activity, SingleOrderHistoryActivity.class);
                // The user id comes from the static AppConstants.userId, not from the
                // notification.
                intent.putExtra(AppConstants.userIdKey, AppConstants.userId);
                intent.putExtra(AppConstants.orderIdKey, item.getOrderId());
                intent.putExtra(AppConstants.fromKey, "UpdateOrder");
                activity.startActivity(intent);
            } else if (item.getRedirectScreen().equals(AppConstants.redirectProjectDetails)) {
                Intent intent = new Intent(activity, ProjectDetailsActivity.class);
                intent.putExtra("PID", item.getPmId());
                intent.putExtra("pName", item.getPName());
                intent.putExtra("logo", "");
                activity.startActivity(intent);
            }
        }
    }

    private void openTab(int tab) {
        // The tab choice is held in static AppConstants fields, not intent extras, and
        // selectedMenuRow is reset to -1 with it.
        AppConstants.openTabOnStart = true;
        AppConstants.startTab = tab;
        AppConstants.selectedMenuRow = -1;
        activity.startActivity(new Intent(activity, MainActivity.class));
        // finishAffinity runs after startActivity, closing this screen and those below it in the
        // task so they do not stay behind the new MainActivity.
        activity.finishAffinity();
    }
}
