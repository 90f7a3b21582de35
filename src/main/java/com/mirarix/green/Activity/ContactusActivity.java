/*
 * Shows a project's contact details and sends a contact form for that project. onCreate reads the
 * project id, title and status from the launching intent, builds the views through setupViews,
 * then, when a network is connected, runs ContactusActivityTask with a RequestModel carrying the
 * project id. showContactDetails takes a ResponseModel and fills or hides the address, mobile,
 * phone and email lines. The submit button runs validateFields, validateEmail and validateMobile
 * in turn and, if all pass, replaces the shared request model with the form values and project id
 * and runs ContactusSubmitTask. The form fields, request model and progress dialog are static, so
 * they are reachable without a reference to the activity.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.CircularProgressDialog;
import unnamed.ContactusActivityTask;
import unnamed.ContactusSubmitTask;

public class ContactusActivity extends AppCompatActivity {


    /**
     * Filled in onCreate from the PID, TITLE and STATUS intent extras before setupViews runs,
     * since setupViews shows the title.
     */
    private String projectId, projectTitle, statusText;
    TextView addressView, mobileView, phoneView, emailView, projectTitleView;
    LinearLayout contactDetailLayout,mainLayout;
    Button submitButton;
    /**
     * Static, so each setupViews call overwrites them with the newest instance's fields.
     */
    public static EditText nameInput, emailInput, messageInput, mobileInput;
    /**
     * Shared by both requests: onCreate sets it for the details fetch and each valid submit
     * replaces it with a new one.
     */
    public static RequestModel requestModel;
    public static CircularProgressDialog progressDialog;


    /**
     * Switches the window to always show the keyboard only when the view actually takes focus; the
     * mode stays on the window, replacing the hidden state set in onCreate.
     */
    private void requestFocusWithKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * A null result hides the whole main layout. Otherwise each line is shown only when its raw
     * value is longer than 3 characters: an address of "N/A" is 3 long, so its view is hidden,
     * while a contact number of "9876543210" shows as "Mobile : +919876543210". The length test
     * uses the untrimmed value and the display uses the trimmed one.
     */
    public void showContactDetails(Activity activity, ResponseModel result) {
        if (result != null) {
            mainLayout.setVisibility(View.VISIBLE);
            if (result.getData().getAddress().length() > 3) {
                addressView.setText(result.getData().getAddress().trim());
            } else {
                addressView.setVisibility(View.GONE);
            }
            if (result.getData().getContactNumber().length() > 3) {
                mobileView.setText("Mobile : +91" + result.getData().getContactNumber().trim());
            } else {
                mobileView.setVisibility(View.GONE);
            }
            if (result.getData().getOfficeNumber().length() > 3) {
                phoneView.setText("Phone : " + result.getData().getOfficeNumber().trim());
            } else {
                phoneView.setVisibility(View.GONE);
            }
            if (result.getData().getEmailId().length() > 3) {
                emailView.setText("Email : " + result.getData().getEmailId().trim());
            } else {
                emailView.setVisibility(View.GONE);
            }
        } else {
            mainLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Builds the same custom title bar as the change password screen: the inflated layout carries
     * the title and a back arrow, and tapping the back layout finishes this activity.
     */
    public void setupActionBar(String title) {

        View viewActionBar = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.action_bar_title);
        textviewTitle.setText(title);
        ImageView imgLogo = (ImageView) viewActionBar.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(viewActionBar);
        imgLogo.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));

        LinearLayout layoutBack = (LinearLayout) findViewById(R.id.back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setupViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title comes from the intent extra, so onCreate must read it before calling this
        // method.
        setupActionBar(projectTitle);
        addressView=(TextView)findViewById(R.id.txtAddress);
        phoneView=(TextView)findViewById(R.id.txtPhone);
        mobileView=(TextView)findViewById(R.id.txtMobile);
        emailView=(TextView)findViewById(R.id.txtEmail);
        nameInput = (EditText) findViewById(R.id.edtName);
        mobileInput = (EditText) findViewById(R.id.edtMobileNo);
        messageInput = (EditText) findViewById(R.id.edtMessage);
        emailInput = (EditText) findViewById(R.id.edtEmail);
        projectTitleView=(TextView)findViewById(R.id.txtProjectTitle);
        submitButton=(Button)findViewById(R.id.btnSubmit);
        contactDetailLayout=(LinearLayout)findViewById(R.id.loutContectDetail);
        mainLayout=(LinearLayout)findViewById(R.id.loutMain);
        projectTitleView.setText(projectTitle);
        // Tapping any form field marks it focusable again; nothing here clears that flag.
        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setFocusable(true);
            }
        });
        emailInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput.setFocusable(true);
            }
        });
        mobileInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileInput.setFocusable(true);
            }
        });
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageInput.setFocusable(true);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && stops at the first failing check, so only one dialog appears and the field it
                // names gets focus with the keyboard.
                if(validateFields()&&validateEmail()&&validateMobile()){
                    requestModel=new RequestModel();
                    // Values are sent as typed, without the trimming the checks apply.
                    requestModel.setName(nameInput.getText().toString());
                    requestModel.setMobileNo(mobileInput.getText().toString());
                    requestModel.setMessage(messageInput.getText().toString());
                    requestModel.setEmail(emailInput.getText().toString());
                    requestModel.setPmId(projectId);
                    new ContactusSubmitTask(ContactusActivity.this,requestModel).execute();
                }
            }
        });
    }
    /**
     * Trimmed lengths below 4 and below 10 each show a message and focus the mobile field: "123"
     * hits the first branch, "12345" the second, and "9876543210" passes.
     */
    public boolean validateMobile() {
        boolean result = false;
        if (mobileInput.getText().toString().trim().length() < 4) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter name more then 3 character.");
            requestFocusWithKeyboard(mobileInput);
        } else if (mobileInput.getText().toString().trim().length() < 10) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter valid mobile no.");
            requestFocusWithKeyboard(mobileInput);
        }else{
            result = true;
        }

        return result;
    }
    /**
     * Starts true and turns false only when the trimmed text fails isValidEmail; from the submit
     * button an empty field never gets here, because validateFields rejects it first.
     */
    public boolean validateEmail() {
        boolean result = true;
        if (!isValidEmail(emailInput.getText().toString().trim())) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter valid email address.");
            requestFocusWithKeyboard(emailInput);
            result = false;
        }
        return result;
    }
    /**
     * Fields are checked in the order name, email, mobile, message; the first one empty after
     * trimming gets the message and focus, so "   " counts as empty.
     */
    public boolean validateFields() {
        boolean result = false;
        if (nameInput.getText().toString().trim().isEmpty()) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter name.");
            requestFocusWithKeyboard(nameInput);
        } else if (emailInput.getText().toString().trim().isEmpty()) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter email id.");
            requestFocusWithKeyboard(emailInput);
        } else if (mobileInput.getText().toString().trim().isEmpty()) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter mobile no.");
            requestFocusWithKeyboard(mobileInput);
        }  else if (messageInput.getText().toString().trim().isEmpty()) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter message.");
            requestFocusWithKeyboard(messageInput);
        }else{
            result = true;
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        Intent intent = getIntent();
        projectId = intent.getStringExtra("PID");
        projectTitle = intent.getStringExtra("TITLE");
        statusText = intent.getStringExtra("STATUS");
        // Starts with the keyboard hidden; requestFocusWithKeyboard later switches the window to
        // always show it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setupViews();
        // Without a network no details request is made and only the connection message is shown.
        if(AppDialogs.hasConnectedNetwork(this)){
            requestModel=new RequestModel();
            requestModel.setPmId(projectId);
            new ContactusActivityTask(this,requestModel).execute();
        }else{
            AppDialogs.showMessage(this,AppConstants.appName,AppConstants.noConnectionMessage);
        }
    }
}
