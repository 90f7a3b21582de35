/*
 * Shows contact details for a project and sends a contact form. onCreateView binds the views into
 * static fields and hides the keyboard. When a network is connected it also starts
 * ContactusFragmentTask with the project id, and the static showContactDetails then fills or hides
 * each detail line from the response. Pressing submit runs validateForm, validateEmail and
 * validateMobile in that order and stops at the first failure; when all pass, the field values go
 * into a new RequestModel handed to ContactusFragmentSubmitTask. The views and the request are
 * static, so they are shared by every instance and hold whatever was bound or built last.
 */
package com.mirarix.green.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.ContactusFragmentSubmitTask;
import unnamed.ContactusFragmentTask;
import unnamed.CircularProgressDialog;
import unnamed.AppConstants;
import unnamed.AppDialogs;

public class ContactusFragment extends Fragment {

    View rootView;
    ScrollView scrollView;
    Button retryButton;
    TextView noDataText;
    LinearLayout contactDetailLayout;
    /**
     * Static so showContactDetails and clearForm can reach them without a fragment instance; they
     * stay null until bindViews runs.
     */
    static LinearLayout mainLayout, notFoundLayout, noDataLayout;
    static TextView addressView, phoneView, mobileView, emailView, projectTitle;
    /**
     * Public static so clearForm can empty them from a static context; the validators read them at
     * submit time.
     */
    public static EditText editName, editEmail, editMobile, editMessage;
    Button submitButton;

    /**
     * Sent as the project id (pmID) with both the details request and the form submission; "0"
     * means no particular project.
     */
    private String projectId = "0";
    /**
     * Put into projectTitle by bindViews; nothing in this class changes it.
     */
    private String title = "Oakridge";
    private String defaultStatus = "1";

    public static CircularProgressDialog progressDialog;
    /**
     * A new RequestModel replaces this for each details fetch and each submission, so it holds the
     * last request built by either path.
     */
    public static RequestModel request;

    /**
     * A null response hides the whole main layout. Otherwise address, contact number, office
     * number and email are each shown only when their raw length is over 3: "123" hides that line
     * and "1234" shows it. The shown value is trimmed, and mobile, phone and email get a label.
     * This must run after bindViews has set the static views.
     */
    public static void showContactDetails(Activity context, ResponseModel response) {
        if (response != null) {
            mainLayout.setVisibility(View.VISIBLE);

            if (response.getData().getAddress().length() > 3) {
                addressView.setText(response.getData().getAddress().trim());
            } else {
                addressView.setVisibility(View.GONE);
            }
            if (response.getData().getContactNumber().length() > 3) {
                mobileView.setText("Mobile : +91" + response.getData().getContactNumber().trim());
            } else {
                mobileView.setVisibility(View.GONE);
            }
            if (response.getData().getOfficeNumber().length() > 3) {
                phoneView.setText("Phone : " + response.getData().getOfficeNumber().trim());
            } else {
                phoneView.setVisibility(View.GONE);
            }
            if (response.getData().getEmailId().length() > 3) {
                emailView.setText("Email : " + response.getData().getEmailId().trim());
            } else {
                emailView.setVisibility(View.GONE);
            }
        } else {
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view in the inflated layout, sets the project title and attaches the submit
     * handler. onCreateView calls it before adding listeners or fetching, because those steps use
     * the fields set here.
     */
    private void bindViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        retryButton = (Button) view.findViewById(R.id.btnRetry);
        noDataText = (TextView) view.findViewById(R.id.txtNodata);

        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.loutNotfound);
        noDataLayout = (LinearLayout) view.findViewById(R.id.loutNodataload);

        addressView = (TextView) view.findViewById(R.id.txtAddress);
        phoneView = (TextView) view.findViewById(R.id.txtPhone);
        mobileView = (TextView) view.findViewById(R.id.txtMobile);
        emailView = (TextView) view.findViewById(R.id.txtEmail);

        editName = (EditText) view.findViewById(R.id.edtName);
        editMobile = (EditText) view.findViewById(R.id.edtMobileNo);
        editMessage = (EditText) view.findViewById(R.id.edtMessage);
        editEmail = (EditText) view.findViewById(R.id.edtEmail);
        projectTitle = (TextView) view.findViewById(R.id.txtProjectTitle);

        submitButton = (Button) view.findViewById(R.id.btnSubmit);
        contactDetailLayout = (LinearLayout) view.findViewById(R.id.loutContectDetail);
        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);

        projectTitle.setText(title);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && stops at the first false, so only one message appears. With an empty
                // name, only "Please enter name." is shown and the email and mobile checks never
                // run.
                if (validateForm() && validateEmail() && validateMobile()) {
                    request = new RequestModel();
                    request.setName(editName.getText().toString());
                    request.setMobileNo(editMobile.getText().toString());
                    request.setMessage(editMessage.getText().toString());
                    request.setEmail(editEmail.getText().toString());
                    request.setPmId(projectId);
                    // Only the submission carries the default token header; the details request
                    // sets just the project id.
                    request.setHeader(AppConstants.defaultToken);
                    new ContactusFragmentSubmitTask(getActivity(), request).execute();
                }
            }
        });
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Empties all four fields, drops their focus and sets the window keyboard state to hidden. It
     * needs the Activity to reach the window, and bindViews must already have set the fields.
     */
    public static void clearForm(Activity activity) {
        editName.setText("");
        editName.clearFocus();
        editEmail.setText("");
        editEmail.clearFocus();
        editMobile.setText("");
        editMobile.clearFocus();
        editMessage.setText("");
        editMessage.clearFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Brings the focus of current view
     *
     * @param view the view which is going to give focus
     */
    private void focusView(View view) {
        // The keyboard is forced visible only when the view actually took focus; if requestFocus
        // returns false, the soft input mode is left as it was.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validate mobile no
     */
    public boolean validateMobile() {
        // Length is measured after trimming, and any value under 10 characters fails with the same
        // message. So "12345" (5) is rejected and "9876543210" (10) passes; longer values and
        // non-digit characters are not checked here.
        if (editMobile.getText().toString().trim().length() < 4) {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, "Please enter valid mobile no.");
            focusView(editMobile);
            return false;
        } else if (editMobile.getText().toString().trim().length() < 10) {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, "Please enter valid mobile no.");
            focusView(editMobile);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Validate email address
     */
    public boolean validateEmail() {
        // The text is trimmed before matching, so surrounding spaces do not cause a rejection; the
        // submit handler then stores the untrimmed text in the request.
        if (!isValidEmail(editEmail.getText().toString().trim())) {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, "Please enter valid email address.");
            focusView(editEmail);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Starts with the keyboard hidden and then binds the views. Tapping a field makes it
     * focusable. The details fetch runs once here and again on each retry press, each time with a
     * fresh request that holds only projectId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_contactus, container, false);

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        bindViews(rootView);

        editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editName.setFocusable(true);
            }
        });

        editEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editEmail.setFocusable(true);
            }
        });

        editMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMobile.setFocusable(true);
            }
        });

        editMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMessage.setFocusable(true);
            }
        });

        // With no network, no fetch starts and only a message appears; the retry button below
        // repeats this same check and fetch.
        if (AppDialogs.hasConnectedNetwork(getActivity())) {
            request = new RequestModel();
            request.setPmId(projectId);
            new ContactusFragmentTask(getActivity(), request).execute();
        } else {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppDialogs.hasConnectedNetwork(getActivity())) {
                    request = new RequestModel();
                    request.setPmId(projectId);
                    new ContactusFragmentTask(getActivity(), request).execute();
                } else {
                    AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        });

        return rootView;
    }


    /**
     * Checks name, email, mobile and message in that order and reports only the first empty one;
     * text made only of spaces counts as empty. Returns true when none is empty. Formats are
     * checked separately by validateEmail and validateMobile.
     */
    public boolean validateForm() {

        boolean isValid = true;
        if (editName.getText().toString().trim().isEmpty()) {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, "Please enter name.");
            focusView(editName);
            isValid = false;
        } else if (editEmail.getText().toString().trim().isEmpty()) {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, "Please enter email id.");
            focusView(editEmail);
            isValid = false;
        } else if (editMobile.getText().toString().trim().isEmpty()) {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, "Please enter mobile no.");
            focusView(editMobile);
            isValid = false;
        } else if (editMessage.getText().toString().trim().isEmpty()) {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, "Please enter message.");
            focusView(editMessage);
            isValid = false;
        }

        return isValid;
    }
}
