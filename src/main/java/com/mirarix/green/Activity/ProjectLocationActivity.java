/*
 * Shows where a project is. onCreate reads the project id, and initViews sets up the toolbar and
 * views, then starts ProjectLocationTask with that id. showLocation takes the response and either
 * places a marker on a map at the project's coordinates or, when no usable latitude is given,
 * loads a location image instead. The coordinates and the response data are kept in public static
 * fields shared by every instance.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.Util.TouchImageView;

import unnamed.CircularProgressDialog;
import unnamed.ProjectLocationTask;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ProjectLocationActivity extends AppCompatActivity {

    public static LinearLayout mainLayout;
    private String projectId;
    public static CircularProgressDialog dialog;
    public static RequestModel request;
    /**
     * Set only when the map branch runs; otherwise they keep the values of the last project shown
     * on a map.
     */
    public static double latitude;
    public static double longitude;
    LinearLayout mapLayout;
    TouchImageView imageView;
    ProgressBar progressBar;
    public static CategoryModel category;

    /**
     * The request is sent at the end, after every view showLocation uses has been bound, so a
     * quick response finds them ready.
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(com.mirarix.green.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupActionBar("Location");
        mainLayout  = (LinearLayout)findViewById(com.mirarix.green.R.id.lotMain);
        mapLayout   = (LinearLayout)findViewById(com.mirarix.green.R.id.innermap);
        imageView   = (TouchImageView)findViewById(com.mirarix.green.R.id.image);
        progressBar = (ProgressBar) findViewById(com.mirarix.green.R.id.progress_bar);
        request         = new RequestModel();
        request.setPmId(projectId);
        new ProjectLocationTask(this,request).execute();
    }

    public void showLocation(Activity activity, ResponseModel response) {

        // A null response shows the progress bar and hides the main layout. A non-null one shows
        // the main layout and picks the map or the image.
        if (response != null) {
            category    = response.getData();
            mainLayout.setVisibility(View.VISIBLE);
            // Coordinates count as present only when the trimmed latitude is longer than two
            // characters: "12.97" takes the map path, while "" or "0" fall through to the image. A
            // null latitude throws here.
            if(category.getLatitude().trim().length()>2) {
                mapLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                // A value that is not a number throws NumberFormatException; the longitude is read
                // with getLangitude.
                latitude    = Double.parseDouble(category.getLatitude());
                longitude   = Double.parseDouble(category.getLangitude());
                LatLng projectPosition = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(projectPosition);
                markerOptions.title("Position");
                markerOptions.snippet("Latitude:" + latitude + "," + "Longitude:" + longitude);
                // The fragment is looked up by id from the layout. The marker is added first, then
                // the camera is centred on the same point at zoom level 14.
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(com.mirarix.green.R.id.map);
                GoogleMap mMap = mapFragment.getMap();
                mMap.addMarker(markerOptions);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14.0f));
            }else{
                // No coordinates: show the location image instead of the map
                mapLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // The progress bar is hidden when the load ends, whether it succeeds or fails.
                Glide.with(activity).load(category.getLocationImage()).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false in both callbacks lets Glide go on to deliver the image,
                        // or the failure, to imageView as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView);
            }
        }else{
            // In this class only the Glide callbacks hide progressBar, so this branch shows it
            // again while the content stays hidden.
            progressBar.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same setup as the other project screens: a custom view with the title and back arrow, where
     * the back view finishes this activity.
     */
    public void setupActionBar(String title){

        View mCustomView = LayoutInflater.from(this).inflate(com.mirarix.green.R.layout.actionbar, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(com.mirarix.green.R.id.action_bar_title);
        ImageView imageView =  (ImageView) mCustomView.findViewById(com.mirarix.green.R.id.imgAppLogo);
        mTitleTextView.setText(title);

        getSupportActionBar().setCustomView(mCustomView);
        imageView.setBackground(getResources().getDrawable(com.mirarix.green.R.drawable.arrow_backwhite));

        LinearLayout back = (LinearLayout) findViewById(com.mirarix.green.R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mirarix.green.R.layout.activity_project_location);
        Intent intent = getIntent();
        // projectId must be read before initViews, because initViews puts it into the request it
        // sends.
        projectId = intent.getStringExtra("PID");
        initViews();
    }
}
