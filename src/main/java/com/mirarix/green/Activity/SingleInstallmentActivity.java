/*
 * Lists the installments of one booked property and lets the user pay the current one. onCreate
 * takes the booking id, remaining amount, status and project id from the intent.
 * populateInstallments then reads the installment list and running installment that
 * SingleBookedPropertyActivity stored in SpleshScreenActivity, fills the list and scrolls long
 * lists. It shows the pay footer only when the remaining amount is above zero. For status "1" the
 * footer button builds a payment request and opens showPayDialog, which sends the amount with
 * OrderSubmitTask or, above AppConstants.paymentLimit, opens the bank details screen. projectId,
 * payDialog and amountEdit are static so the static showPayDialog can use them.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirarix.green.Model.DefaultModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.InstalmentStatusAdapter;
import unnamed.OrderSubmitTask;

public class SingleInstallmentActivity extends AppCompatActivity {
    public static LinearLayout mainLayout, footerLayout;
    public static Button nextButton;
    public static EditText amountEdit;
    public static RequestModel requestModel;
    public static Dialog payDialog;
    public static ArrayList<DefaultModel> installments;
    public static ListView installmentList;
    /**
     * Set in onCreate and read by the static showPayDialog when it opens the bank details screen.
     */
    public static String projectId;
    InstalmentStatusAdapter installmentAdapter;
    DefaultModel currentInstallment;
    /**
     * status is "1" while installments remain; amount is the property's remaining total as a
     * string and has to parse as an integer below.
     */
    private String bookingId, amount, status = "";

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setActionBarTitle("Installment Status");

        mainLayout = (LinearLayout) findViewById(R.id.lotMain);
        footerLayout = (LinearLayout) findViewById(R.id.footer);
        installmentList = (ListView) findViewById(R.id.list);
        nextButton = (Button) findViewById(R.id.btnNext);

        populateInstallments();

    }

    private void populateInstallments() {
        installments = new ArrayList<>();
        installments = SpleshScreenActivity.installments;
        currentInstallment = SpleshScreenActivity.runningInstallment;
        if (installments != null) {
            mainLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            installmentAdapter = new InstalmentStatusAdapter(this, installments, currentInstallment);
            installmentList.setAdapter(installmentAdapter);
            // Closes the dialog shown by SingleBookedPropertyActivity's next button; with a null
            // list this line is not reached and that dialog stays up.
            SingleBookedPropertyActivity.progressDialog.dismiss();

            // Only lists longer than 15 rows are scrolled. With status "1" and a current
            // installment id above 10, the row five before that id is selected, so id 14 selects
            // row 9; the id is used directly as a row position. Any other status selects the
            // second-to-last row, row 18 of 20.
            if (installments.size() > 15) {

                if (status.equals("1")) {
                    if (Integer.parseInt(currentInstallment.getIntallmentId()) > 10) {
                        installmentList.setSelection(Integer.parseInt(currentInstallment.getIntallmentId()) - 5);
                    }

                } else {
                    installmentList.setSelection(installments.size() - 2);
                }
            }


            Log.v("AAA", "" + amount);
            // A remaining amount of "0" hides the pay footer; a value with commas or decimals
            // throws NumberFormatException here.
            if (Integer.parseInt(amount) > 0) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
            }

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both checks are repeated at click time: the button does nothing unless money
                    // remains and status is "1".
                    if (Integer.parseInt(amount) > 0) {
                        if (status.equals("1")) {
                            // Each click builds a new request with the booking id, user id, flag
                            // "0", device type and installment id; showPayDialog adds the amount
                            // before submitting.
                            requestModel = new RequestModel();
                            requestModel.setPropertyId(bookingId);
                            requestModel.setUserId(AppConstants.userId);
                            requestModel.setFlag("0");
                            requestModel.setDeviceType(AppConstants.deviceType);
                            requestModel.setInstallmentId(currentInstallment.getIntallmentId());
                            // The dialog is prefilled with the current installment's remaining
                            // amount, not the property's total remaining amount.
                            showPayDialog(SingleInstallmentActivity.this, currentInstallment.getRemainingAmount(), currentInstallment.getInstNo(), requestModel, amount);
                        }
                    }
                }
            });
        } else {
            mainLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        }
    }

    public void setActionBarTitle(String title) {
        View mActionBarTitleView = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        TextView mActionBarTitle = (TextView) mActionBarTitleView.findViewById(R.id.action_bar_title);
        mActionBarTitle.setText(title);
        ImageView logoImage = (ImageView) mActionBarTitleView.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(mActionBarTitleView);
        logoImage.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        LinearLayout backLinear = (LinearLayout) findViewById(R.id.back);
        backLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_installment);
        Intent intent = getIntent();
        bookingId = intent.getStringExtra(AppConstants.propertyIdKey);
        amount = intent.getStringExtra("AMOUNT");
        status = intent.getStringExtra("STATUS");
        projectId = intent.getStringExtra(AppConstants.pmIdKey);
        // The extras must be read before this call, because populateInstallments uses amount and
        // status straight away.
        initViews();
    }

    /**
     * amountEdit holds the amount to pay. The dialog is not cancelable, so back does not close it;
     * here only the close icon and the bank-details branch dismiss it.
     */
    public static void showPayDialog(final Activity activity, String installmentAmount, final String installmentNo,final RequestModel paymentRequest,final String finalAmount) {
        // A new dialog is built on each call and stored in the static field that the close icon
        // and verify button use.
        payDialog = new Dialog(activity);
        payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        payDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        payDialog.setContentView(R.layout.diloag_payinstallment);
        payDialog.setCancelable(false);

        // Static, so the verify listener reads whatever the user has typed.
        amountEdit = (EditText) payDialog.findViewById(R.id.edtEnterOTP);
        amountEdit.setText(installmentAmount);

        ImageView dailogCloseImage = (ImageView) payDialog.findViewById(R.id.imgClose);
        TextView numberText = (TextView) payDialog.findViewById(R.id.txtInstno);
        Button verifyButton = (Button) payDialog.findViewById(R.id.btnVerify);

        numberText.setText("Your Installment No : " + installmentNo+".");

        dailogCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        // Amounts above the payment limit are sent to the bank details screen instead of being submitted
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty text; exactly "0", already paid; a positive number;
                // otherwise text such as "00" or "-5" gets the more-than-zero message. Text that
                // is not an integer throws NumberFormatException. With a limit of 50000, entering
                // 60000 opens bank details and 20000 is submitted.
                if(amountEdit.getText().toString().trim().length() > 0 ){
                    if(amountEdit.getText().toString().equals("0")){
                        AppDialogs.showMessage(activity,AppConstants.appName,"You have already paid this month emi ");
                    }else  if(Integer.parseInt(amountEdit.getText().toString().trim()) > 0){
                        if(Integer.parseInt(amountEdit.getText().toString().trim()) > AppConstants.paymentLimit){
                            Intent intent = new Intent(activity, ProjectBankDetailsActivity.class);
                            // The project id is sent under the property id key.
                            intent.putExtra(AppConstants.propertyIdKey, projectId);
                            activity.startActivity(intent);
                            payDialog.dismiss();
                        }else{
                            paymentRequest.setAmount(amountEdit.getText().toString());
                            new OrderSubmitTask(activity,paymentRequest).execute();
                        }
                    }else{
                        AppDialogs.showMessage(activity,AppConstants.appName,"Please pay more than zero amount.");
                    }
                }else{
                    AppDialogs.showMessage(activity,AppConstants.appName,"Please enter amount.");
                }
            }
        });



        // Sizes the dialog to 93 percent of the display width: 1080 px gives 1080 - 75.6 = 1004.4,
        // cast to 1004, and the height wraps the content. The current attributes are copied first
        // so other window settings keep their values.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(payDialog.getWindow().getAttributes());
        layoutParams.width = (int) (width - (width * 0.07));
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        payDialog.getWindow().setAttributes(layoutParams);
        payDialog.show();
    }
}
