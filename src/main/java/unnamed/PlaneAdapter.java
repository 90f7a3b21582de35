/*
 * Shows media entries in a RecyclerView much like MediaAdapter, but loads each entry's thumb with
 * Glide and hides the image completely for entries of image type "3". bindPlane sets visibilities,
 * starts the load and installs a tap handler routed by image type. Type "2" plays an .mp4 in
 * Video_ViewActivity, "1" opens ZoomImageActivity when an image name exists, and "7" hands a
 * youtube.com URL to the YouTube app. The status given to the constructor is passed on as the zoom
 * screen's STATUS extra. Each holder fixes its image height once, when it is created.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mirarix.green.Activity.Video_ViewActivity;
import com.mirarix.green.Activity.ZoomImageActivity;
import com.mirarix.green.Model.DefaultModel;
import com.mirarix.green.R;

import java.util.ArrayList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class PlaneAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Activity activity;
    ArrayList<DefaultModel> items;
    /**
     * Forwarded unchanged as the STATUS extra when an image entry is tapped.
     */
    String status;

    public PlaneAdapter(Activity activity, ArrayList<DefaultModel> list, String status) {

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = list;
        this.status = status;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindPlane(final PlaneViewHolder holder, final int position) {

        // The type is trimmed here but not in the tap checks, so a padded value such as " 1 "
        // shows an image whose tap does nothing.
        if (!items.get(position).getImgType().toString().trim().equals("3")) {
            // All three are made visible explicitly because a recycled holder may have come from a
            // type "3" row that hid them.
            holder.image.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.loaderImage.setVisibility(View.VISIBLE);

            // Only onResourceReady hides the spinner and overlay, so a failed load leaves both
            // showing; returning false keeps Glide's default handling of the target.
            Glide.with(activity).load(items.get(position).getThumb()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    holder.progress.setVisibility(View.GONE);
                    holder.loaderImage.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.image);

        } else {
            // With the image GONE it cannot receive the tap, so type "3" rows have no click action
            // in practice.
            holder.image.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.loaderImage.setVisibility(View.GONE);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (items.get(position).getImgType().equals("2")) {
                    if (items.get(position).getUrl().trim().length() > 0) {
                        if (items.get(position).getUrl().contains(".mp4")) {

                            Intent intent = new Intent(activity, Video_ViewActivity.class);
                            intent.putExtra("URL", items.get(position).getUrl());
                            activity.startActivity(intent);

                        } else {
                            AppDialogs.showMessage(activity, AppConstants.appName, "This video not support in your device");
                        }
                    } else {
                        AppDialogs.showMessage(activity, AppConstants.appName, "No video found");
                    }
                } else if (items.get(position).getImgType().equals("1")) {

                    // A blank image name makes the tap do nothing, with no message.
                    if (items.get(position).getImgName().trim().length() > 0) {
                        Intent i = new Intent(activity, ZoomImageActivity.class);
                        i.putExtra("ID", position);
                        i.putExtra("STATUS", status);
                        i.putExtra("TITLE", "Images");
                        i.putExtra("URL", items.get(position).getImgName());
                        activity.startActivity(i);
                    }
                } else if (items.get(position).getImgType().equals("7")) {
                    // Same substring test as MediaAdapter, so youtu.be links get the unsupported
                    // message.
                    if (items.get(position).getUrl().contains("youtube.com")) {
                        // Checked first because an intent pinned to an absent package throws
                        // ActivityNotFoundException.
                        if (AppDialogs.isPackageInstalled(activity, "com.google.android.youtube")) {
                            Intent playIntent = new Intent(Intent.ACTION_VIEW);
                            playIntent.setData(Uri.parse(items.get(position).getUrl()));
                            playIntent.setPackage("com.google.android.youtube");
                            activity.startActivity(playIntent);
                        } else {
                            AppDialogs.showMessage(activity, AppConstants.appName, "Your android mobile in not found youtube application. ");
                        }
                    } else {
                        AppDialogs.showMessage(activity, AppConstants.appName, "This video not support in your device ");
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlane((PlaneViewHolder) holder, position);
    }

    public PlaneViewHolder createHolder(ViewGroup parent, int viewType) {
        // The null parent means the row's root layout_ attributes are ignored and the layout
        // manager's defaults apply.
        View view = inflater.inflate(R.layout.row_projectplane, null);
        return new PlaneViewHolder(view);
    }

    class PlaneViewHolder extends RecyclerView.ViewHolder {
        ImageView image, loaderImage;
        ProgressBar progress;

        public PlaneViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            loaderImage = (ImageView) itemView.findViewById(R.id.img_loader);
            progress = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            // Height is set once per holder from AppDialogs.getColumnHeight with 4, so every
            // rebind of this holder keeps it.
            image.getLayoutParams().height = AppDialogs.getColumnHeight(activity, 4);
        }
    }
}
