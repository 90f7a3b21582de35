/*
 * Shows a project's menu entries in a RecyclerView and opens the matching project screen when one
 * is tapped. Each DefaultModel supplies a title, a subtitle, an icon resource and a flag string.
 * bindMenuItem fills a MenuViewHolder and attaches a click listener that maps the flag to an
 * activity. The listener passes the project id and, for some screens, the project name and a
 * status extra. The project id and name come from the hosting activity's intent, read once in the
 * constructor.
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
import android.widget.TextView;

import com.mirarix.green.Activity.ContactusActivity;
import com.mirarix.green.Activity.ProjectAminitiesActivity;
import com.mirarix.green.Activity.ProjectBooknowActivity;
import com.mirarix.green.Activity.ProjectDescriptionActivity;
import com.mirarix.green.Activity.ProjectLocationActivity;
import com.mirarix.green.Activity.ProjectPlaneActivity;
import com.mirarix.green.Activity.ProjectUpdateDetailActivity;
import com.mirarix.green.Activity.ProjectVideoActivity;
import com.mirarix.green.Model.DefaultModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import java.util.ArrayList;

public class ProjectMenuAdapter extends RecyclerView.Adapter{

ArrayList<DefaultModel> items;
private Activity activity;
private LayoutInflater inflater;
ResponseModel response;
/**
 * selectedAction holds the flag of the last tapped row; each click overwrites it and reads it only
 * within that click.
 */
String projectId,projectName,selectedAction;

public ProjectMenuAdapter(Activity activity,ArrayList<DefaultModel> items,ResponseModel response,String projectId,String projectName){
	this.activity = activity;
	inflater = LayoutInflater.from(activity);
	this.items = items;
	this.response = response;
	this.projectId = projectId;
	this.projectName = projectName;
	// The projectId and projectName arguments are replaced here by the intent extras "PID" and
	// "pName". If the launching intent lacks them, both become null, and null is forwarded to
	// every screen.
	Intent intent = activity.getIntent();
	this.projectId = intent.getStringExtra("PID");
	this.projectName = intent.getStringExtra("pName");
}


@Override
public int getItemCount() {
	return items.size();
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	return createMenuHolder(viewGroup, viewType);
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
	// The cast holds because createMenuHolder is the only source of holders and always returns a
	// MenuViewHolder. Adding another view type would need a matching check here.
	bindMenuItem((MenuViewHolder)viewHolder, position);
}

 class MenuViewHolder extends RecyclerView.ViewHolder{

ImageView icon;
TextView title, subtitle;
LinearLayout container;

public MenuViewHolder(View itemView) {
	super(itemView);
	icon = (ImageView) itemView.findViewById(R.id.image);
	title = (TextView) itemView.findViewById(R.id.txt_title);
	subtitle = (TextView) itemView.findViewById(R.id.txt_subtitle);
	container = (LinearLayout) itemView.findViewById(R.id.lout_data);
}

}


public void bindMenuItem(MenuViewHolder holder, final int position) {
	// A null title or subtitle in the model throws here, since toString is called before trim.
	holder.title.setText(items.get(position).getSingleTitle().toString().trim());
	holder.subtitle.setText(items.get(position).getSingleSubtitle().toString().trim());
	
	holder.icon.setImageResource(items.get(position).getSingleImage());

	holder.container.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Flags are compared exactly after trimming, so " isLocation " matches but
			// "islocation" does not. A flag matching no branch makes the tap do nothing.
			selectedAction = items.get(position).getSingleFalg().toString().trim();
			if(selectedAction.equals("isAminities")){
				Intent iAmenity = new Intent(activity, ProjectAminitiesActivity.class);
				iAmenity.putExtra("PID", projectId);
				activity.startActivity(iAmenity);
			}
			else if(selectedAction.equals("isLocation")){
				Intent iLocation = new Intent(activity, ProjectLocationActivity.class);
				iLocation.putExtra("PID", projectId);
				activity.startActivity(iLocation);
			}
			else if(selectedAction.equals("isContactus")){
				Intent iContact = new Intent(activity, ContactusActivity.class);
				iContact.putExtra("PID", projectId);
				iContact.putExtra("TITLE", projectName);
				iContact.putExtra("STATUS", "0");
				activity.startActivity(iContact);
			}
			else if(selectedAction.equals("isFloorPlan")){
				Intent iPlan = new Intent(activity, ProjectPlaneActivity.class);
				iPlan.putExtra("PID", projectId);
				activity.startActivity(iPlan);
			}
			else if(selectedAction.equals("isImageVideo")){
				Intent iImages = new Intent(activity, ProjectVideoActivity.class);
				iImages.putExtra("PID", projectId);
				iImages.putExtra("STATUS", "1");
				// The image and video screen gets STATUS "1" and empty strings under imageTypeKey
				// and layoutIdKey, rather than having those extras absent.
				iImages.putExtra(AppConstants.imageTypeKey, "");
				iImages.putExtra(AppConstants.layoutIdKey, "");
				activity.startActivity(iImages);
			}
			else if(selectedAction.equals("isBooknow")){
				Intent iBooknow = new Intent(activity, ProjectBooknowActivity.class);
				iBooknow.putExtra("PID", projectId);
				// Only the contact and book-now screens also receive the project name, under
				// "TITLE".
				iBooknow.putExtra("TITLE", projectName);
				activity.startActivity(iBooknow);
			}
			else if(selectedAction.equals("isProjectUpdate")){
				Intent iUpdates = new Intent(activity, ProjectUpdateDetailActivity.class);
				iUpdates.putExtra("PID", projectId);
				activity.startActivity(iUpdates);
			}
			else if(selectedAction.equals("isDescription")){
				Intent iAbout = new Intent(activity, ProjectDescriptionActivity.class);
				iAbout.putExtra("PID", projectId);
				activity.startActivity(iAbout);
			}
		}
	});
}

/**
 * Inflates row_single_data without attaching it to the parent, since RecyclerView adds the item
 * view itself. The holder's constructor looks up its four views once.
 */
public MenuViewHolder createMenuHolder(ViewGroup parent, int viewType) {
	View itemView = inflater.inflate(R.layout.row_single_data, parent, false);
	return new MenuViewHolder(itemView);
}

}
