/*
 * Binds news entries to rows that show an optional image loaded with Picasso, a title, a
 * description and the first space-separated part of the entry date. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindNews, and NewsHolder caches each row's views.
 * Tapping a row opens a single-item display screen. The screen receives the row's position with a
 * fixed title and status, not the item's fields.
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
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class NewsAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Activity activity;
    ArrayList<CategoryModel> items;

    public NewsAdapter(Activity activity, ArrayList<CategoryModel> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindNews(final NewsHolder holder, final int position) {
        // An image string longer than two characters is loaded, while empty or shorter strings
        // take the else branch. The string must not be null, because length is called on it.
        if (items.get(position)
                .getImage().length() > 2) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.imageLoader.setVisibility(View.VISIBLE);
            // error() puts the loader drawable in place if the download fails. onSuccess hides the
            // spinner and loader image, and onError leaves both as they are.
            Picasso.with(activity).load(items.get(position)
                    .getImage())
                    .error(R.drawable.loader).into(holder.image, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.imageLoader.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });
        } else {
            // Cancels any request still pending for this recycled ImageView. This stops an earlier
            // item's image from arriving after the loader drawable has been set here.
            Picasso.with(activity).cancelRequest(holder.image);
            holder.progressBar.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.loader);
        }

        holder.titleText.setText(items.get(position)
                .getTitle());
        holder.descriptionText.setText(items.get(position)
                .getDescription());

        // show only the date part of the entry date
        if (items.get(position)
                .getEntryDate().contains(" ")) {
            // For an entry date "A B C", split returns ["A", "B", "C"] and only "A" is shown. The
            // value must not be null, because contains is called on it.
            String[] dateArray = items.get(position)
                    .getEntryDate().split(" ");
            holder.timeText.setText(dateArray[0]);
        } else {
            holder.timeText.setText(items.get(position)
                    .getEntryDate());
        }

        // The position is captured when the row is bound, so the extra carries the index the row
        // had at that moment.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SingleDataDispalyActivity.class);
                intent.putExtra("POS", position);
                intent.putExtra("TITLE", "News");
                intent.putExtra("STATUS", "0");
                activity.startActivity(intent);
            }
        });

    }

    /**
     * The false argument leaves attaching the row to RecyclerView. The parent supplies the row's
     * layout parameters.
     */
    public NewsHolder createHolder(final ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_news, parent, false);
        NewsHolder holder = new NewsHolder(view);
        return holder;
    }

    /**
     * Caches the views found by id in the inflated news row layout.
     */
    class NewsHolder extends RecyclerView.ViewHolder {
        ImageView image, imageLoader;
        ProgressBar progressBar;
        LinearLayout mainLayout;
        TextView descriptionText, titleText, timeText;
        RelativeLayout imageLayout;

        public NewsHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img);

            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            imageLoader = (ImageView) view.findViewById(R.id.img_loader);
            mainLayout = (LinearLayout) view.findViewById(R.id.lotMain);
            descriptionText = (TextView) view.findViewById(R.id.txtDescription);
            titleText = (TextView) view.findViewById(R.id.txtTitle);
            timeText = (TextView) view.findViewById(R.id.txtTime);
            imageLayout = (RelativeLayout) view.findViewById(R.id.loutImage);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindNews((NewsHolder) holder, position);
    }
}
