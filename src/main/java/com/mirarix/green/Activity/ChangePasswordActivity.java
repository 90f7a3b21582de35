/*
 * Lets a signed-in user set a new password. onCreate loads the layout, keeps the keyboard hidden
 * and calls setupViews, which installs the toolbar, finds the fields and wires every listener.
 * Pressing the update button runs validateInputs. If that passes and a network is connected, it
 * fills a RequestModel with the stored token, the user id, the mobile number held in
 * ForgotPasswordActivity's static request model and the trimmed new password, then hands it to
 * ChangePasswordTask. Each Show/Hide label switches its own field between visible and masked text,
 * using its own label text as the state.
 */
package com.mirarix.green.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.ChangePasswordTask;

public class ChangePasswordActivity extends AppCompatActivity {

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button updateButton;
    /**
     * Labels that read "Show" or "Hide"; their text is the only record of whether the matching
     * field is unmasked.
     */
    private TextView showPasswordToggle;
    private TextView showConfirmToggle;

    private void setupViews() {
        // The toolbar must become the support action bar first, or the getSupportActionBar calls
        // below and in setupActionBar have no bar to act on; the default title is turned off so
        // the custom view from setupActionBar shows instead.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupActionBar("Change Password");

        newPasswordInput = (EditText) findViewById(R.id.edtNewPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.edtConfirmNewPassword);
        showConfirmToggle = (TextView) findViewById(R.id.txtShowConfirmPassword);
        showPasswordToggle = (TextView) findViewById(R.id.txtShowPassword);
        updateButton = (Button) findViewById(R.id.btnUpdatePassword);

        // Tapping a field marks it focusable again; nothing in this class clears that flag.
        newPasswordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPasswordInput.setFocusable(true);
            }
        });
        confirmPasswordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPasswordInput.setFocusable(true);
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    // Validation runs first, so an invalid form shows its message without the
                    // network being checked; with no network the request is never built.
                    if (AppDialogs.hasConnectedNetwork(ChangePasswordActivity.this)) {
                        RequestModel requestModel = new RequestModel();
                        requestModel.setHeader(AppDialogs.getToken(ChangePasswordActivity.this));
                        // The mobile number comes from the static request model of
                        // ForgotPasswordActivity, so that screen must have set it before this
                        // button is pressed.
                        requestModel.setMobileNo(ForgotPasswordActivity.requestModel.getMobileNo());
                        requestModel.setUserId(AppDialogs.getUserId(ChangePasswordActivity.this));
                        // Sent trimmed, as validation checked it and as login sends it.
                        requestModel.setPassword(newPasswordInput.getText().toString().trim());
                        new ChangePasswordTask(ChangePasswordActivity.this, requestModel).execute();
                    } else {
                        AppDialogs.showMessage(ChangePasswordActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }
            }
        });

        showPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's current text decides the branch: "Show" unmasks the field and
                // relabels it "Hide", and any other text masks it again and relabels it "Show".
                if (showPasswordToggle.getText().toString().equals("Show")) {
                    newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPasswordToggle.setText("Hide");
                } else {
                    // Class and variation flags sit in separate bits, so adding them gives the
                    // same value as OR-ing them: masked text input.
                    newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                    showPasswordToggle.setText("Show");
                }
                // Puts the caret back at the end of the text after the input type change, so
                // typing continues after the last character.
                newPasswordInput.setSelection(newPasswordInput.length());
            }
        });
        showConfirmToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showConfirmToggle.getText().toString().equals("Show")) {
                    confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showConfirmToggle.setText("Hide");
                } else {
                    confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                    showConfirmToggle.setText("Show");
                }
                confirmPasswordInput.setSelection(confirmPasswordInput.length());
            }
        });
    }

    public void setupActionBar(String title) {

        // Inflates the custom title bar, writes the given title into it and shows the back arrow
        // image in the logo's place.
        View viewActionBar = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.action_bar_title);
        textviewTitle.setText(title);
        ImageView imgLogo = (ImageView) viewActionBar.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(viewActionBar);
        imgLogo.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));

        // The back layout is found through the activity once the custom view is installed; tapping
        // it finishes this screen.
        LinearLayout layoutBack = (LinearLayout) findViewById(R.id.back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Checks run in order and only the first failure shows a dialog, so every false result comes
     * with exactly one message. All tests use trimmed text: "abc12 " trims to 5 characters and
     * fails the minimum of 6, while "secret1" and " secret1" count as matching.
     */
    public boolean validateInputs() {
        boolean result = false;
        if (newPasswordInput.getText().toString().trim().equals("")) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter new password.");
        } else if (newPasswordInput.getText().toString().trim().length() < 6) {
            AppDialogs.showMessage(this, AppConstants.appName, "Password should be a minimum 6 or maximum 32 character long.");
        } else if (confirmPasswordInput.getText().toString().trim().equals("")) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter new password.");
        } else if (confirmPasswordInput.getText().toString().trim().length() < 6) {
            AppDialogs.showMessage(this, AppConstants.appName, "Password should be a minimum 6 or maximum 32 character long.");
        } else if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
            AppDialogs.showMessage(this, AppConstants.appName, "Opps! password do not match.");
        } else {

            result = true;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Keeps the soft keyboard hidden when the screen opens; setupViews comes after
        // setContentView because it looks up views from that layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setupViews();
    }
}
