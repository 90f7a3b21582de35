/*
 * Shows one order's payment summary. onCreate reads the user id, order number and source from the
 * launching intent, binds the views, then starts FetchOrderTask with a request of type "0".
 * showOrderDetails fills the views from the first entry of the response's order data, or shows the
 * not-found layout when the response is null. When that entry's status equals the processing
 * status, it starts OrderStatusTask with a request of type "1" for the same order. navigateBack
 * either just finishes or reopens MainActivity on start tab 2, depending on the source extra.
 */
package com.mirarix.green.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.AppConstants;
import unnamed.CircularProgressDialog;
import unnamed.FetchOrderTask;
import com.bumptech.glide.Glide;
import unnamed.OrderStatusTask;

public class SingleOrderHistoryActivity extends AppCompatActivity {

    /**
     * The public fields are static so the static layout switch can reach them. Each new instance's
     * initViews overwrites them, so they always point at the latest instance's views. The order's
     * own views are this instance's.
     */
    public static CircularProgressDialog progressDialog;
    public static RequestModel request;
    public static LinearLayout mainLayout, notFoundLayout, noDataLayout;
    private LinearLayout summaryLayout, waitingLayout, paymentDetailLayout, invoiceLayout;
    private TextView orderStatus, orderId, orderIdSub, valueAmount, orderDate, orderDateSub,
            orderAmount, orderTotal, orderTotalSub, title, waitingText, paymentType, transactionLabel,
            transactionNumber, statusText, paymentDetailLabel;
    ImageView propertyImage;
    public static ResponseModel response=new ResponseModel();
    private Button bookAnotherButton;
    private String userId, orderNumber, source;

    /**
     * Hides all three page layouts and then shows activeLayout, so passing one of them leaves it
     * the only visible one. The static layouts must already be assigned by initViews.
     */
    public static void showLayoutOnly(LinearLayout activeLayout) {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        activeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout. It
     * also assigns the static layouts that showLayoutOnly and hideAllLayouts use.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // setupActionBar calls getSupportActionBar, so it has to follow setSupportActionBar above.
        setupActionBar("Order Summary");
        mainLayout = (LinearLayout) findViewById(R.id.loutMain);
        notFoundLayout = (LinearLayout) findViewById(R.id.loutNotfound);
        noDataLayout = (LinearLayout) findViewById(R.id.loutNodataload);
        bookAnotherButton = (Button) findViewById(R.id.btnBookAnother);
        transactionLabel = (TextView) findViewById(R.id.txtDCTransactionLabel);
        transactionNumber = (TextView) findViewById(R.id.txtDCTransactionNumber);
        orderStatus = (TextView) findViewById(R.id.txtOrderStatus);
        orderTotalSub = (TextView) findViewById(R.id.txtOrderTotalsub);
        orderIdSub = (TextView) findViewById(R.id.txtOrderIdsub);
        orderId = (TextView) findViewById(R.id.txtOrderId);
        valueAmount = (TextView) findViewById(R.id.txtValueAmount);
        orderDate = (TextView) findViewById(R.id.txtOrderDate);
        orderDateSub = (TextView) findViewById(R.id.txtOrderDatesub);
        paymentType = (TextView) findViewById(R.id.txtPaymentType);
        paymentDetailLabel = (TextView) findViewById(R.id.txtPaymentDetaillabel);
        summaryLayout = (LinearLayout) findViewById(R.id.layoutSummary);
        waitingLayout = (LinearLayout) findViewById(R.id.layoutWaiting);
        paymentDetailLayout = (LinearLayout) findViewById(R.id.layoutPaymentDetail);
        orderAmount = (TextView) findViewById(R.id.txtOrderAmount);
        orderTotal = (TextView) findViewById(R.id.txtOrderTotal);
        title = (TextView) findViewById(R.id.txtTitle);
        waitingText = (TextView) findViewById(R.id.txtwaiting);
        statusText = (TextView) findViewById(R.id.txtStatus);
        invoiceLayout = (LinearLayout) findViewById(R.id.layoutInvoice);
        propertyImage = (ImageView) findViewById(R.id.imgProperty);
        // All page layouts start hidden until the fetch result picks one. This call needs the
        // static layouts assigned just above.
        hideAllLayouts();
        // Sets MainActivity to open start tab 2 with no menu row selected and refreshes its
        // sliding menu. finishAffinity then closes this activity and those below it in the task.
        // This matches the non-"UpdateOrder" path of navigateBack.
        bookAnotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.openTabOnStart=true;
                AppConstants.startTab=2;
                AppConstants.selectedMenuRow=-1;
                MainActivity.slidingMenu.refreshMenu();
                Intent intent = new Intent(SingleOrderHistoryActivity.this, MainActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        });
        // Opens the invoice for the order number from the launching intent, passing status "1" and
        // title "Invoice" as extras.
        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SingleOrderHistoryActivity.this, InvoiceActivity.class);
                intent.putExtra(AppConstants.orderIdKey, orderNumber);
                intent.putExtra("STATUS", "1");
                intent.putExtra("TITLE", "Invoice");
                startActivity(intent);
            }
        });
    }

    /**
     * Stores the response in the static field even when it is null. Only getOrderData().get(0) is
     * read, so any further entries are ignored. act supplies the Glide context and the resources
     * for the text colours.
     */
    public void showOrderDetails(Activity act, ResponseModel responseModel) {
        response=responseModel;
        if (responseModel != null) {
            progressDialog.dismiss();
            showLayoutOnly(mainLayout);
            // For example, amount 500 and payment status "Success" give "Payment of ", then the
            // rupee symbol, then " 500 Success!".
            orderStatus.setText("Payment of " + AppConstants.rupeeSymbol + " " + responseModel.getOrderData().get(0).getAmount() + " " + responseModel.getOrderData().get(0).getPaymentStatus()+"!");
            // The header id keeps a leading space, while orderIdSub below shows the trimmed id.
            orderId.setText(" "+responseModel.getOrderData().get(0).getOrderId());
            orderDate.setText(responseModel.getOrderData().get(0).getOrderDate());
            valueAmount.setText(AppConstants.rupeeSymbol + " " + responseModel.getOrderData().get(0).getAmount());
            orderAmount.setText(AppConstants.rupeeSymbol + " " + responseModel.getOrderData().get(0).getAmount());
            // A blank or whitespace-only bank transaction id shows a dash placeholder instead.
            // trim is called on the value, so it has to be non-null.
            if(responseModel.getOrderData().get(0).getBankTransactionId().trim().length()>0){
                transactionNumber.setText(responseModel.getOrderData().get(0).getBankTransactionId());
            } else{
                transactionNumber.setText("-   ");
            }
            title.setText(responseModel.getOrderData().get(0).getTitle().trim());
            orderIdSub.setText(responseModel.getOrderData().get(0).getOrderId().trim());
            orderDateSub.setText(responseModel.getOrderData().get(0).getOrderDate().trim());
            orderTotalSub.setText(AppConstants.rupeeSymbol + " " + responseModel.getOrderData().get(0).getTotalAmount());
            // Glide loads the image URL asynchronously and shows the loader drawable both while
            // loading and on error.
            Glide.with(act).load(responseModel.getOrderData().get(0).getImage()).placeholder(R.drawable.loader).error(R.drawable.loader).into(propertyImage);
            if(responseModel.getOrderData().get(0).getPaymentMethod().trim().length()>0){
                paymentType.setText(responseModel.getOrderData().get(0).getPaymentMethod().trim());
            } else{
                paymentType.setText("-    ");
            }
            // The three status checks are independent ifs. Processing shows the waiting row and
            // hides statusText, while paid and failed show a coloured label and hide the waiting
            // row. A status that matches none leaves both views as the layout defines them.
            if (responseModel.getOrderData().get(0).getStatus().equals(AppConstants.orderStatusProcessing)) {
                waitingLayout.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                waitingText.setBackgroundResource(R.drawable.order_status_processing);
                waitingText.setTextColor(act.getResources().getColor(R.color.white));
            }
            if (responseModel.getOrderData().get(0).getStatus().equals(AppConstants.orderStatusPaid)) {
                statusText.setText("SUCCESS");
                statusText.setVisibility(View.VISIBLE);
                statusText.setBackgroundResource(R.drawable.order_status_success);
                statusText.setTextColor(act.getResources().getColor(R.color.white));
                waitingLayout.setVisibility(View.GONE);
            }
            if (responseModel.getOrderData().get(0).getStatus().equals(AppConstants.orderStatusFailed)) {
                statusText.setText("FAILD");
                statusText.setVisibility(View.VISIBLE);
                statusText.setBackgroundResource(R.drawable.fail_order_status);
                statusText.setTextColor(act.getResources().getColor(R.color.white));
                waitingLayout.setVisibility(View.GONE);
            }
            // a pending order is polled again for its status
            if (responseModel.getOrderData().get(0).getStatus().equals(AppConstants.orderStatusProcessing)) {
                // Overwrites the static request with the global AppConstants.userId, not the
                // intent's userId, and request type "1". This activity is passed to the task.
                request = new RequestModel();
                request.setUserId(AppConstants.userId);
                request.setOrderId(orderNumber);
                request.setRequestType("1");
                new OrderStatusTask(this, request).execute();
            }
        } else {
            // A null response shows only the not-found layout.
            showLayoutOnly(notFoundLayout);
        }
    }

    /**
     * Inflates the custom action bar with the given title and a white back arrow. The back view is
     * looked up in the activity's hierarchy after setCustomView has attached the inflated view.
     */
    public void setupActionBar(String title) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View customActionBarView = inflater.inflate(R.layout.actionbar, null);
        TextView titleView = (TextView) customActionBarView.findViewById(R.id.action_bar_title);
        titleView.setText(title);
        ImageView appLogo = (ImageView) customActionBarView.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(customActionBarView);
        appLogo.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        LinearLayout back = ((LinearLayout) findViewById(R.id.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });
    }

    /**
     * Does the same hiding as showLayoutOnly but shows nothing afterwards.
     */
    public void hideAllLayouts() {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_order_history);
        Intent intent = getIntent();
        userId = intent.getStringExtra(AppConstants.userIdKey);
        orderNumber = intent.getStringExtra(AppConstants.orderIdKey);
        source = intent.getStringExtra(AppConstants.fromKey);
        initViews();
        // The fetch request carries the intent's user id and type "0". The separate "1" argument
        // is handled inside FetchOrderTask.
        request = new RequestModel();
        request.setUserId(userId);
        request.setOrderId(orderNumber);
        request.setRequestType("0");
        new FetchOrderTask(this, request, "1").execute();
    }

    @Override
    public void onBackPressed() {
        // navigateBack runs first, and super.onBackPressed then finishes this activity as usual.
        navigateBack();
        super.onBackPressed();
    }

    /**
     * source comes from the fromKey extra, and equals is called on it, so that extra must be
     * present. For "UpdateOrder" the activity only finishes; runOnUiThread runs the runnable at
     * once when already on the UI thread. Any other source resets MainActivity to start tab 2, as
     * the book-another button does.
     */
    public void navigateBack() {
        if (source.equals("UpdateOrder")) {
            runOnUiThread(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void run() {
                    finish();
                }
            });
        } else {
            AppConstants.openTabOnStart=true;
            AppConstants.startTab=2;
            AppConstants.selectedMenuRow=-1;
            MainActivity.slidingMenu.refreshMenu();
            Intent intent = new Intent(SingleOrderHistoryActivity.this, MainActivity.class);
            startActivity(intent);
            finishAffinity();
        }
    }
}
