/*
 * Shows a grid of project images or layouts, chosen by the STATUS extra. Status "1" loads the
 * project's images through ProjectVideoTask using the project id; status "2" loads layouts through
 * ProjectMediaTask using an image type and a layout id. showMedia receives the response with the
 * same status, stores the list in a shared field of SpleshScreenActivity and sets a PlaneAdapter
 * on the grid. The main layout stays hidden until a non-null response arrives.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.AppConstants;
import unnamed.CircularProgressDialog;
import unnamed.PlaneAdapter;
import unnamed.ProjectMediaTask;
import unnamed.ProjectVideoTask;

public class ProjectVideoActivity extends AppCompatActivity {

    public static RecyclerView recyclerView;
    public static RequestModel request;
    public static CircularProgressDialog dialog;
    PlaneAdapter adapter;
    private String projectId;
    private GridLayoutManager layoutManager;
    public static LinearLayout mainLayout;
    /**
     * Read from the STATUS extra. initViews calls equals on it, so a missing extra throws
     * NullPointerException.
     */
    private String status;
    private String imageType;
    private String layoutId;

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Both known statuses give the same title. Any other status sets no custom view, so no
        // title appears and the back view gets no click listener.
        if(status.equals("1")) {
            setupActionBar("Images / Videos");
        }else if(status.equals("2")) {
            setupActionBar("Images / Videos");
        }

        recyclerView    = (RecyclerView) findViewById(R.id.recyclerVideo);
        mainLayout      = (LinearLayout) findViewById(R.id.lotMain);
        layoutManager   = new GridLayoutManager(this,2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        mainLayout.setVisibility(View.GONE);

        // Mode "1" needs only the project id, and mode "2" only imageType and layoutId. For any
        // other status no task starts and the grid stays hidden.
        if(status.equals("1")) {
            request = new RequestModel();
            request.setPmId(projectId);
            new ProjectVideoTask(this,request,status).execute();
        }else if(status.equals("2")){
            request = new RequestModel();
            request.setImageType(imageType);
            request.setLayoutId(layoutId);
            new ProjectMediaTask(this,request,status).execute();
        }
    }

    /**
     * status must be the value this activity passed to the task. Mode "1" stores the images in
     * SpleshScreenActivity.projectImages and mode "2" stores the layouts in projectLayouts,
     * overwriting the previous shared value.
     */
    public void showMedia(Activity activity, ResponseModel response, String status) {
        if (response != null) {
            // As in the other project screens, dialog is assigned outside this class and must be
            // set before a non-null response arrives.
            dialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);
            // The adapter mode differs from the status: images use "1" and layouts use "3".
            if (status.equals("1")) {
                SpleshScreenActivity.projectImages = response.getProjectImg();
                adapter = new PlaneAdapter(activity, response.getProjectImg(),"1");
                recyclerView.setAdapter(adapter);
            } else if (status.equals("2")) {

                // Logs the layout count under "AAA"; a null layout list throws here before it is
                // stored or shown.
                Log.v("AAA",""+response.getLayout().size());
                SpleshScreenActivity.projectLayouts =  response.getLayout();
                adapter = new PlaneAdapter(activity, response.getLayout(),"3");
                recyclerView.setAdapter(adapter);
            }
        } else {
            mainLayout.setVisibility(View.GONE);
        }
    }

    public void setupActionBar(String title){

        View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.action_bar_title);
        ImageView imageView =  (ImageView) mCustomView.findViewById(R.id.imgAppLogo);


        mTitleTextView.setText(title);

        getSupportActionBar().setCustomView(mCustomView);
        imageView.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));


        LinearLayout back   = (LinearLayout) findViewById(R.id.back);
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
        setContentView(R.layout.activity_project_video);
        Intent intent = getIntent();
        projectId   = intent.getStringExtra("PID");
        status      = intent.getStringExtra("STATUS");
        // imageType and layoutId are used only when status is "2"; for status "1" they may be
        // absent and stay null.
        imageType = intent.getStringExtra(AppConstants.imageTypeKey);
        layoutId = intent.getStringExtra(AppConstants.layoutIdKey);
        initViews();
    }
}
