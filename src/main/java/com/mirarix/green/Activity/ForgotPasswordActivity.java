/*
 * Prefills and validates the contact field, then fills requestModel in the continue handler and
 * starts the task. onCreate creates the static requestModel before initViews runs. The location is
 * worked out once, while the views are set up: a saved lat/lng string is reused, otherwise a fresh
 * one is fetched and saved. validateInput picks between the email and mobile rules by whether the
 * text contains any ASCII letter, the same test initViews uses when prefilling.
 */
package com.mirarix.green.Activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.ForgotPasswordTask;

/**
 * Sends a forgot-password request for a mobile number or email through ForgotPasswordTask in
 * "ForgotPassword" mode. The request carries device details, app version and location.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    private EditText mobileOrEmailInput;
    private Button continueButton;
    private String location;
    /**
     * Created in onCreate before initViews, so the continue handler always has a model to fill.
     */
    public static RequestModel requestModel;
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setActionBarTitle("Forgot Password");
        mobileOrEmailInput = (EditText) findViewById(R.id.edtMobileOrEmail);
        mobileOrEmailInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileOrEmailInput.setFocusable(true);
            }
        });
        continueButton = (Button) findViewById(R.id.btnContinue);
        // Reads the text typed on the login screen through LoginActivity's static field, which
        // must be set when this screen opens.
        if(LoginActivity.emailField.getText().toString().trim().length()> 0)
        {
            // Letters mark the text as an email, and it is copied only if isValidEmail accepts it.
            if (LoginActivity.emailField.getText().toString().matches(".*[a-zA-Z].*" )) {
                if(AppDialogs.isValidEmail(LoginActivity.emailField.getText().toString().trim()))
                mobileOrEmailInput.setText(LoginActivity.emailField.getText().toString());
            }
           else
            {
                // Any text without a letter is treated as a mobile number and prefilled
                // when it has 10 or more characters after trimming.
                if(LoginActivity.emailField.getText().toString().trim().length() >= 10)
                    mobileOrEmailInput.setText(LoginActivity.emailField.getText().toString());
            }

        }
        //----------------get device id
        final String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Captured as finals so the click handler can use them when the request is sent.
        final String release = Build.VERSION.RELEASE;


        final String model = Build.MODEL;

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName comes from this app's own package entry, looked up by its own package name.
        final String appVersion = packageInfo.versionName;
        // A non-blank saved lat/lng is reused, and getLatLng is called a second time to read it.
        if (AppDialogs.getLatLng(ForgotPasswordActivity.this).toString().trim().length() > 0) {
            location = AppDialogs.getLatLng(ForgotPasswordActivity.this).toString().trim();
        } else {
            try {
                location = AppDialogs.getLocationString(ForgotPasswordActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                // If fetching the location throws, the fallback "0.0/0.0" keeps the
                // latitude/longitude format and is saved like a real value.
                location = "0.0/0.0";
            }
            AppDialogs.saveLatLng(ForgotPasswordActivity.this, location);
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    if (AppDialogs.hasConnectedNetwork(ForgotPasswordActivity.this)) {
                        // The push token is also stored in AppConstants.deviceToken, where code
                        // outside this screen can read it.
                        AppConstants.deviceToken = FirebaseInstanceId.getInstance().getToken();
                        requestModel.setHeader(AppDialogs.getToken(ForgotPasswordActivity.this));
                        requestModel.setMobileNo(mobileOrEmailInput.getText().toString().trim());
                        requestModel.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
                        requestModel.setDeviceType(AppConstants.deviceType);
                        requestModel.setDeviceId(android_id);
                        requestModel.setDeviceVersion(release);
                        requestModel.setDeviceName(model);
                        // The OTP field is sent as "0".
                        requestModel.setOtp("0");
                        requestModel.setAppVersion(appVersion);
                        // The location string has the form latitude/longitude. Without a slash,
                        // both coordinates are left unset; for "12.5/77.6" the latitude is "12.5"
                        // and the longitude is "77.6".
                        if (location != null && location.length() > 0 && location.contains("/")) {
                            requestModel.setLatitude(location.split("/")[0]);
                            requestModel.setLongitude(location.split("/")[1]);
                        }
                        // The "ForgotPassword" string selects the mode in which ForgotPasswordTask
                        // runs.
                        new ForgotPasswordTask(ForgotPasswordActivity.this, requestModel, "ForgotPassword").execute();
                    } else {
                        AppDialogs.showMessage(ForgotPasswordActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }
            }
        });
    }
    public void setActionBarTitle(String title) {
        LayoutInflater inflator = LayoutInflater.from(this);
        View customView = inflator.inflate(R.layout.actionbar, null);
        TextView actionBarTitle = (TextView) customView.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(title);
        ImageView imageView= (ImageView) customView.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(customView);
        imageView.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        LinearLayout back= (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //---------------------validate input------------------------------------
    public boolean validateInput() {
        // Returns true only for non-blank input that either has a letter and passes
        // isValidEmail, or otherwise has at least 10 characters after trimming. Each rejection
        // shows a message.
        boolean status = false;
        if (mobileOrEmailInput.getText().toString().trim().equals("")) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter mobile no or email.");
        }
        else  if (mobileOrEmailInput.getText().toString().matches(".*[a-zA-Z].*" )) {
            if (!AppDialogs.isValidEmail(mobileOrEmailInput.getText().toString().trim())) {
                AppDialogs.showMessage(this, AppConstants.appName, "Please enter valid email address.");
                mobileOrEmailInput.setFocusable(true);
                return status;
            } else {
                status = true;
            }
        }
        else
        {
            // Only the length is checked here. For example, "987654321" (9 characters) is
            // rejected, while any 10-character string without letters passes.
            if(mobileOrEmailInput.getText().toString().trim().length() < 10)
            {
                AppDialogs.showMessage(this, AppConstants.appName, "Please enter valid mobile no.");
                return status;
            }
            else {
                status = true;
            }
        }
        return status;
    }
    @Override
    public void onBackPressed() {
        // MainActivity.slidingMenu is a static reference that must be non-null here; the menu is
        // closed before this screen is left.
        MainActivity.slidingMenu.closeMenu();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        requestModel = new RequestModel();
        initViews();
    }
}
