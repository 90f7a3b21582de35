/*
 * Pages through a list of CategoryModel news items for a ViewPager, with one inflated
 * row_single_news view per page. instantiateItem fills the title and description, loads the image
 * with Glide when the image string is long enough, and adds the view to the container. destroyItem
 * removes that same view, and isViewFromObject matches by identity because the view itself is the
 * page key.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;

import java.util.ArrayList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import android.support.v4.view.PagerAdapter;

public class NewsPagerAdapter extends PagerAdapter {

Activity activity;
ArrayList<CategoryModel> categories;
LayoutInflater inflater;
String status;
/**
 * Overwritten by every instantiateItem call, so it holds the image layout of the most recently
 * built page, not of any particular position.
 */
RelativeLayout imageLayout;

public NewsPagerAdapter(Activity activity, ArrayList<CategoryModel> categories, String status) {
	this.activity = activity;
	this.categories = categories;
	this.status = status;
	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
}

// number of pages
@Override
public int getCount() {
	return categories.size();
}

// whether the page view belongs to the given key object
@Override
public boolean isViewFromObject(View view, Object obj) {
	// The key returned by instantiateItem is the inflated view itself, so the layout's root must
	// be a LinearLayout or this cast throws.
	return view == ((LinearLayout) obj);
}

// builds the page for the given position and adds it to the container
@Override
public Object instantiateItem(ViewGroup container, final int position) {
	View viewLayout = inflater.inflate(R.layout.row_single_news, container, false);

	final ImageView photo = (ImageView) viewLayout.findViewById(R.id.imageView);
	final ImageView loader = (ImageView) viewLayout.findViewById(R.id.img_loader);
	final ProgressBar progressBar = (ProgressBar) viewLayout.findViewById(R.id.progress_bar);
	final TextView txtTitle = (TextView) viewLayout.findViewById(R.id.txtTitle);
	imageLayout = (RelativeLayout) viewLayout.findViewById(R.id.loutImage);
	final TextView txtDescription = (TextView) viewLayout.findViewById(R.id.txtDescription);

	photo.getLayoutParams().height = AppDialogs.getColumnHeight(activity, 3);
	
	txtTitle.setText(categories.get(position).getTitle());
	txtDescription.setText(categories.get(position).getDescription());
	
	
	// An image string of three characters or fewer counts as no image. For example, "abc" hides
	// the image layout, while "a.jpg" (length 5) shows the spinner and starts a Glide load. A null
	// image string throws here.
	if(categories.get(position).getImage().length() > 3){
		progressBar.setVisibility(View.VISIBLE);
		loader.setVisibility(View.VISIBLE);
		Glide.with(activity)
		.load(categories.get(position).getImage())
		.listener(new RequestListener<String, GlideDrawable>() {
			
			// image loaded: hide the loading indicators
			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
					boolean isFirstResource) {
				progressBar.setVisibility(View.GONE);
				loader.setVisibility(View.GONE);
				// Returning false lets Glide go on to place the drawable into photo; returning
				// true would mean the listener had set it itself.
				return false;
			}
			
			// load failed
			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
				// Returning false leaves failure handling to Glide. The spinner and loader icon
				// are hidden only in onResourceReady.
				return false;
			}
		}).into(photo);
	}
	else {
		imageLayout.setVisibility(View.GONE);
	}
	

	
	// The view is added before being returned as the key, since destroyItem later removes that
	// same object.
	container.addView(viewLayout);

	return viewLayout;
}

// removes the page view from the container
@Override
public void destroyItem(ViewGroup container, int position, Object obj) {
	// Removal casts the key to LinearLayout, matching the cast in isViewFromObject.
	container.removeView((LinearLayout) obj);
}
}
