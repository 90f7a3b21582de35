/*
 * Posts the token, user id, date range and property id to the all-invoice endpoint in the
 * background, then opens InvoiceActivity for the invoice the server returns. The constructor
 * builds a progress dialog that onPreExecute shows. doInBackground runs sendRequest off the UI
 * thread, and handleResponse, called from onPostExecute, reads the JSON reply and dismisses the
 * dialog at the end. On success, the returned invoice URL travels to the new screen as an intent
 * extra and the current activity finishes. A failure status shows the server message, and an
 * expired session restarts at the splash screen. Request and parse errors show the timeout
 * message.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.InvoiceActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * Task to request invoice details from the server and open the invoice screen.
 */

public class InvoiceOpenTask extends AsyncTask {

    /**
     * Used for the token lookup and as the origin of the new screen; unlike the load task, it
     * needs no particular activity type.
     */
    private Activity activity;
    private RequestModel request;
    /**
     * Stays "" if the stream is null or the request fails.
     */
    private String response = "";
    private CircularProgressDialog dialog;

    public InvoiceOpenTask(Activity activity, RequestModel request) {
        this.activity = activity;
        this.request = request;
        dialog = new CircularProgressDialog(activity);
    }

    protected String sendRequest(String... params) {
        try {
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            // Sends the stored token when it has non-space characters, otherwise
            // AppConstants.defaultToken. A null token makes trim throw, and the request is then
            // treated as failed.
            if (AppDialogs.getToken(activity).trim().length()>0){
                nameValuePairList.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            }else {
                nameValuePairList.add(new BasicNameValuePair(AppConstants.tokenKey , AppConstants.defaultToken));
            }
            nameValuePairList.add(new BasicNameValuePair(AppConstants.userIdKey, request.getUserId()));
            // The dates are sent exactly as RequestModel returns them; no formatting happens here.
            nameValuePairList.add(new BasicNameValuePair(AppConstants.fromDateKey, request.getFromDate()));
            nameValuePairList.add(new BasicNameValuePair(AppConstants.toDateKey, request.getToDate()));
            nameValuePairList.add(new BasicNameValuePair(AppConstants.propertyIdKey, request.getPropertyId()));
            HttpClient client = new DefaultHttpClient();
            // Targets allInvoiceEndpoint rather than the single-invoice endpoint used by
            // InvoiceLoadTask.
            HttpPost post = new HttpPost(AppConstants.baseUrl + AppConstants.allInvoiceEndpoint);
            post.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairList));
            HttpResponse httpResponse = client.execute(post);
            InputStream inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null) {
                response = AppDialogs.readStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An empty body makes Gson return null in handleResponse, which routes the failure to
            // the timeout message.
            response = "";
        }
        return response;
    }

    /**
     * Method is used to handle the response of the server
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String result) {
        super.onPostExecute(result);
        try {
            // Malformed JSON throws here, and a null model throws on getStatus; both reach the
            // catch below.
            ResponseModel responseModel = new Gson().fromJson(result, ResponseModel.class);
            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                // Saves the refreshed token before leaving this screen, so the opened screen's own
                // requests use it.
                AppDialogs.saveToken(activity, responseModel.getToken());
                Intent intent = new Intent(activity, InvoiceActivity.class);
                // The invoice URL is stored under orderIdKey, so InvoiceActivity reads it with
                // that key. TITLE and STATUS are fixed values for every invoice opened this way.
                intent.putExtra(AppConstants.orderIdKey,responseModel.getInvoiceUrl());
                intent.putExtra("TITLE","Invoice");
                intent.putExtra("STATUS","2");
                activity.startActivity(intent);
                // Finishing after startActivity removes the current screen, so Back from the
                // invoice skips it.
                activity.finish();
            } else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName, responseModel.getMessage());
            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                // Clears this activity and those below it in the task before the splash screen
                // starts.
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Posts the timeout message to the UI thread as a separate step after the catch.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }
        // Dismisses the dialog for every outcome; an unrecognised status reaches only this line.
        dialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute arguments are unused; the form values all come from the RequestModel.
        return sendRequest();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground returns sendRequest's String.
        handleResponse((String) result);
    }

    /**
     * This method will run before executing the task.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }
}
