/*
 * Binds project summaries to RecyclerView rows. Each row shows a thumbnail loaded by Picasso,
 * resized and given rounded corners, above the project's landmark, name and unit texts. Until a
 * load succeeds, a loader layout with a spinner stands in for the hidden image. Rows whose image
 * name is too short keep only the loader and cancel any pending load on the reused holder. A tap
 * anywhere in the row opens ProjectDetailsActivity with the project's id and name, and
 * RoundedCornersTransformation redraws each decoded bitmap into a rounded rectangle for the
 * corners.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarix.green.Activity.ProjectDetailsActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

public class ProjectAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Activity activity;

    ArrayList<CategoryModel> items;

    public ProjectAdapter(Activity activity, ArrayList<CategoryModel> list) {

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

    public void bindProject(final ProjectViewHolder holder, final int position) {

        // The length check is on the image name, but the loaded source is the thumb. Names of
        // three characters or fewer show the loader image alone, with no earlier load or picture.
        if (items.get(position).getImgName().length() > 3) {

            // The image stays GONE until onSuccess, and the loader layout covers the row while the
            // request runs.
            holder.progress.setVisibility(View.VISIBLE);
            holder.loaderLayout.setVisibility(View.VISIBLE);
            holder.loaderImage.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);

            // Picasso resizes to 768 by 425 before the transformation, so the radius-25 corners
            // are measured on that size; on failure the loader drawable goes into the still hidden
            // image.
            Picasso.with(activity)
                    .load(items.get(position).getThumb())
                    .resize(768, 425)
                    .transform(new RoundedCornersTransformation(25, 0)).error(R.drawable.loader)
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progress.setVisibility(View.GONE);
                            holder.loaderImage.setVisibility(View.GONE);
                            holder.loaderLayout.setVisibility(View.GONE);
                            holder.image.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            // Cancelling stops a load started when this holder showed another row, so its
            // onSuccess can't reveal an old picture here.
            Picasso.with(activity).cancelRequest(holder.image);
            // Unlike the loading branch, the spinner is hidden so the row shows a static loader.
            holder.progress.setVisibility(View.GONE);
            holder.loaderLayout.setVisibility(View.VISIBLE);
            holder.loaderImage.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
        }

        holder.placeText.setText(items.get(position).getLandmark());
        holder.nameText.setText(items.get(position).getPName());
        holder.sizeText.setText(items.get(position).getUnit());
        // Verbose log of the landmark on every bind, under tag "AAA".
        Log.v("AAA", "data.get(pos).getLandmark()" + items.get(position).getLandmark());

        // The listener sits on the row's container, so the whole row is the tap target, not just
        // the image.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String proId = items.get(position).getPmId();
                String proName = items.get(position).getPName();

                Intent inProject = new Intent(activity, ProjectDetailsActivity.class);
                inProject.putExtra("PID", proId);
                inProject.putExtra("pName", proName);
                activity.startActivity(inProject);


            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProject((ProjectViewHolder) holder, position);
    }

    public ProjectViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the row's layout_ attributes without adding
        // the view; RecyclerView attaches it later.
        View view = inflater.inflate(R.layout.row_project_fragment, parent, false);
        ProjectViewHolder holder = new ProjectViewHolder(view);
        return holder;
    }


    class ProjectViewHolder extends RecyclerView.ViewHolder {

        ImageView image, loaderImage;
        RelativeLayout loaderLayout;
        ProgressBar progress;
        TextView placeText, nameText, sizeText;
        LinearLayout container;

        public ProjectViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.imgMain);
            loaderImage = (ImageView) itemView.findViewById(R.id.img_loader);
            loaderLayout = (RelativeLayout) itemView.findViewById(R.id.rout_loader);
            progress = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            placeText = (TextView) itemView.findViewById(R.id.txtProjectplace);
            nameText = (TextView) itemView.findViewById(R.id.txtProjectname);
            sizeText = (TextView) itemView.findViewById(R.id.txtProjectsize);
            container = (LinearLayout) itemView.findViewById(R.id.loutMain);


            // Height comes from AppDialogs.getColumnHeight with 4 and is set once per holder, not
            // on each bind.
            image.getLayoutParams().height = AppDialogs.getColumnHeight(activity, 4);


        }
    }


    //Create a rounded corner transformation
    public class RoundedCornersTransformation implements Transformation {

        private final int radius;
        private final int margin;

        // radius is corner radius in pixels, margin is the border in pixels
        public RoundedCornersTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            // CLAMP tiling repeats edge pixels if the drawn shape reaches outside the source; with
            // margin 0 the shape covers the bitmap exactly.
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

            // ARGB_8888 keeps an alpha channel, so pixels outside the rounded shape stay
            // transparent.
            final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);
            // For a 768 by 425 source with margin 0, the shape is RectF(0, 0, 768, 425) with
            // corner radii of 25 on both axes; a margin of 10 would shrink it to (10, 10, 758,
            // 415).
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            // Picasso expects a transformation to recycle its input when it returns a different
            // bitmap; createBitmap always yields a new one here, so source is recycled.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // The key omits radius and margin, so Picasso's cache treats every instance of this
            // transformation as identical.
            return "rounded";
        }
    }

}
