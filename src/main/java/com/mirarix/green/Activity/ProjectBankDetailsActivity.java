/*
 * Shows a project's bank account details. onCreate takes the project id from the propertyIdKey
 * extra. When AppDialogs reports a connected network, it stores the id in the static requestModel
 * and starts ProjectBankDetailsTask; offline, it only shows the no-connection message.
 * showBankDetails copies each field of the response's bank detail into its own TextView.
 * contentLayout, requestModel and progressDialog are public and static, shared by every instance.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.ProjectBankDetailsTask;
import unnamed.CircularProgressDialog;

public class ProjectBankDetailsActivity extends AppCompatActivity {

    public static LinearLayout contentLayout;
    TextView pincodeText,cityText,panText,ifscText,branchText,typeText,accountText,bankNameText,messageText;
    /**
     * Overwritten in onCreate by the intent extra, which is null when that extra is missing.
     */
    String projectId="";
    public static RequestModel requestModel;
    /**
     * Dismissed in showBankDetails on a non-null response, so it must be assigned before then;
     * this class does not set it.
     */
    public static CircularProgressDialog progressDialog;
    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupActionBar("Bank Details");

        // Kept static so showBankDetails can show or hide the whole details block after the task
        // returns.
        contentLayout=(LinearLayout)findViewById(R.id.lotMain);
        pincodeText=(TextView)findViewById(R.id.txtPincode);
        cityText=(TextView)findViewById(R.id.txtCity);
        panText=(TextView)findViewById(R.id.txtPanno);
        ifscText=(TextView)findViewById(R.id.txtIfsccode);
        branchText=(TextView)findViewById(R.id.txtBranch);
        typeText=(TextView)findViewById(R.id.txtType);
        accountText=(TextView)findViewById(R.id.txtAccountNumber);
        messageText=(TextView)findViewById(R.id.txtMessage);
        bankNameText=(TextView)findViewById(R.id.txtBanlName);
    }
    /**
     * A non-null response must carry a non-null getBankDetail(), which is read once per field, or
     * the first setText throws. On such a response the dialog is dismissed, the layout shown and
     * nine text views filled. A null response only hides the layout and does not dismiss the
     * dialog.
     */
    public void showBankDetails(Activity activity, ResponseModel responseModel){
        if(responseModel!=null){
            progressDialog.dismiss();
            contentLayout.setVisibility(View.VISIBLE);
            pincodeText.setText(responseModel.getBankDetail().getPincode());
            cityText.setText(responseModel.getBankDetail().getCity());
            panText.setText(responseModel.getBankDetail().getPancardNo());
            ifscText.setText(responseModel.getBankDetail().getIfscCode());
            branchText.setText(responseModel.getBankDetail().getBranch());
            typeText.setText(responseModel.getBankDetail().getAccountType());
            accountText.setText(responseModel.getBankDetail().getAccountNo());
            bankNameText.setText(responseModel.getBankDetail().getBankName());
            messageText.setText(responseModel.getBankDetail().getMessage());
        }else{
            contentLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Puts the inflated actionbar layout, with the given title and a white back arrow, in place of
     * the toolbar title. It requires setSupportActionBar to have run, and the back container just
     * calls finish.
     */
    public void setupActionBar(String title) {
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar, null);
        TextView mTitleTextView = (TextView) v.findViewById(R.id.action_bar_title);
        ImageView logoImage=(ImageView) v.findViewById(R.id.imgAppLogo);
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
        setContentView(R.layout.activity_project_bank_details);
        projectId=getIntent().getStringExtra(AppConstants.propertyIdKey);
        setupViews();

        // requestModel and the task are created only on this branch. Offline, the static
        // requestModel keeps any earlier value, or null if none was ever set, and no details are
        // loaded.
        if(AppDialogs.hasConnectedNetwork(ProjectBankDetailsActivity.this)){
            requestModel = new RequestModel();
            requestModel.setPmId(projectId);
            new ProjectBankDetailsTask(this,requestModel).execute();
        }else{
            AppDialogs.showMessage(ProjectBankDetailsActivity.this,  AppConstants.appName,AppConstants.noConnectionMessage);
        }

    }
}
