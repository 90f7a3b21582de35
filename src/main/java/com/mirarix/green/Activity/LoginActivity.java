/*
 * Signs a user in with an email address or mobile number and a password. The login button runs
 * validateFields and then validateEmailOrMobile. When both pass and the network is up, it builds a
 * new static RequestModel holding the trimmed credentials. prepareRequestData adds device, app
 * version, push token and location data, and SignInTask sends the request. Location is cached
 * through AppDialogs as a "latitude/longitude" string and split apart when the request is filled.
 * The sign-up and forgot-password links open their screens and finish this one.
 */
package com.mirarix.green.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.SignInTask;

public class LoginActivity extends AppCompatActivity {
    // Stored as "latitude/longitude"
    public static String location = "0.0/0.0";

    /**
     * Static, so it is shared across instances and reassigned by each initViews.
     */
    static EditText emailField;
    EditText passwordField;

    Button loginButton;
    View usernameView, passwordView;

    public static RequestModel requestModel;
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        }
        else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The keyboard is only forced visible when the view actually took focus.
     */
    private void requestFocusAndShowKeyboard(final View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    TextView signupLink, forgotPasswordLink, showPasswordButton;

    /**
     * requestModel must already exist; the login click creates it just before this call. A cached
     * non-empty lat/lng string is used first. Only when it is empty is a fresh string fetched and
     * saved, and any exception during the fetch falls back to "0.0/0.0".
     */
    private void prepareRequestData() {
        if (AppDialogs.getLatLng(LoginActivity.this).toString().trim().length() > 0) {
            location = AppDialogs.getLatLng(LoginActivity.this).toString().trim();
        } else {
            try {
                location = AppDialogs.getLocationString(LoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                location = "0.0/0.0";
            }
            AppDialogs.saveLatLng(LoginActivity.this, location);
        }
        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device_version = android.os.Build.VERSION.RELEASE;
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;

        requestModel.setHeader(AppConstants.defaultToken);
        requestModel.setDeviceType(AppConstants.deviceType);
        requestModel.setDeviceId(deviceId);
        requestModel.setDeviceVersion(device_version);
        requestModel.setAppVersion(version);
        requestModel.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
        Log.v("AAA", "TOKEN=><hidden>");

        // Only a string with a "/" is split: "12.5/77.6" gives latitude "12.5" and longitude
        // "77.6". Otherwise both are left unset.
        if (location != null && location.length() > 0 && location.contains("/")) {
            requestModel.setLatitude(location.split("/")[0]);
            requestModel.setLongitude(location.split("/")[1]);
        }
    }

    /**
     * Called only after validateFields has passed. Input that contains any letter must be a valid
     * email address. Otherwise it is treated as a mobile number and needs at least 10 characters
     * after trimming, of any kind: "9876543210" passes and "12345" fails.
     */
    public boolean validateEmailOrMobile() {
        if (emailField.getText().toString().trim().equals("")) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter email or mobile number address.");
            requestFocusAndShowKeyboard(emailField);
            return false;
        } else {
            // Input with a letter is checked as an email address, anything else as a mobile number
            if (emailField.getText().toString().matches(".*[a-zA-Z].*")) {
                if (!isValidEmail(emailField.getText().toString().trim())) {
                    AppDialogs.showMessage(this, AppConstants.appName, "Please enter valid email address.");
                    requestFocusAndShowKeyboard(emailField);
                    return false;
                }
            } else {
                if (emailField.getText().toString().trim().length() < 10) {
                    AppDialogs.showMessage(this, AppConstants.appName, "Please enter valid mobile no.");
                    requestFocusAndShowKeyboard(emailField);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks the raw text for emptiness only, so a field of spaces counts as filled here. The
     * email field is checked first, and each failure focuses its own field.
     */
    public boolean validateFields() {
        boolean validate = false;
        if (emailField.getText().toString().isEmpty()) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter email or mobile number address.");
            requestFocusAndShowKeyboard(emailField);
        } else {
            if (passwordField.getText().toString().isEmpty()) {
                AppDialogs.showMessage(this, AppConstants.appName, "Please enter password.");
                requestFocusAndShowKeyboard(passwordField);
            } else {
                validate = true;
            }
        }
        return validate;
    }

    public void initViews() {
        loginButton = (Button) findViewById(R.id.btnLogin);
        usernameView = findViewById(R.id.view_uname);
        passwordView = findViewById(R.id.view_pass);
        signupLink = (TextView) findViewById(R.id.texSignup);
        emailField = (EditText) findViewById(R.id.edtUsername);
        passwordField = (EditText) findViewById(R.id.edtPassword);
        forgotPasswordLink = (TextView) findViewById(R.id.txtForgotPassword);
        showPasswordButton = (TextView) findViewById(R.id.txtShowPassword);
    }

    /**
     * MainActivity.slidingMenu must be set, because this closes the sliding menu before normal
     * back handling.
     */
    @Override
    public void onBackPressed() {
        MainActivity.slidingMenu.closeMenu();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();
        emailField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailField.setFocusable(true);
            }
        });
        passwordField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordField.setFocusable(true);
            }
        });
        signupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(intent);
                finish();
            }
        });
        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the password is empty. The button's label is the state:
                // "Show" switches to visible text and "Hide" switches back. setSelection keeps the
                // cursor at the end after the input type changes.
                if (passwordField.getText().toString().trim().length() != 0) {
                    if (showPasswordButton.getText().toString().equals("Show")) {
                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        showPasswordButton.setText("Hide");
                    } else {
                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        showPasswordButton.setText("Show");
                    }
                    passwordField.setSelection(passwordField.length());
                }
            }
        });
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && short-circuits, so the format check and its message only come once both
                // fields are non-empty.
                if (validateFields() && validateEmailOrMobile()) {
                    if (AppDialogs.hasConnectedNetwork(LoginActivity.this)) {
                        // A fresh model is made for each attempt and replaces the static one, so
                        // no values from an earlier try carry over.
                        requestModel = new RequestModel();
                        requestModel.setEmail(emailField.getText().toString().trim());
                        requestModel.setPassword(passwordField.getText().toString().trim());
                        prepareRequestData();
                        new SignInTask(LoginActivity.this, requestModel).execute();
                    }
                    else {
                        AppDialogs.showMessage(LoginActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }
            }
        });
    }
}
