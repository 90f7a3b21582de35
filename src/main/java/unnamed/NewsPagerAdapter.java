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

/**
 * Pager adapter with one page per category; the page count always equals the list size, so the
 * list must not change without the pager being told.
 */
public class NewsPagerAdapter extends fo {

Activity activity;
ArrayList<CategoryModel> categories;
LayoutInflater inflater;
String key;
RelativeLayout imageLayout;

public NewsPagerAdapter(Activity activity, ArrayList<CategoryModel> categories, String key) {
	this.activity = activity;
	this.categories = categories;
	this.key = key;
	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
}

// number of pages
@Override
public int b() {
	return categories.size();
}

// whether the page view belongs to the given key object
@Override
public boolean a(View view, Object obj) {
	// The page view itself is the key object, so this is an identity check; the cast throws if the
	// key is not a LinearLayout.
	return view == ((LinearLayout) obj);
}

// builds the page for the given position and adds it to the container
@Override
public Object a(ViewGroup container, final int position) {
	View viewLayout = inflater.inflate(R.layout.row_single_news, container, false);

	final ImageView photo = (ImageView) viewLayout.findViewById(R.id.imageView);
	final ImageView loader = (ImageView) viewLayout.findViewById(R.id.img_loader);
	final ProgressBar progressBar = (ProgressBar) viewLayout.findViewById(R.id.progress_bar);
	final TextView txtTitle = (TextView) viewLayout.findViewById(R.id.txtTitle);
	// The field is overwritten on every page build, so it only ever holds the most recently built
	// page's image area.
	imageLayout = (RelativeLayout) viewLayout.findViewById(R.id.loutImage);
	final TextView txtDescription = (TextView) viewLayout.findViewById(R.id.txtDescription);

	// The photo height is fixed before loading so that each page reserves the same image space.
	photo.getLayoutParams().height = AppDialogs.getColumnHeight(activity, 3);
	
	txtTitle.setText(categories.get(position).getTitle());
	txtDescription.setText(categories.get(position).getDescription());
	
	
	// An image string of three characters or fewer hides the whole image area; a null image throws
	// here.
	if(categories.get(position).getImage().length() > 3){
		progressBar.setVisibility(View.VISIBLE);
		loader.setVisibility(View.VISIBLE);
		np.a(activity)
		.a(categories.get(position).getImage())
		.a(new ud<String, se>() {
			
			// image loaded: hide the loading indicators
			@Override
			public boolean a(se resource, String model, uw<se> target, boolean isFromMemoryCache,
					boolean isFirstResource) {
				progressBar.setVisibility(View.GONE);
				loader.setVisibility(View.GONE);
				return false;
			}
			
			// load failed
			@Override
			public boolean a(Exception e, String model, uw<se> target, boolean isFirstResource) {
				return false;
			}
		}).a(photo);
	}
	else {
		imageLayout.setVisibility(View.GONE);
	}
	

	
	// The page must be added to the container before it is returned, because the returned view is
	// also the page's key.
	container.addView(viewLayout);

	return viewLayout;
}

// removes the page view from the container
@Override
public void a(ViewGroup container, int position, Object obj) {
	// Removal casts the key to LinearLayout, matching the root used in a(View, Object).
	container.removeView((LinearLayout) obj);
}
}
