/*
 * Runs a payment page in a WebView and hands control back to the app when that page calls a
 * JavaScript bridge. onCreate reads the URL and order id from the intent extras, enables
 * JavaScript, adds the bridge named "Android" and starts the load. It then shows a progress
 * dialog, which the WebViewClient dismisses once a page starts or finishes. Every page start and
 * finish records its URL in currentPageUrl, and the bridge compares that URL's scheme, host and
 * port with the payment URL before it opens the order summary. Back presses become a
 * cancel-confirmation dialog.
 */
package com.mirarix.green.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.R;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.CircularProgressDialog;

public class OrderProcessActivity extends AppCompatActivity {

    private WebView webView;
    CircularProgressDialog progressDialog;
    private String paymentUrl;
    private String orderId;
    /**
     * Written by WebViewClient callbacks on the main thread and read by the bridge, whose methods
     * the WebView calls on a different thread; volatile makes the latest write visible there.
     */
    private volatile String currentPageUrl;
    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupActionBar("Complete Your Payment");

        paymentUrl =getIntent().getExtras().getString("URL");
        orderId =getIntent().getExtras().getString("ORDERID");
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Pages reach this object as window.Android, and script can call only methods marked
        // @JavascriptInterface, here redirectOrderSummary.
        webView.addJavascriptInterface(new OrderSummaryBridge(this), "Android");

        //set Web View Client
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // keep every page inside this WebView
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentPageUrl = url;
                webView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentPageUrl = url;
                webView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
        webView.loadUrl(paymentUrl);
    }
    /**
     * Returns true only when both URLs are non-null, share scheme and host (compared
     * case-insensitively) and have equal ports; the path is not compared. Uri.getPort gives -1
     * when no port is written, so a page URL with an explicit 443 does not match a payment URL
     * that leaves the port out. A payment URL without a scheme or host fails every check.
     */
    private boolean isFromPaymentOrigin(String pageUrl) {
        if (paymentUrl == null || pageUrl == null) {
            return false;
        }
        Uri expected = Uri.parse(paymentUrl);
        Uri actual = Uri.parse(pageUrl);
        return expected.getScheme() != null && expected.getScheme().equalsIgnoreCase(actual.getScheme())
                && expected.getHost() != null && expected.getHost().equalsIgnoreCase(actual.getHost())
                && expected.getPort() == actual.getPort();
    }
    public class OrderSummaryBridge{
        Context context;
        OrderSummaryBridge(Context context){
            this.context=context;
        }
        @JavascriptInterface
        public void redirectOrderSummary(String userId,String orderId){
            // Ignores the call unless the last started or finished page is on the payment URL's
            // origin. Before any page has started, currentPageUrl is null and the call is dropped.
            if(!isFromPaymentOrigin(currentPageUrl)){
                return;
            }
            // userId and orderId come from the page's script, not from this activity's own orderId
            // field; fromKey tells the next screen the order was just added.
            Intent intent =new Intent(OrderProcessActivity.this,SingleOrderHistoryActivity.class);
            intent.putExtra(AppConstants.userIdKey,userId);
            intent.putExtra(AppConstants.orderIdKey,orderId);
            intent.putExtra(AppConstants.fromKey,"AddOrder");
            startActivity(intent);
        }
    }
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
             // Sends the toolbar back button through the same confirmation as the hardware back
             // key.
             onBackPressed();
            }
        });
    }
    @Override
    public void onBackPressed(){
        AppDialogs.showOrderConfirmDialog(this,"Cancel Transaction","Pressing back would cancel your current transaction.\n proceed to cancel",orderId);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_process);
        setupViews();
        // Created after setupViews has already called loadUrl. The page callbacks run later on the
        // main thread, after onCreate returns, so progressDialog is assigned by the time they
        // dismiss it.
        progressDialog=new CircularProgressDialog(this);
        progressDialog.show();
    }
}
