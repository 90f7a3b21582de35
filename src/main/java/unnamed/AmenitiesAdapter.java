/*
 * Shows a list of CategoryModel entries as alternating rows in a RecyclerView and opens a detail
 * screen when a row is tapped. onCreateViewHolder inflates row_aminities through newViewHolder,
 * and onBindViewHolder hands each holder and position to bind. bind picks one of two view sets by
 * the parity of the position and, when status is "1", sizes the row and loads its image with
 * Glide. The activity, list and status are kept for the adapter's life and read on every bind. On
 * a tap the list reference is also stored in SpleshScreenActivity.amenities, so the detail screen
 * reads the same list object.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarix.green.Activity.SingleDataDispalyActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;

import java.util.ArrayList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class AmenitiesAdapter extends RecyclerView.Adapter {

    /**
     * Built once from the activity and reused by newViewHolder for every row it inflates.
     */
    private final LayoutInflater inflater;
    private final Activity activity;
    ArrayList<CategoryModel> items;
    /**
     * "1" gives rows with an image at a set height, and any other value gives title-only rows. It
     * must be non-null, because bind calls equals on it.
     */
    String status;


    public AmenitiesAdapter(Activity activity, ArrayList<CategoryModel> items, String status) {
        this.activity=activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.status=status;
    }


    /**
     * Each row carries both an odd-named and an even-named set of views; bind shows one set and
     * hides the other, so a single layout serves both parities.
     */
    class AmenitiesViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar oddProgress;
        private final ProgressBar evenProgress;
        private final TextView oddTitle;
        private final RelativeLayout mainLayout;
        private final LinearLayout evenLayout;
        private final LinearLayout oddLayout;
        ImageView evenImage,oddImage,oddLoader,evenLoader;
        TextView evenTitle;
        LinearLayout evenImageLayout,oddImageLayout;
        LinearLayout evenContentLayout,oddContentLayout;

        /**
         * Looks up every child once per holder, so bind only sets values and never searches the
         * view tree while scrolling.
         */
        public AmenitiesViewHolder(View itemView) {
            super(itemView);
            oddProgress = (ProgressBar) itemView.findViewById(R.id.progress_barOdd);
            evenProgress = (ProgressBar) itemView.findViewById(R.id.progress_barEven);
            oddImage= (ImageView) itemView.findViewById(R.id.imgOdd);
            oddLoader= (ImageView) itemView.findViewById(R.id.img_loaderOdd);
            evenLoader= (ImageView) itemView.findViewById(R.id.imgloaderEven);
            oddTitle= (TextView) itemView.findViewById(R.id.txtTitle1);
            oddLayout= (LinearLayout)itemView.findViewById(R.id.louOdd);
            mainLayout= (RelativeLayout)itemView.findViewById(R.id.loutMain);
            evenImage= (ImageView)itemView.findViewById(R.id.imgEven);
            evenTitle= (TextView) itemView.findViewById(R.id.txtTitle2);
            evenLayout= (LinearLayout)itemView.findViewById(R.id.louEven);
            oddImageLayout= (LinearLayout)itemView.findViewById(R.id.OddImage);
            oddContentLayout= (LinearLayout)itemView.findViewById(R.id.OddContent);
            evenContentLayout=  (LinearLayout)itemView.findViewById(R.id.EvenContent);
            evenImageLayout=  (LinearLayout)itemView.findViewById(R.id.EvenImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bind((AmenitiesViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The count follows the live list, which must be non-null.
        return items.size();
    }

    /**
     * Both view sets have their visibility set on every call, because a recycled holder may still
     * show the set its previous position used.
     */
    public void bind(final AmenitiesViewHolder holder, final int position){
        // Even positions (0, 2, 4) use the views named odd, and odd positions (1, 3, 5) use the
        // views named even.
        if (position%2==0){
            holder.oddLayout.setVisibility(View.VISIBLE);
            holder.evenLayout.setVisibility(View.GONE);
            holder.oddTitle.setText(items.get(position).getTitle());

            if (status.equals("1")){
                // Image mode: the height comes from AppDialogs.getColumnHeight with argument 4 and
                // is written into the layout's existing params. The progress bar and loader are
                // shown before the load starts, so they cover the image slot until it arrives.
                holder.oddLayout.getLayoutParams().height = AppDialogs.getColumnHeight(activity, 4);
                holder.oddImageLayout.setVisibility(View.VISIBLE);
                holder.oddContentLayout.setVisibility(View.VISIBLE);
                holder.oddProgress.setVisibility(View.VISIBLE);
                holder.oddLoader.setVisibility(View.VISIBLE);

                // onResourceReady hides the progress bar and loader once the image is ready. Both
                // callbacks return false, so Glide goes on with its own handling and places the
                // image into oddImage.
                Glide.with(activity)
                        .load(items.get(position).getImage())
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean firstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean firstResource) {
                                holder.oddProgress.setVisibility(View.GONE);
                                holder.oddLoader.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.oddImage);

            }else {
                // Text-only mode: the image column is removed, and the content column's width is
                // set from AppDialogs.getColumnWidth with argument 1.
                holder.oddImageLayout.setVisibility(View.GONE);
                holder.oddContentLayout.setVisibility(View.VISIBLE);
                holder.oddContentLayout.getLayoutParams().width = AppDialogs.getColumnWidth(activity, 1);
            }

        }else {
            holder.oddLayout.setVisibility(View.GONE);
            holder.evenLayout.setVisibility(View.VISIBLE);
            holder.evenTitle.setText(items.get(position).getTitle());

            // Same steps as the even-position branch, applied to the views named even and loading
            // into evenImage.
            if (status.equals("1")){
                holder.evenLayout.getLayoutParams().height = AppDialogs.getColumnHeight(activity, 4);
                holder.evenImageLayout.setVisibility(View.VISIBLE);
                holder.evenContentLayout.setVisibility(View.VISIBLE);
                holder.evenProgress.setVisibility(View.VISIBLE);
                holder.evenLoader.setVisibility(View.VISIBLE);

                Glide.with(activity)
                        .load(items.get(position).getImage())
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean firstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean firstResource) {
                                holder.evenProgress.setVisibility(View.GONE);
                                holder.evenLoader.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.evenImage);
            }else {
                holder.evenImageLayout.setVisibility(View.GONE);
                holder.evenContentLayout.setVisibility(View.VISIBLE);
                holder.evenContentLayout.getLayoutParams().width = AppDialogs.getColumnWidth(activity, 1);
            }
        }

        // The whole list is stored in the static SpleshScreenActivity.amenities before the
        // activity starts, and POS is this row's index into that list. STATUS is always "1" here,
        // whatever the adapter's own status is.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpleshScreenActivity.amenities=items;
                Intent intent=new Intent(activity, SingleDataDispalyActivity.class);
                // position is the index captured when this row was bound. The listener is replaced
                // on every bind, so a recycled row carries the index of its current item.
                intent.putExtra("POS",position);
                intent.putExtra("TITLE","Amenities");
                intent.putExtra("STATUS","1");
                activity.startActivity(intent);
            }
        });

    }
    /**
     * Inflates row_aminities with attachToRoot false so that RecyclerView attaches the view
     * itself; viewType is not used because every row has the same layout.
     */
    public AmenitiesViewHolder newViewHolder(ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.row_aminities, parent, false);
        return new AmenitiesViewHolder(view);
    }
}
