/*
 * Shows the description text of one project, whose id arrives as the PID extra. onCreate builds
 * the bar and views, then starts a ProjectDescriptionTask if a network is connected, or shows the
 * no-connection message otherwise. showDescription takes the resulting model: a non-null model
 * dismisses the static progress dialog and shows the text, and a null model hides the main layout.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.ProjectDescriptionTask;
import unnamed.CircularProgressDialog;
import unnamed.AppConstants;
import unnamed.AppDialogs;

public class ProjectDescriptionActivity extends AppCompatActivity {

    private String propertyId;
    public static RequestModel request;
    public static LinearLayout mainLayout;
    /**
     * Not assigned in this class; showDescription dismisses it for any non-null model, so it must
     * be set before then.
     */
    public static CircularProgressDialog progressDialog;
    TextView descriptionView;
    private ImageView logoView;

    private void initViews() {

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setCustomActionBar("Description");

        mainLayout = (LinearLayout)findViewById(R.id.lotMain);
        descriptionView = (TextView) findViewById(R.id.txtDescription);

    }

    /**
     * The activity parameter is not read; the text goes into this instance's descriptionView.
     */
    public void showDescription(Activity activity, ResponseModel model) {

        if(model != null) {

            progressDialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);
            descriptionView.setText(model.getDescription());

        } else {
            mainLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Puts an inflated title bar with a back arrow into the toolbar; the back view, looked up
     * after setCustomView, finishes the activity.
     */
    public void setCustomActionBar(String title){

        View view = LayoutInflater.from(this).inflate(R.layout.actionbar, null);

        TextView titleText = (TextView) view.findViewById(R.id.action_bar_title);
        logoView =(ImageView)view.findViewById(R.id.imgAppLogo);
        titleText.setText(title);

        getSupportActionBar().setCustomView(view);

        logoView.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.back);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_description);

        Intent iin= getIntent();
        propertyId = iin.getStringExtra("PID");

        // Views are bound before the request starts, so showDescription finds mainLayout and
        // descriptionView in place.
        initViews();

        if(AppDialogs.hasConnectedNetwork(this)) {
            request = new RequestModel();
            request.setPmId(propertyId);
            new ProjectDescriptionTask(this, request).execute();
        } else {
            AppDialogs.showMessage(this, AppConstants.appName, AppConstants.noConnectionMessage);
        }

    }

}
