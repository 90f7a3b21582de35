/*
 * Lists a project's amenities in a vertical RecyclerView. onCreate reads the project id from the
 * "PID" extra and binds the views. It then puts that id in the static requestModel and starts
 * ProjectAmenitiesTask, and showAmenities turns the returned ResponseModel into an
 * AmenitiesAdapter. recyclerView, contentLayout, requestModel and progressDialog are public and
 * static, so every instance shares them and they can be reached without an activity reference.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.AmenitiesAdapter;
import unnamed.CircularProgressDialog;
import unnamed.ProjectAmenitiesTask;

public class ProjectAminitiesActivity extends AppCompatActivity {

    public static RecyclerView recyclerView;
    public static LinearLayout contentLayout;
    public AmenitiesAdapter adapter;
    public static RequestModel requestModel;
    /**
     * showAmenities dismisses it on a non-null response, so it must be assigned before then; this
     * class does not set it.
     */
    public static CircularProgressDialog progressDialog;
    private String projectId;

    private ImageView logoImage;
    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupActionBar("Amenities");

        recyclerView =(RecyclerView)findViewById(R.id.recyclerMain);
        contentLayout=(LinearLayout)findViewById(R.id.lotMain);

        // A RecyclerView shows no items without a layout manager, so this is set before any
        // adapter arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        loadAmenities();
    }
    private void loadAmenities(){
    }
    /**
     * A non-null response dismisses the dialog, shows the content and replaces the adapter with
     * one built from the amenity list and the getShowAmenitiesImage value. A null response only
     * hides the layout and leaves the dialog as it is.
     */
    public void showAmenities(Activity activity,ResponseModel responseModel){
        if(responseModel!=null){
            progressDialog.dismiss();
            contentLayout.setVisibility(View.VISIBLE);

            adapter =new AmenitiesAdapter(this, responseModel.getAminities(),responseModel.getShowAmenitiesImage());
            recyclerView.setAdapter(adapter);
        }else{
            contentLayout.setVisibility(View.GONE);
        }
    }
    public void setupActionBar(String title) {
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar, null);

        TextView mTitleTextView = (TextView) v.findViewById(R.id.action_bar_title);
        // Unlike the similar screens, this keeps the logo view in a field, so it stays reachable
        // after setupActionBar returns.
        logoImage=(ImageView) v.findViewById(R.id.imgAppLogo);
        mTitleTextView.setText(title);
        getSupportActionBar().setCustomView(v);
        logoImage.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));

        LinearLayout backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aminities);
        // getStringExtra returns null when "PID" is absent, and that null is then passed to
        // setPmId.
        projectId =getIntent().getStringExtra("PID");
        setupViews();

        // Built after setupViews, so the views exist before the task can report back.
        requestModel = new RequestModel();
        requestModel.setPmId(projectId);
        new ProjectAmenitiesTask(this,requestModel).execute();
    }
}
