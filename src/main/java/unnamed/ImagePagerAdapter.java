/*
 * Feeds a ViewPager with one page per DefaultModel item, each page an image loaded by Glide from
 * the item's thumb. Every page is sized to one third of the display height. The constructor
 * measures the display, stores the sizes in static fields and resizes the pager before any page
 * exists, and instantiateItem then reuses pageHeight for each image. A page is the inflated row
 * view itself, which instantiateItem adds to the container and returns, so isViewFromObject
 * compares by identity and destroyItem removes that same view. In mode "1" a tap on an image opens
 * the project details screen for that item.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mirarix.green.Activity.ProjectDetailsActivity;
import com.mirarix.green.Model.DefaultModel;
import com.mirarix.green.R;

import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import android.support.v4.view.PagerAdapter;

public class ImagePagerAdapter extends PagerAdapter {

    Activity activity;
    List<DefaultModel> items;
    ViewPager pager;
    /**
     * Static, so every adapter instance shares them, and each construction overwrites the values
     * from the last display measured.
     */
    public static int pageHeight, screenWidth;
    String mode;

    public ImagePagerAdapter(Activity activity, List<DefaultModel> items, ViewPager pager, String mode) {
        this.activity = activity;
        this.items = items;
        this.pager = pager;
        this.mode = mode;


        final DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division truncates: a 1920-pixel-tall display gives 640, and a 2000-pixel one
        // gives 666.
        pageHeight = (displayMetrics.heightPixels / 3);
        screenWidth = (displayMetrics.widthPixels);

        // Matches the pager to the page height so each page image fills it.
        pager.getLayoutParams().height = (pageHeight);


    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View itemView = inflater.inflate(R.layout.row_pager, container, false);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        final ImageView loaderImage = (ImageView) itemView.findViewById(R.id.img_loader);
        final ProgressBar progress = (ProgressBar) itemView.findViewById(R.id.progress_bar);


        // An empty thumb skips the network load and sets the loader drawable directly.
        if (!"".equals(items.get(position).getThumb())) {
            progress.setVisibility(View.VISIBLE);
            loaderImage.setVisibility(View.VISIBLE);

            // Both callbacks return false, so Glide still applies its normal result to imageView
            // after the listener runs.
            Glide.with(activity).load(items.get(position).getThumb()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // A failed load stops the spinner and leaves the loader image showing.
                    progress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    progress.setVisibility(View.GONE);
                    loaderImage.setVisibility(View.GONE);
                    return false;
                }
            }).into(imageView);

            // Only images with a thumb get the shared page height; the loader-drawable branch
            // keeps the height from the layout.
            imageView.getLayoutParams().height = pageHeight;


        } else {
            imageView.setImageResource(R.drawable.loader);
        }


        // position is captured when the page is created, so the tap reads whatever item sits at
        // that index in items at click time.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mode.equals("1")) {
                    String proId = items.get(position).getPmId();
                    String proName = items.get(position).getPName();

                    Intent inProject = new Intent(activity, ProjectDetailsActivity.class);
                    inProject.putExtra("PID", proId);
                    inProject.putExtra("pName", proName);
                    inProject.putExtra("logo", "");
                    activity.startActivity(inProject);
                }
            }
        });

        container.addView(itemView);

        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on row_pager's root being a RelativeLayout; any other root type throws
        // ClassCastException here.
        container.removeView((RelativeLayout) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
