/*
 * Lists a project's floor plans in a two-column grid. onCreate reads the project id, and initViews
 * binds the views and starts ProjectPlaneTask with it. showPlans then dismisses the shared dialog,
 * shows the main layout and sets a ProjectMediaAdapter over the floor-plan list. It also copies
 * that list into SpleshScreenActivity.floorPlans. Most views and the adapter are public static, so
 * they are shared across instances.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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

import unnamed.CircularProgressDialog;
import unnamed.ProjectMediaAdapter;
import unnamed.ProjectPlaneTask;

public class ProjectPlaneActivity extends AppCompatActivity {

    public static RequestModel request;
    public static LinearLayout mainLayout;
    private String projectId;
    private GridLayoutManager layoutManager;
    /**
     * Hidden in initViews; nothing in this class shows it again.
     */
    public static ImageView expandedImage;
    public static RecyclerView recyclerView;
    public static ProjectMediaAdapter adapter;
    public static CircularProgressDialog dialog;

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(com.mirarix.green.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupActionBar("Floor Plan");

        mainLayout      = (LinearLayout)findViewById(com.mirarix.green.R.id.lotMain);
        expandedImage   = (ImageView)findViewById(com.mirarix.green.R.id.expanded_image);
        expandedImage.setVisibility(View.GONE);
        recyclerView    = (RecyclerView) findViewById(com.mirarix.green.R.id.recyclerMain);
        layoutManager   = new GridLayoutManager(this,2);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        request         = new RequestModel();
        request.setPmId(projectId);
        // The task starts last, after the grid has its layout manager, so showPlans only has to
        // set the adapter.
        new ProjectPlaneTask(this,request).execute();

    }


    public void showPlans(Activity activity, ResponseModel response) {
        if (response != null) {
            // dialog is not assigned in this class; it must be set before a non-null response
            // arrives, or dismiss throws NullPointerException. A null response leaves the dialog
            // as it is and only hides the main layout.
            dialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);
            // A new adapter replaces any earlier one on each call.
            adapter    = new ProjectMediaAdapter(activity,response.getFloorPlan(),"0");
            recyclerView.setAdapter(adapter);
            // Overwrites the shared static SpleshScreenActivity.floorPlans with this project's
            // floor plans, replacing whatever an earlier screen stored there.
            SpleshScreenActivity.floorPlans = response.getFloorPlan();
        }else{
            mainLayout.setVisibility(View.GONE);
        }
    }

    public void setupActionBar(String title){

        View mCustomView = LayoutInflater.from(this).inflate(com.mirarix.green.R.layout.actionbar, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(com.mirarix.green.R.id.action_bar_title);
        ImageView imageView =  (ImageView) mCustomView.findViewById(com.mirarix.green.R.id.imgAppLogo);
        mTitleTextView.setText(title);


        getSupportActionBar().setCustomView(mCustomView);
        imageView.setBackground(getResources().getDrawable(com.mirarix.green.R.drawable.arrow_backwhite));

        LinearLayout back   = (LinearLayout) findViewById(com.mirarix.green.R.id.back);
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
        setContentView(com.mirarix.green.R.layout.activity_project_plan);
        Intent intent = getIntent();
        projectId = intent.getStringExtra("PID");
        initViews();
    }
}
