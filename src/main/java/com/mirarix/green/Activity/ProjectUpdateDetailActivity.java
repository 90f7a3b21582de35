/*
 * Lists a project's progress updates in a vertical list. onCreate reads the project id, binds the
 * views through initViews and then starts ProjectUpdateTask with a request for that id.
 * showUpdates is static and works only through static fields, so it fills whichever instance most
 * recently ran initViews. It dismisses the shared dialog and sets a ProjectUpdatesAdapter over the
 * update results.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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

import unnamed.CircularProgressDialog;
import unnamed.ProjectUpdateTask;
import unnamed.ProjectUpdatesAdapter;

public class ProjectUpdateDetailActivity extends AppCompatActivity {

    private ImageView logo;
    public static LinearLayout mainLayout;
    private String projectId;
    public static RequestModel request;
    public static CircularProgressDialog dialog;
    /**
     * Static so that the static showUpdates can reach them; each new instance overwrites them in
     * initViews.
     */
    static ProjectUpdatesAdapter adapter;
    static RecyclerView recyclerView;

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupActionBar("Update Details");

        mainLayout      = (LinearLayout)findViewById(R.id.lotMain);
        recyclerView    = ( RecyclerView)findViewById(R.id.recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    public static void showUpdates(Activity activity, ResponseModel response) {
        if (response != null) {
            // dialog must be assigned elsewhere before a non-null response comes, or this throws
            // NullPointerException; a null response only hides the main layout.
            dialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);
            // Logs the result count under the tag "AAA"; a null update list throws here before any
            // adapter is set.
            Log.v("AAA"," size "+response.getUpdateResult().size());
            adapter = new ProjectUpdatesAdapter(activity,response.getUpdateResult());
            recyclerView.setAdapter(adapter);
        }else{
            mainLayout.setVisibility(View.GONE);
        }
    }


    public void setupActionBar(String header) {

        View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.action_bar_title);
        // logo is assigned here, not in initViews, because it belongs to the inflated action-bar
        // view.
        logo = (ImageView) mCustomView.findViewById(R.id.imgAppLogo);

        mTitleTextView.setText(header);

        getSupportActionBar().setCustomView(mCustomView);
        logo.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));

        LinearLayout back = (LinearLayout) findViewById(R.id.back);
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
        setContentView(R.layout.activity_project_update_detail);
        Intent intent = getIntent();
        projectId = intent.getStringExtra("PID");
        initViews();
        // The task starts after initViews, so recyclerView and mainLayout are bound before any
        // result reaches showUpdates.
        request         = new RequestModel();
        request.setPmId(projectId);
        new ProjectUpdateTask(this,request).execute();
    }
}
