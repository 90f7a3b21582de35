/*
 * Shows an order's invoice PDF in a WebView and lets the user save a copy to external storage.
 * onCreate reads the id or URL, a status and a title from the intent extras. It then either starts
 * InvoiceLoadTask with a RequestModel or calls showInvoice directly with a ResponseModel that
 * holds the URL. showInvoice loads the viewer page, installs a WebViewClient that switches between
 * the progress bar and the content, and wires the download button. The button and
 * onRequestPermissionsResult both end in downloadPdf, which creates a timestamped file and hands
 * it to FileDownloadTask.
 */
package com.mirarix.green.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import java.io.File;
import java.io.IOException;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.FileDownloadTask;
import unnamed.InvoiceLoadTask;

public class InvoiceActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * These are static, so every instance shares them and they keep their values after the screen
     * closes. pdfUrl is the trimmed URL most recently passed to showInvoice, and both the download
     * click and the permission callback read it.
     */
    public static String pdfUrl, invoiceId, status, title;
    public static LinearLayout mainLayout;
    public static ProgressBar progressBar;

    /**
     * Found in the custom action bar view inside setupActionBar, not in the activity layout, so it
     * is null until initViews has run.
     */
    TextView downloadButton;

    public static RequestModel requestModel;

    /**
     * title must already be read from the extras, because setupActionBar uses it; onCreate reads
     * the extras before calling this. The screen starts with the spinner visible and the content
     * hidden until an invoice is shown.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupActionBar(title);
        progressBar = (ProgressBar) findViewById(R.id.prbbar);
        mainLayout = (LinearLayout) findViewById(R.id.lotMain);
        webView = (WebView) findViewById(R.id.webkit);
        webView.getSettings().setJavaScriptEnabled(true);
        progressBar.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * The activity parameter is not used; every view call goes through this instance. A null
     * response leaves the loading state that initViews set. A response whose invoice URL is null
     * throws on trim.
     */
    public void showInvoice(Activity activity, ResponseModel responseModel) {
        if (responseModel != null) {
            progressBar.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            pdfUrl = responseModel.getInvoiceUrl().trim();
            Log.v("pdfurlRRRR", pdfUrl);
            if (AppDialogs.hasConnectedNetwork(this)) {
                downloadButton.setVisibility(View.VISIBLE);
                // The PDF is shown through the Google Docs viewer
                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfUrl));
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        progressBar.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressBar.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                    }
                });
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                            }
                            else {
                                if (AppDialogs.hasConnectedNetwork(InvoiceActivity.this)) {
                                    downloadPdf(pdfUrl);
                                }
                                else {
                                    AppDialogs.showMessage(InvoiceActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                                }
                            }
                        } else {
                            if (AppDialogs.hasConnectedNetwork(InvoiceActivity.this)) {
                                downloadPdf(pdfUrl);
                            }
                            else {
                                AppDialogs.showMessage(InvoiceActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                            }
                        }
                    }
                });
                // Also asked once as soon as the invoice is shown. Request code 8 is not the
                // download's 7, so granting this prompt downloads nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
                    }
                }
            }
            else {
                progressBar.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the custom action bar with the title and a hidden download button. setCustomView adds
     * that view to the window, so the later findViewById for R.id.back can find the back layout in
     * it.
     */
    public void setupActionBar(String headerTitle) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View viewCustomActionBar = mInflater.inflate(R.layout.actionbar2, null);
        TextView txtCustomFont = (TextView) viewCustomActionBar.findViewById(R.id.action_bar_title);
        txtCustomFont.setText(headerTitle);
        downloadButton = (TextView) viewCustomActionBar.findViewById(R.id.txtDownload);
        downloadButton.setVisibility(View.GONE);
        ImageView appLogo = (ImageView) viewCustomActionBar.findViewById(R.id.imgAppLogo);

        getSupportActionBar().setCustomView(viewCustomActionBar);
        appLogo.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        LinearLayout layoutBack = (LinearLayout) findViewById(R.id.back);

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Saves into a folder named "Sample Store" at the external storage root. The result of mkdir
     * is ignored, so a folder that already exists is fine. The name carries the current time in
     * milliseconds, for example INVOICE1700000000000.pdf. If creating the empty file fails, this
     * is only logged, and the download task still gets the same destination.
     */
    public void downloadPdf(String url) {
        String root = Environment.getExternalStorageDirectory().toString();

        File myDir = new File(root, "Sample Store");
        myDir.mkdir();
        File destination = new File(myDir, "INVOICE" + System.currentTimeMillis() + ".pdf");
        try {
            destination.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (AppDialogs.hasConnectedNetwork(InvoiceActivity.this)) {
            new FileDownloadTask(InvoiceActivity.this, url, destination, myDir).execute();
        }
        else {
            AppDialogs.showMessage(InvoiceActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with them.
        invoiceId = getIntent().getExtras().getString(AppConstants.orderIdKey);
        status = getIntent().getExtras().getString("STATUS");
        title = getIntent().getExtras().getString("TITLE");
        initViews();
        // A status other than "1" or "2" starts nothing and leaves the spinner showing. A null
        // status throws here.
        if (AppDialogs.hasConnectedNetwork(this)) {
            // "1": the invoice is requested by order id, "2": the extra already holds the invoice URL
            if (status.equals("1")) {
                requestModel = new RequestModel();
                requestModel.setUserId(AppConstants.userId);
                requestModel.setOrderId(invoiceId);
                new InvoiceLoadTask(InvoiceActivity.this, requestModel).execute();
            }
            else if (status.equals("2")) {
                ResponseModel responseModel = new ResponseModel();
                responseModel.setInvoiceUrl(invoiceId);
                showInvoice(InvoiceActivity.this, responseModel);
            }
        }
        else {
            AppDialogs.showMessage(InvoiceActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        switch (requestCode) {
            case 7: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadPdf(pdfUrl);
                }
            }
            break;
            case 8: // asked on showing the invoice: nothing to download yet
                break;
            default:
                Toast.makeText(this, "permission denied.", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
