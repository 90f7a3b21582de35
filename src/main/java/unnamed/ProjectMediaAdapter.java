/*
 * Shows project media thumbnails loaded with Glide, and on a tap picks an action from the item's
 * type code. Type "1" opens a zoom screen with the position and status. Type "3" opens a document
 * screen for URLs containing "pdf". Type "7" sends YouTube links to the YouTube app. Type "2"
 * plays URLs containing ".mp4" in a video screen. When a type's URL check fails, AppDialogs shows
 * a message instead. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindMedia, and each holder fixes its image height once when created.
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

import com.mirarix.green.Activity.InvoiceActivity;
import com.mirarix.green.Activity.Video_ViewActivity;
import com.mirarix.green.Activity.ZoomImageActivity;
import com.mirarix.green.Model.DefaultModel;
import com.mirarix.green.R;

import java.util.ArrayList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class ProjectMediaAdapter extends RecyclerView.Adapter {

    // Project plan adapter; a tap opens the zoomed image, the pdf or the video of the item
    private LayoutInflater inflater;
    private Activity activity;
    ArrayList<DefaultModel> items;
    /**
     * Sent as the STATUS extra when a type "1" item opens the zoom screen. Nothing else in this
     * class reads it.
     */
    String status;

    public ProjectMediaAdapter(Activity activity, ArrayList<DefaultModel> items, String status) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.status = status;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindMedia(final ProjectMediaHolder holder, final int position) {
        // Both indicators are shown on every bind because holders are recycled. The callback that
        // receives the resource hides them; a failed load stops the spinner only.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.imageLoader.setVisibility(View.VISIBLE);
        Glide.with(activity).load(items.get(position)
                .getImgName())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String url,
                                     Target<GlideDrawable> target,
                                     boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide apply its default failure handling to the
                        // target.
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
                }).into(holder.planImage);
        // The type code and URL are read at tap time, using the position captured when the row was
        // bound. Each value must be non-null for the branches that reach it, because equals,
        // contains and trim are called on it. Type codes other than "1", "2", "3" and "7" do
        // nothing.
        holder.planImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items.get(position)
                        .getImgType().equals("1")) {
                    // The zoom screen gets the list index and the status, and its URL extra is
                    // sent empty.
                    Intent intent = new Intent(activity, ZoomImageActivity.class);
                    intent.putExtra("ID", position);
                    intent.putExtra("STATUS", status);
                    intent.putExtra("TITLE", "Floor Plan");
                    intent.putExtra("URL", "");
                    activity.startActivity(intent);
                } else if (items.get(position)
                        .getImgType().equals("3")) {

                    if (items.get(position)
                            .getUrl().contains("pdf")) {
                        Intent intent = new Intent(activity, InvoiceActivity.class);
                        // The document URL is sent under the order id key defined in AppConstants.
                        intent.putExtra(AppConstants.orderIdKey, items.get(position)
                                .getUrl());
                        intent.putExtra("TITLE", "Plan");
                        intent.putExtra("STATUS", "2");
                        activity.startActivity(intent);
                        // Only this branch finishes the current activity after starting the next
                        // screen, which removes it from the back stack. The other branches keep it
                        // open.
                        activity.finish();
                    } else {
                        AppDialogs.showMessage(activity, AppConstants.appName,
                                "This pdf not support in your device ");
                    }
                } else if (items.get(position)
                        .getImgType().equals("7")) {

                    if (items.get(position)
                            .getUrl().contains("youtube.com")) {

                        // This path needs both a URL containing "youtube.com" and the YouTube app
                        // installed. setPackage then sends the VIEW intent to that app alone, with
                        // no chooser.
                        if (AppDialogs.isPackageInstalled(activity, "com.google.android.youtube")) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(items.get(position)
                                    .getUrl()));
                            intent.setPackage("com.google.android.youtube");
                            activity.startActivity(intent);
                        } else {
                            AppDialogs.showMessage(activity, AppConstants.appName,
                                    "Your android mobile in not found youtube application. ");
                        }
                    } else {
                        AppDialogs.showMessage(activity, AppConstants.appName,
                                "This video not support in your device ");
                    }
                } else if (items.get(position)
                        .getImgType().equals("2")) {

                    // The URL is trimmed first, so one made only of spaces counts as empty and
                    // gets the no-video message. A non-empty URL must also contain ".mp4" to open
                    // the in-app video screen.
                    if (items.get(position)
                            .getUrl().trim()
                            .length() > 0) {
                        if (items.get(position)
                                .getUrl().contains(".mp4")) {
                            Intent intent = new Intent(activity, Video_ViewActivity.class);
                            intent.putExtra("URL", items.get(position)
                                    .getUrl());
                            activity.startActivity(intent);
                        } else {
                            AppDialogs.showMessage(activity, AppConstants.appName,
                                    "This video not support in your device");
                        }

                    } else {
                        AppDialogs.showMessage(activity, AppConstants.appName,
                                "No video found");
                    }
                }
            }
        });

    }

    public ProjectMediaHolder createHolder(final ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_projectplane, null);
        ProjectMediaHolder holder = new ProjectMediaHolder(view);
        return holder;
    }

    class ProjectMediaHolder extends RecyclerView.ViewHolder {

        ImageView planImage, imageLoader;
        ProgressBar progressBar;

        public ProjectMediaHolder(View view) {
            super(view);
            planImage = (ImageView) view.findViewById(R.id.imageView);

            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            imageLoader = (ImageView) view.findViewById(R.id.img_loader);
            // Sets the thumbnail height once per holder from AppDialogs.getColumnHeight with the
            // argument 4. Because holders are reused, every item later bound to this holder keeps
            // that height.
            planImage.getLayoutParams().height = AppDialogs.getColumnHeight(activity, 4);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindMedia((ProjectMediaHolder) holder, position);

    }
}
