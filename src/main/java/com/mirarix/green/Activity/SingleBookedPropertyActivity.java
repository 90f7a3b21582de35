/*
 * Shows the summary of one booked property. onCreate reads the booking id from the launching
 * intent, wires the views and starts a SingleBookedPropertyTask with a RequestModel.
 * showPropertyDetails fills the screen from a ResponseModel: price lines, installment counts and
 * two pie views of the paid and remaining shares. It also copies the installment list, running
 * installment and payment limit into static fields for the installment screen. The footer button
 * opens SingleInstallmentActivity with the booking id, remaining amount, status and project id,
 * and the request-document row opens RequestDocumentActivity with the booking id. The layouts and
 * the progress dialog are static, and SingleInstallmentActivity dismisses that dialog.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirarix.green.Model.DefaultModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;
import com.mirarix.green.Util.PieView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.CircularProgressDialog;
import com.bumptech.glide.Glide;
import unnamed.AppConstants;
import unnamed.PieAngleAnimation;
import unnamed.SingleBookedPropertyTask;

public class SingleBookedPropertyActivity extends AppCompatActivity {
    /**
     * Static, so these hold the layouts of the most recently created instance until another
     * instance replaces them; showPropertyDetails shows both on a response and hides both on null.
     */
    public static LinearLayout mainLayout, footerLayout;
    public static CircularProgressDialog progressDialog;
    public static RequestModel requestModel;
    /**
     * Remaining amount as the response gives it. It is static, so until a response arrives it
     * holds the value an earlier instance set, or null if none ran.
     */
    public static String amount = null;
    TextView totalSqft, sqftPrice, totalPrice, serviceTax, finalAmount, propertyId, bookingDate;
    TextView title, propertyType, totalAmount, paidInstallments, remainInstallments, paidAmount, remainAmount;
    Button nextButton, bookAnotherButton;
    ImageView propertyImage, arrowImage;
    RelativeLayout paymentOverviewLayout, requestDocumentLayout;
    LinearLayout dataLayout;
    PieView paidPieView, remainingPieView;
    ScrollView scrollView;
    DecimalFormat amountFormat;
    /**
     * status is "1" or "2" once a response is shown and null before that; projectId comes from the
     * response and bookingId from the launching intent.
     */
    private String status, projectId, bookingId;

    private void initViews() {
        // The toolbar has to be the support action bar before getSupportActionBar and
        // setActionBarTitle use it.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setActionBarTitle("Property Summary");

        mainLayout = (LinearLayout) findViewById(R.id.lotMain);
        footerLayout = (LinearLayout) findViewById(R.id.layoutFooter);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        paymentOverviewLayout = (RelativeLayout) findViewById(R.id.loutPaymentOverview);
        requestDocumentLayout = (RelativeLayout) findViewById(R.id.loutRequestDocument);
        dataLayout = (LinearLayout) findViewById(R.id.loutData);

        paidInstallments = (TextView) findViewById(R.id.txtPaidInst);
        remainInstallments = (TextView) findViewById(R.id.txtRemainInst);
        totalAmount = (TextView) findViewById(R.id.txtTotalAmount);
        remainAmount = (TextView) findViewById(R.id.txtRemainAmount1);
        paidAmount = (TextView) findViewById(R.id.txtPaidAmount1);
        bookingDate = (TextView) findViewById(R.id.txtBookingDate);

        title = (TextView) findViewById(R.id.txtTitle);
        propertyType = (TextView) findViewById(R.id.txtPropertyType);
        totalSqft = (TextView) findViewById(R.id.txtTotalsqft);
        propertyId = (TextView) findViewById(R.id.txtPropertyId);
        sqftPrice = (TextView) findViewById(R.id.txtSqftPrice);
        totalPrice = (TextView) findViewById(R.id.txtTotalPricee);
        serviceTax = (TextView) findViewById(R.id.txtServiceTax);
        finalAmount = (TextView) findViewById(R.id.txtFinalAmount);

        nextButton = (Button) findViewById(R.id.btnNext);
        bookAnotherButton = (Button) findViewById(R.id.btnBookAnother);

        propertyImage = (ImageView) findViewById(R.id.imgProperty);
        arrowImage = (ImageView) findViewById(R.id.imgArrow);

        paidPieView = (PieView) findViewById(R.id.pieViewPaid);
        remainingPieView = (PieView) findViewById(R.id.pieViewRemaining);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up across the screen change;
                // SingleInstallmentActivity.populateInstallments dismisses it through this static
                // field once it finds an installment list.
                progressDialog.show();
                Intent intent = new Intent(SingleBookedPropertyActivity.this, SingleInstallmentActivity.class);
                // The installment screen reads these four extras in its onCreate and parses AMOUNT
                // with Integer.parseInt, so the remaining amount must be a plain integer string.
                intent.putExtra(AppConstants.propertyIdKey, bookingId);
                intent.putExtra("AMOUNT", amount);
                intent.putExtra("STATUS", status);
                intent.putExtra(AppConstants.pmIdKey,projectId);
                startActivity(intent);
            }
        });

        requestDocumentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleBookedPropertyActivity.this, RequestDocumentActivity.class);
                intent.putExtra(AppConstants.propertyIdKey, bookingId);
                startActivity(intent);
            }
        });

        // Toggles the payment overview section and scrolls to it
        paymentOverviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The row's selected state records whether the section is open; the arrow is
                // turned 180 degrees while it is open.
                if (paymentOverviewLayout.isSelected()) {
                    v.setSelected(false);
                    dataLayout.setVisibility(View.GONE);
                    arrowImage.setRotation(0);
                    // The scroll is posted so it runs after the visibility change has been laid
                    // out; run at once, fullScroll would still see the old content height.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                } else {
                    v.setSelected(true);
                    dataLayout.setVisibility(View.VISIBLE);
                    arrowImage.setRotation(180);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }

            }
        });
    }

    /**
     * A null response hides the main and footer layouts. Only the first property-details entry is
     * used, so an empty list throws. It also publishes shared state for SingleInstallmentActivity:
     * the installment list, the current installment and AppConstants.paymentLimit.
     */
    public void showPropertyDetails(Activity activity, ResponseModel responseModel) {
        if (responseModel != null) {
            progressDialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            // Read by SingleInstallmentActivity.populateInstallments, which hides its layouts when
            // this list is null.
            SpleshScreenActivity.installments = responseModel.getData().getInstallmentData();


            // showPayDialog compares the entered amount with this limit to choose between
            // submitting and the bank details screen; a non-numeric value throws
            // NumberFormatException here, before any detail is drawn.
            AppConstants.paymentLimit = Integer.parseInt(responseModel.getPaymentLimit());


            ArrayList<DefaultModel> details = responseModel.getData().getPropertyData();
            // Status "1" means installments remain and is the only case where the next screen's
            // pay button acts. When none remain, runningInstallment is not updated and keeps its earlier
            // value.
            if (Integer.parseInt(details.get(0).getRemainingInst()) > 0) {
                status = "1";
                SpleshScreenActivity.runningInstallment = responseModel.getData().getRuningInstallation();
            } else {
                status = "2";
            }

            projectId = details.get(0).getPmId();
            // Kept as received and passed on as the AMOUNT extra; the pie branch below compares it
            // with "0" as a string, so "0.00" counts as nonzero.
            amount = details.get(0).getRemainingAmount();
            bookingDate.setText("Booking Date : " + details.get(0).getBookingDate());
            title.setText(details.get(0).getTitle());
            propertyType.setText("Type : " + details.get(0).getPropertyType());
            propertyId.setText("Property Id : " + details.get(0).getPropertyId());
            totalSqft.setText(details.get(0).getSqureFt());
            // Commas are removed before parsing, so "2,500" becomes 2500.0 and is shown again as
            // "2,500" through amountFormat.
            sqftPrice.setText(AppConstants.rupeeSymbol + " " + amountFormat.format(Double.parseDouble(details.get(0).getSqureFtPrice().replace(",", ""))));
            totalPrice.setText(AppConstants.rupeeSymbol + " " + amountFormat.format(Double.parseDouble(details.get(0).getTotalPrice().replace(",", ""))));
            // Service tax is shown as received, with only a percent sign appended.
            serviceTax.setText(details.get(0).getServiceTax() + " %");
            finalAmount.setText(AppConstants.rupeeSymbol + " " + amountFormat.format(Double.parseDouble(details.get(0).getFinalAmount().replace(",", ""))));
            Glide.with(activity).load(details.get(0).getImgName()).placeholder(R.drawable.loader).error(R.drawable.loader).into(propertyImage);


            totalAmount.setText("Total Amount : " + AppConstants.rupeeSymbol + " " + amountFormat.format(Double.parseDouble(details.get(0).getFinalAmount().replace(",", ""))));

            paidAmount.setText(AppConstants.rupeeSymbol + " " + amountFormat.format(Double.parseDouble(details.get(0).getPaidAmount().replace(",", ""))));
            remainAmount.setText(AppConstants.rupeeSymbol + " " + amountFormat.format(Double.parseDouble(details.get(0).getRemainingAmount().replace(",", ""))));
            paidInstallments.setText("Ins.(Paid): " + details.get(0).getPaidInst());
            remainInstallments.setText("Ins.(Remaining): " + details.get(0).getRemainingInst());

            // Whole percent paid, truncated: 250000 of 1000000 gives 25, and 999 of 1000 gives 99.
            // Both values must be plain integers without commas. A final amount of 0 throws
            // ArithmeticException. They are multiplied as longs, so large amounts do not overflow.
            int percentage = (int) (Long.parseLong(details.get(0).getPaidAmount()) * (100) / Long.parseLong(details.get(0).getFinalAmount()));

            paidPieView.setPercentageBackgroundColor(getResources().getColor(R.color.white));

            Log.v("AAA","+"+percentage);
            // With nothing left to pay, the paid pie gets a gray ring and a white center and no
            // percentage is set on it; a truncated share of 0 paid also sets no percentage and
            // draws it all gray.
            if (amount.equals("0")) {
                paidPieView.setMainBackgroundColor(getResources().getColor(R.color.gray));
                paidPieView.setInnerBackgroundColor(getResources().getColor(R.color.white));
            } else {
                if (String.valueOf(percentage).equals("0")) {
                    Log.v("AAA","true"+percentage);
                    paidPieView.setMainBackgroundColor(getResources().getColor(R.color.gray));
                    paidPieView.setInnerBackgroundColor(getResources().getColor(R.color.gray));
                }else{
                    Log.v("AAA","false"+percentage);
                    paidPieView.setMainBackgroundColor(getResources().getColor(R.color.green));
                    paidPieView.setInnerBackgroundColor(getResources().getColor(R.color.gray));
                    // The paid pie is given the complement of its label: at 25 percent paid it
                    // receives 75 while its text reads "25%".
                    paidPieView.setPercentage(100 - percentage);
                }
            }

            paidPieView.setInnerText(String.valueOf(percentage) + "%");
            paidPieView.setTextColor(getResources().getColor(R.color.green));


            // The remaining pie likewise receives the share paid, 25, while its text reads "75%".
            remainingPieView.setPercentage(percentage);
            remainingPieView.setInnerText(String.valueOf(100 - percentage) + "%");
            remainingPieView.setTextColor(getResources().getColor(R.color.colorPrimary));
            remainingPieView.setInnerBackgroundColor(getResources().getColor(R.color.gray));

            // A remaining share of 0 means fully paid and turns every area gray; 100 means nothing
            // paid and keeps a white percentage area on gray; any other share draws the main area
            // in the primary color.
            if (String.valueOf(100 - percentage).equals("0")) {
                remainingPieView.setMainBackgroundColor(getResources().getColor(R.color.gray));
                remainingPieView.setInnerBackgroundColor(getResources().getColor(R.color.gray));
                remainingPieView.setPercentageBackgroundColor(getResources().getColor(R.color.gray));
            }else if(String.valueOf(100 - percentage).equals("100") ){
                remainingPieView.setMainBackgroundColor(getResources().getColor(R.color.gray));
                remainingPieView.setInnerBackgroundColor(getResources().getColor(R.color.gray));
                remainingPieView.setPercentageBackgroundColor(getResources().getColor(R.color.white));
            }  else {
                remainingPieView.setMainBackgroundColor(getResources().getColor(R.color.colorPrimary));
                remainingPieView.setInnerBackgroundColor(getResources().getColor(R.color.gray));
                remainingPieView.setPercentageBackgroundColor(getResources().getColor(R.color.white));
            }


            // Both pies start animating together, each over 2500 ms.
            PieAngleAnimation paidAnimation = new PieAngleAnimation(paidPieView);
            paidAnimation.setDuration(2500); //This is the duration of the animation in millis
            paidPieView.startAnimation(paidAnimation);

            PieAngleAnimation remainingAnimation = new PieAngleAnimation(remainingPieView);
            remainingAnimation.setDuration(2500); //This is the duration of the animation in millis
            remainingPieView.startAnimation(remainingAnimation);


        } else {
            mainLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        }
    }

    public void setActionBarTitle(String headerTitle) {
        // The view is inflated without a parent and then installed as the action bar's custom
        // view; R.id.back is looked up from the whole window afterwards, and tapping it finishes
        // the screen.
        View mActionBarTitleView = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        TextView mActionBarTitle = (TextView) mActionBarTitleView.findViewById(R.id.action_bar_title);
        mActionBarTitle.setText(headerTitle);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_booked_property);
        Intent intent = getIntent();
        // The booking id serves both as the request's property id and as the id forwarded to the
        // next screens.
        bookingId = intent.getStringExtra(AppConstants.propertyIdKey);
        initViews();

        // The request carries the booking id as its property id and AppConstants.userId as its
        // user id.
        requestModel = new RequestModel();
        requestModel.setUserId(AppConstants.userId);
        requestModel.setPropertyId(bookingId);
        new SingleBookedPropertyTask(this, requestModel).execute();
        // Locale.US gives a comma for grouping and a dot for decimals. DecimalFormat uses only the
        // interval after the pattern's last comma, so digits group in threes: 1234567 becomes
        // "1,234,567". With no fraction digits in the pattern, values round to whole numbers, half
        // to even, so 2.5 shows as "2".
        amountFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        amountFormat.applyPattern("#,##,##,###");
    }
}
