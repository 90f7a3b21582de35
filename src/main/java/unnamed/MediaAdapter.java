/*
 * Lists media entries, pictures and videos, in a RecyclerView, loading each entry's image name
 * with Picasso and covering it with a spinner and loader image until the load succeeds.
 * onCreateViewHolder and onBindViewHolder only delegate to createHolder and bindMedia, casting the
 * holder back to MediaViewHolder. A tap is routed by the entry's image type: "2" plays an .mp4 URL
 * in Video_ViewActivity, "1" opens ZoomImageActivity, and "7" sends a youtube.com URL to the
 * YouTube app. Dialog messages are shown when a case can't be played. ProjectUpdatesAdapter builds
 * one instance per update row for its horizontal media strip.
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class MediaAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Activity activity;

    ArrayList<DefaultModel> items;

    public MediaAdapter(Activity activity, ArrayList<DefaultModel> list) {

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindMedia(final MediaViewHolder holder, final int position) {

        // Shown again on every bind because a recycled holder may have had them hidden by an
        // earlier successful load.
        holder.progress.setVisibility(View.VISIBLE);
        holder.loaderImage.setVisibility(View.VISIBLE);

        // On failure the loader drawable goes into the image, and since onError does nothing, the
        // spinner and loader overlay stay visible.
        Picasso.with(activity).load(items.get(position).getImgName()).error(R.drawable.loader)
                .into(holder.image, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progress.setVisibility(View.GONE);
                        holder.loaderImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });


        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any type other than "2", "1" or "7" makes the tap do nothing.
                if (items.get(position).getImgType().equals("2")) {
                    // A URL of only spaces counts as empty and gives the "No video found" message.
                    if (items.get(position).getUrl().trim().length() > 0) {
                        // A substring test: "clip.mp4?t=1" passes, while an .m3u8 address gets the
                        // unsupported message.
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

                    Intent i = new Intent(activity, ZoomImageActivity.class);
                    // ID carries the adapter position and STATUS is fixed at "2" here, unlike
                    // PlaneAdapter, which forwards its own status.
                    i.putExtra("ID", position);
                    i.putExtra("STATUS", "2");
                    i.putExtra("TITLE", "Images");
                    i.putExtra("URL", items.get(position).getImgName());
                    activity.startActivity(i);
                } else if (items.get(position).getImgType().equals("7")) {
                    // Only URLs containing "youtube.com" go to the app; a youtu.be short link
                    // falls to the unsupported message.
                    if (items.get(position).getUrl().contains("youtube.com")) {

                        // An intent pinned with setPackage to a missing app would throw
                        // ActivityNotFoundException, so the install check comes first.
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
        bindMedia((MediaViewHolder) holder, position);
    }

    public MediaViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout_ attributes, so the RecyclerView's
        // layout manager supplies the item's layout params.
        View view = inflater.inflate(R.layout.row_projectupdate_sub, null);
        MediaViewHolder holder = new MediaViewHolder(view);
        return holder;
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {

        ImageView image, loaderImage;
        ProgressBar progress;


        public MediaViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.imageView);
            progress = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            loaderImage = (ImageView) itemView.findViewById(R.id.img_loader);

        }
    }
}
