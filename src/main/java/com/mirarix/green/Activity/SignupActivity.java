/*
 * onCreate binds the form views and then calls initListeners. A sign-up click runs checkNotEmpty,
 * validateEmail and validateLengths in that order and stops at the first failure. It then builds a
 * new RequestModel from the trimmed fields, and collectDeviceInfo adds device, app, token and
 * location data before SignupTask starts with the "SignUp" action. collectDeviceInfo writes into
 * the static requestModel, so it has to follow the model's creation. location is static, holds a
 * "latitude/longitude" string, and starts at "0.0/0.0".
 */
package com.mirarix.green.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;

import unnamed.SignupTask;
import unnamed.AppConstants;
import unnamed.AppDialogs;

/**
 * Registration screen. It validates the form, adds device and location details, and sends a
 * "SignUp" request through SignupTask.
 */
public class SignupActivity extends AppCompatActivity {

    Button signupButton;
    EditText mobileEdit, emailEdit, firstNameEdit, lastNameEdit, passwordEdit;

    private TextView showPasswordText;
    public static RequestModel requestModel;

    /**
     * collectDeviceInfo overwrites this and splits it on the slash.
     */
    public static String location = "0.0/0.0";


    /**
     * Shows the keyboard only if the view accepted focus, overriding the hidden mode set in
     * onCreate.
     */
    private void focusAndOpenKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    TextView loginLink;

    /**
     * Closes MainActivity's static sliding menu before the normal back handling, so that menu must
     * already exist.
     */
    @Override
    public void onBackPressed() {
        MainActivity.slidingMenu.closeMenu();
        super.onBackPressed();
    }

    /**
     * Uses the saved latitude/longitude when its trimmed text is non-empty. Otherwise it fetches a
     * location string, falls back to "0.0/0.0" if that throws, and saves the result, fallback
     * included.
     */
    private void collectDeviceInfo() {
        if (AppDialogs.getLatLng(SignupActivity.this).toString().trim().length() > 0) {
            location = AppDialogs.getLatLng(SignupActivity.this).toString().trim();
        } else {

            try {
                location = AppDialogs.getLocationString(SignupActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                location = "0.0/0.0";
            }
            AppDialogs.saveLatLng(SignupActivity.this, location);
        }

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceVersion = Build.VERSION.RELEASE;
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = packageInfo.versionName;
        String deviceType = AppConstants.deviceType;

        requestModel.setHeader(AppConstants.defaultToken);
        requestModel.setDeviceType(deviceType);
        requestModel.setDeviceId(deviceId);
        requestModel.setDeviceVersion(deviceVersion);
        requestModel.setAppVersion(appVersion);
        requestModel.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
        Log.v("AAA", "TOKEN=>"+ AppConstants.tokenTag);

        // Location is stored as "latitude/longitude"
        if (location != null && location.length() > 0 && location.contains("/")) {
            // "12.97/77.59" gives latitude "12.97" and longitude "77.59"; any parts after a second
            // slash are ignored.
            requestModel.setLatitude(location.split("/")[0]);
            requestModel.setLongitude(location.split("/")[1]);
        }
    }


    public void initListeners() {
        loginLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the login screen without finishing this one, so back returns to the form.
                Intent i = new Intent(SignupActivity.this, LoginActivity.class);
                startActivity(i);
            }
        });
        showPasswordText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the password is blank. The label text holds the state: "Show"
                // switches to visible input and relabels to "Hide", and the reverse restores
                // masking.
                if (passwordEdit.getText().toString().trim().length() != 0) {
                    if (showPasswordText.getText().toString().equals("Show")) {
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        showPasswordText.setText("Hide");
                    } else {
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        showPasswordText.setText("Show");
                    }
                    // Puts the cursor back at the end of the text after the input type is
                    // switched.
                    passwordEdit.setSelection(passwordEdit.length());
                }
            }
        });

        signupButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The short-circuit order means at most one message per click, and the email check
                // runs only once no field is empty.
                if (checkNotEmpty() && validateEmail() && validateLengths()) {
                    requestModel = new RequestModel();
                    requestModel.setMobileNo(mobileEdit.getText().toString().trim());
                    requestModel.setEmail(emailEdit.getText().toString().trim());
                    requestModel.setPassword(passwordEdit.getText().toString().trim());
                    requestModel.setFirstName(firstNameEdit.getText().toString().trim());
                    requestModel.setLastName(lastNameEdit.getText().toString().trim());
                    requestModel.setOtp("0");

                    // Must follow the new RequestModel above, because it writes device and
                    // location fields into that static model.
                    collectDeviceInfo();
                    new SignupTask(SignupActivity.this, requestModel, "SignUp").execute();
                }
            }
        });
    }


    /**
     * Checks trimmed text: mobile at least 10 characters, password at least 6, first name at least
     * 3. "abcdef" passes as a password, while "ab" fails as a first name. Email and last name have
     * no length rule here.
     */
    public boolean validateLengths() {
        boolean ret = false;
        if ((mobileEdit.getText().toString().trim()).length() < 10) {
            AppDialogs.showMessage(SignupActivity.this, AppConstants.appName, "Please enter valid mobile number.");
            focusAndOpenKeyboard(mobileEdit);
        } else if ((passwordEdit.getText().toString().trim()).length() < 6) {
            AppDialogs.showMessage(SignupActivity.this, AppConstants.appName, "Please enter password more than 6 character.");
            focusAndOpenKeyboard(passwordEdit);
        } else if ((firstNameEdit.getText().toString().trim()).length() < 3) {
            AppDialogs.showMessage(SignupActivity.this, AppConstants.appName, "Please enter first name more than 3 character.");
            focusAndOpenKeyboard(firstNameEdit);
        } else {
            ret = true;
        }


        return ret;
    }

    /**
     * Starts true and turns false only when the trimmed email fails isValidEmail.
     */
    public boolean validateEmail() {
        boolean ret = true;
        if (!isValidEmail(emailEdit.getText().toString().trim())) {
            AppDialogs.showMessage(SignupActivity.this, AppConstants.appName, "Please enter valid email address.");
            focusAndOpenKeyboard(emailEdit);
            ret = false;
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // The keyboard starts hidden; focusAndOpenKeyboard later switches it to always visible on
        // a validation failure.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        signupButton = (Button) findViewById(R.id.btnSignup);
        passwordEdit = (EditText) findViewById(R.id.txtPassword);
        mobileEdit = (EditText) findViewById(R.id.txtMobile);
        emailEdit = (EditText) findViewById(R.id.txtEmail);
        lastNameEdit = (EditText) findViewById(R.id.txtLasttName);
        firstNameEdit = (EditText) findViewById(R.id.txtFirstName);
        showPasswordText = (TextView) findViewById(R.id.txtShowPassword);
        loginLink = (TextView) findViewById(R.id.txtLogin);
        // Runs after every lookup, because the listeners read these fields when they fire.
        initListeners();
    }

    /**
     * Checks the raw, untrimmed text in the order email, first name, last name, mobile, password.
     * Whitespace-only entries pass here and are left to the email and length checks, except a
     * last name, which no later check reads and is trimmed here.
     */
    public boolean checkNotEmpty() {
        boolean ret = false;

        if (emailEdit.getText().toString().isEmpty()) {
            AppDialogs.showMessage(SignupActivity.this, AppConstants.appName, "Please enter email address.");
            focusAndOpenKeyboard(emailEdit);
        } else if (firstNameEdit.getText().toString().isEmpty()) {
            AppDialogs.showMessage(SignupActivity.this, AppConstants.appName, "Please enter first name.");
            focusAndOpenKeyboard(firstNameEdit);
        } else if (lastNameEdit.getText().toString().trim().isEmpty()) {
            AppDialogs.showMessage(SignupActivity.this, AppConstants.appName, "Please enter last name.");
            focusAndOpenKeyboard(lastNameEdit);
        } else if (mobileEdit.getText().toString().isEmpty()) {
            AppDialogs.showMessage(SignupActivity.this, AppConstants.appName, "Please enter mobile number.");
            focusAndOpenKeyboard(mobileEdit);
        } else if (passwordEdit.getText().toString().isEmpty()) {
            AppDialogs.showMessage(SignupActivity.this, AppConstants.appName, "Please enter password.");
            focusAndOpenKeyboard(passwordEdit);
        } else {
            ret = true;
        }
        return ret;
    }
}
