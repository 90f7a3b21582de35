/*
 * Binds a list of project models to rows that show a name, a thumbnail loaded with Glide and a
 * status label that appears only when booking is available. RecyclerView calls onCreateViewHolder
 * and onBindViewHolder, which hand off to createHolder and bindProject. The holder caches the
 * row's views, so binding only sets values. Tapping a thumbnail starts the project details screen
 * with that item's id and name. The list is kept by reference, so the owner must call a notify
 * method after changing it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirarix.green.Activity.ProjectDetailsActivity;
import com.mirarix.green.Model.DefaultModel;
import com.mirarix.green.R;

import java.util.ArrayList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

// Adapter for home screen showing project list with image


public class HomeProjectAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * This is the caller's own list, not a copy. Every position passed to bindProject must be
     * below its size.
     */
    ArrayList<DefaultModel> items;

    public HomeProjectAdapter(Activity activity, ArrayList<DefaultModel> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The spinner and loader image are made visible before the Glide request, so a recycled row
     * does not keep the previous item's state. The ready callback hides both. Both callbacks
     * return false, which lets Glide continue its default handling and place the resource or error
     * result into the view.
     */
    public void bindProject(final HomeProjectHolder holder, final int position) {
        holder.nameText.setText(items.get(position)
                .getPName());
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.imageLoader.setVisibility(View.VISIBLE);
        Glide.with(activity).load(items.get(position)
                .getThumb())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String url,
                                     Target<GlideDrawable> target,
                                     boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource,
                                     String model,
                                     Target<GlideDrawable> target,
                                     boolean isFromMemoryCache,
                                     boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imageLoader.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.image);

        // The listener reads items at the position captured during binding, but only when the tap
        // happens. It therefore uses whatever the list holds at that index at tap time.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pid = items.get(position)
                        .getPmId();
                String pName = items.get(position)
                        .getPName();

                Intent intent = new Intent(activity, ProjectDetailsActivity.class);
                intent.putExtra("PID", pid);
                intent.putExtra("pName", pName);
                intent.putExtra("logo", "");
                activity.startActivity(intent);
            }
        });

        // The flag is compared with the string "1", and any other value hides the label. The flag
        // must not be null, because equals is called on it. Both branches set visibility because a
        // recycled row may still show the label from an earlier item.
        if (items.get(position)
                .getIsBookingAvailable().equals("1")) {
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.statusText.setVisibility(View.GONE);

        }


    }

    /**
     * Passing the parent gives the row layout parameters from the RecyclerView. Passing false
     * leaves the attaching to RecyclerView itself.
     */
    public HomeProjectHolder createHolder(final ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_home_project, parent, false);
        HomeProjectHolder holder = new HomeProjectHolder(view);
        return holder;
    }

    /**
     * Looks up the row's views once per inflated row, so later binds skip findViewById.
     */
    class HomeProjectHolder extends RecyclerView.ViewHolder {
        ImageView image, imageLoader;
        TextView nameText, statusText;
        ProgressBar progressBar;

        public HomeProjectHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            imageLoader = (ImageView) view.findViewById(R.id.img_loader);

            nameText = (TextView) view.findViewById(R.id.txtName);

            statusText = (TextView) view.findViewById(R.id.txtStatus);

            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindProject((HomeProjectHolder) holder, position);

    }
}
