/*
 * Loads a PDF URL into a WebView and lets the user save a copy of the file. onCreate reads the URL
 * into the static pdfUrl and then calls initViews before loadDocument. initViews builds the
 * toolbar, and through setActionBarTitle it also captures the download text that loadDocument
 * later wires up. When online, loadDocument starts the viewer and switches the main layout's
 * visibility as pages start and finish. A tap on the download text checks the storage permission
 * on API 23 and later, asking with request code 7; onRequestPermissionsResult resumes the download
 * once the permission is granted, and downloadPdf hands the target file to FileDownloadTask.
 */
package com.mirarix.green.Activity;

import android.Manifest;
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
import android.widget.TextView;

import com.mirarix.green.R;

import java.io.File;
import java.io.IOException;

import unnamed.AppDialogs;
import unnamed.AppConstants;
import unnamed.CircularProgressDialog;
import unnamed.FileDownloadTask;

/**
 * Shows the PDF whose URL arrives in the intent inside a WebView through the Google Docs viewer,
 * and offers a download to external storage. onCreate assigns the static progressDialog before
 * loadDocument dismisses it.
 */
public class DocumentPDfActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * Static and reassigned from the intent on every onCreate. It is null when the extra is
     * absent, and then loadDocument does nothing.
     */
    public static String pdfUrl;
    public static CircularProgressDialog progressDialog;
    public static LinearLayout mainLayout;
    /**
     * Assigned in setActionBarTitle from the inflated custom bar, so it stays null until initViews
     * has run.
     */
    TextView downloadText;

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setActionBarTitle("Document");
        mainLayout = (LinearLayout) findViewById(R.id.lotMain);
        webView = (WebView) findViewById(R.id.webkit);
        webView.getSettings().setJavaScriptEnabled(true);
    }
    public void setActionBarTitle(String title) {
        LayoutInflater inflator = LayoutInflater.from(this);
        // actionbar2 is the bar layout that carries the download text; the other screens here
        // inflate the plain actionbar layout.
        View customView = inflator.inflate(R.layout.actionbar2, null);
        TextView actionBarTitle = (TextView) customView.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(title);
        downloadText = (TextView)customView.findViewById(R.id.txtDownload);
        ImageView imageView= (ImageView) customView.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(customView);
        imageView.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        // Looked up on the activity after setCustomView has attached the bar; tapping it closes
        // the screen.
        LinearLayout back= (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Creates the target folder and an empty, timestamped file first, then starts FileDownloadTask
     * with both when the network is up.
     */
    public void downloadPdf(String url) {
        String RootPath = Environment.getExternalStorageDirectory().toString();


        //creating directory
        File directory;
        directory = new File(RootPath, "Example Estates");
        // mkdir returns false when the folder already exists, and that result is ignored, so
        // repeated downloads reuse the same folder.
        directory.mkdir();
        //creating file
        File pdfFile = new File(directory, "DOCUMENT " + System.currentTimeMillis() + ".pdf");
        try {
            pdfFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (AppDialogs.hasConnectedNetwork(this)) {
            //EXECUTE TASK
            new FileDownloadTask(DocumentPDfActivity.this, url, pdfFile, directory).execute();
        } else {
            AppDialogs.showMessage(this, AppConstants.appName, AppConstants.noConnectionMessage);
        }
    }
    /**
     * Must run after progressDialog and downloadText are assigned. With a null pdfUrl it changes
     * nothing on screen.
     */
    public void loadDocument() {
        if (pdfUrl != null) {
            progressDialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);

            if (AppDialogs.hasConnectedNetwork(this)) {
                downloadText.setVisibility(View.VISIBLE);
                // Uri.encode escapes characters such as & and ? in pdfUrl, so the whole address
                // stays inside the viewer's url parameter instead of splitting into extra query
                // parameters.
                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfUrl));
                Log.v("AAA","URL "+pdfUrl);
                // While a page loads, the main layout is hidden; it is shown again when loading
                // finishes.
                webView.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        progressDialog.dismiss();
                        mainLayout.setVisibility(View.VISIBLE);
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        progressDialog.dismiss();
                        mainLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Links followed inside the viewer stay in this WebView. Returning true
                        // tells the WebView that the app has handled the navigation itself, and
                        // onPageStarted dismisses the dialog again.
                        progressDialog.show();
                        view.loadUrl(url);
                        return true;
                    }
                });
                downloadText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank URL makes the tap do nothing.
                        if (pdfUrl.trim().length() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    // Request code 7 is the code that onRequestPermissionsResult
                                    // matches in order to continue the download.
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                                } else if (AppDialogs.hasConnectedNetwork(DocumentPDfActivity.this)) {
                                    downloadPdf(pdfUrl);
                                } else {
                                    AppDialogs.showMessage(DocumentPDfActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                                }
                            } else {
                                // Before API 23 the storage permission is granted at install time,
                                // so no runtime check is made.
                                if (AppDialogs.hasConnectedNetwork(DocumentPDfActivity.this)) {
                                    downloadPdf(pdfUrl);
                                } else {
                                    AppDialogs.showMessage(DocumentPDfActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                                }
                            }
                        }
                    }
                });
            } else {
                // When offline, the content is hidden and neither the viewer nor the download
                // handler is set up.
                mainLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_pdf);
        pdfUrl = getIntent().getStringExtra(AppConstants.pdfUrlKey);
        progressDialog = new CircularProgressDialog(this);
        initViews();
        loadDocument();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is cancelled, or a denial leaves the download
        // unstarted.
        if (7 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadPdf(pdfUrl);
            }
            return;
        } else {
            AppDialogs.showMessage(this, AppConstants.appName, "permission denied.");
        }
    }
}
