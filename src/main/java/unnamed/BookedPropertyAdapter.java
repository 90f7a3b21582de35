/*
 * Lists booked properties, one row per CategoryModel, and loads more pages as the last row is
 * bound. bind fills the property id, title, booking date and unit type texts and loads the project
 * logo with Glide behind a progress indicator. It also sets a tap handler that either opens the
 * booking's detail screen or shows the row's status message. Paging state lives in static fields
 * of BookedPropertyFragment (statusMessage, pageNumber, shownPage); bind reads them and advances
 * pageNumber before calling BookedPropertyFragment.loadProperties.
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

import com.mirarix.green.Activity.SingleBookedPropertyActivity;
import com.mirarix.green.Fragment.BookedPropertyFragment;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;

import java.util.ArrayList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class BookedPropertyAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private final Activity activity;
    ArrayList<CategoryModel> bookings;
    /**
     * Only "0" enables paging in bind. It must be non-null, because bind calls equals on it.
     */
    String status;

    public BookedPropertyAdapter(Activity activity, ArrayList<CategoryModel> bookings, String status) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.bookings = bookings;
        this.status = status;
    }


    class BookedPropertyViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout orderLayout;
        private final ImageView propertyImage;
        private final ImageView loaderImage;
        private final ProgressBar progressBar;
        private final TextView titleText,idText,typeText,dateText;

        public BookedPropertyViewHolder(View itemView) {
            super(itemView);
            orderLayout = (LinearLayout) itemView.findViewById(R.id.layoutOrderItem);
            propertyImage = (ImageView) itemView.findViewById(R.id.imgProperty);
            titleText = (TextView) itemView.findViewById(R.id.txtTitle);
            idText = (TextView) itemView.findViewById(R.id.txtOrderId);
            typeText = (TextView) itemView.findViewById(R.id.txtPropertyType);
            dateText = (TextView) itemView.findViewById(R.id.txtOrderDate);
            loaderImage = (ImageView) itemView.findViewById(R.id.img_loader);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bind((BookedPropertyViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    /**
     * Texts are rebuilt with fixed prefixes on every bind; a property id of 42, for example, shows
     * as "Property Id : 42".
     */
    public void bind(final BookedPropertyViewHolder holder, final int position){
        holder.idText.setText("Property Id : "+bookings.get(position).getPropertyId());
        holder.titleText.setText(bookings.get(position).getTitle());
        holder.dateText.setText("Booking Date : "+bookings.get(position).getBookingDate());
        holder.typeText.setText("Type : "+bookings.get(position).getUnitName());

        holder.progressBar.setVisibility(View.VISIBLE);
        // The indicators are shown again on every bind, because a recycled row may have had them
        // hidden by an earlier load.
        holder.loaderImage.setVisibility(View.VISIBLE);

        // onResourceReady hides the progress bar and loader. Returning false from both callbacks
        // leaves Glide's own handling in place, so the logo is still set into propertyImage.
        Glide.with(activity).load(bookings.get(position).getProjectLogo())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean firstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean firstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.loaderImage.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.propertyImage);

        holder. orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A getIsBlockByAdmin value of "0" opens SingleBookedPropertyActivity with the
                // property id under AppConstants.propertyIdKey. Any other value shows this row's
                // status message in a dialog instead. The value must be non-null.
                if (bookings.get(position).getIsBlockByAdmin().equals("0")) {
                    Intent intent = new Intent(activity, SingleBookedPropertyActivity.class);
                    intent.putExtra(AppConstants.propertyIdKey, bookings.get(position).getPropertyId());
                    activity.startActivity(intent);
                }else {
                    AppDialogs.showMessage(activity,AppConstants.appName,bookings.get(position).getStatusMessage());
                }
            }
        });
        // Paging runs only for status "0", and only when the last row is bound, which happens as
        // that row scrolls into view.
        if (status.equals("0")){
            if (position == getItemCount() -1) {
                // statusMessage must parse as a decimal integer or NumberFormatException is
                // thrown. If it differs from the row count, pageNumber is advanced and the next
                // page is loaded; if it is equal, paging stops. Without a connection only a
                // message is shown and the counter is left unchanged. While a page is on its way
                // (pageNumber ahead of shownPage), nothing more is asked.
                if (Integer.parseInt(BookedPropertyFragment.statusMessage)!=getItemCount()&&Integer.valueOf(BookedPropertyFragment.statusMessage)!=getItemCount()
                        && BookedPropertyFragment.pageNumber == BookedPropertyFragment.shownPage){
                    if (AppDialogs.hasConnectedNetwork(activity)){
                        // This method only increments pageNumber. If both counters are 1, for
                        // example, pageNumber becomes 2 while shownPage stays 1, so later binds of
                        // the last row request nothing until shownPage is raised elsewhere.
                        BookedPropertyFragment.pageNumber++;
                        BookedPropertyFragment.loadProperties(activity);
                    }else {
                        AppDialogs.showMessage(activity,AppConstants.appName,AppConstants.noConnectionMessage);
                    }

                }
            }
        }


    }
    public BookedPropertyViewHolder newViewHolder(ViewGroup parent, int viewType) {

        // Inflates row_bookedproperty without attaching it, and leaves that to RecyclerView;
        // viewType is not used.
        final View view = inflater.inflate(R.layout.row_bookedproperty, parent, false);
        return new BookedPropertyViewHolder(view);
    }
}
