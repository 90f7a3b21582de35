/*
 * Sends the filter values from a RequestModel, with the token and a fixed page number, to the
 * order listing endpoint off the UI thread and routes the reply. onPreExecute shows the progress
 * dialog, doInBackground calls sendRequest, and onPostExecute passes the String to handleResponse,
 * which saves the returned token on success and sends the user to the splash screen when the
 * session has expired. A failed request and an unreadable reply both end in the timeout message.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.TransactionHistoryFragment;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * Requests the order listing filtered by user, date range, property and price range. On success it
 * hands the result to TransactionHistoryFragment and closes this activity.
 */
public class TransactionFilterTask extends AsyncTask {
    private Activity activity;
    /**
     * Read only in sendRequest; its getters supply the user id, date range, property id and price
     * range, each sent as returned.
     */
    private RequestModel request;
    private String response = "";
    private CircularProgressDialog loadingDialog;

    public TransactionFilterTask(Activity activity, RequestModel request) {
        super();
        this.activity = activity;
        this.request = request;
        // Built with the activity, so the task must be created while that activity is alive; it is
        // shown in onPreExecute.
        loadingDialog = new CircularProgressDialog(activity);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on a background thread; params is ignored and the form is built from the fields.
        return sendRequest();
    }

    protected String sendRequest(String... params) {
        try {
            ArrayList nameValuePairs = new ArrayList();
            // A blank or whitespace-only stored token falls back to AppConstants.defaultToken.
            if (AppDialogs.getToken(activity).trim().length() > 0) {
                nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            } else {
                nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
            }
            // The page is fixed at "1", so this task always fetches the first page whatever the
            // request holds.
            nameValuePairs.add(new BasicNameValuePair(AppConstants.pageNoKey, "1"));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.userIdKey, request.getUserId()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.fromDateKey, request.getFromDate()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.toDateKey, request.getToDate()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.propertyIdKey, request.getPropertyId()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.minPriceKey, request.getMinPrice()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.maxPriceKey, request.getMaxPrice()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.orderListingEndpoint);
            httpPost.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs);
            httpPost.setEntity(entity);
            // Blocks until the server replies or fails; a timeout or I/O error drops into the
            // catch below.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();
            if (inputStream != null)
                response = AppDialogs.readStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure handleResponse gets an empty string instead of a partial body.
            response = "";
        }
        return response;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Object result) {
        handleResponse((String) result);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String response) {
        super.onPostExecute(response);
        try {
            // An empty response string parses to null, so getStatus() throws and the catch below
            // shows AppConstants.timeoutMessage.
            ResponseModel responseModel = new Gson().fromJson(response, ResponseModel.class);
            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                // The token is saved before the history is shown, whatever showHistory then does.
                AppDialogs.saveToken(activity, responseModel.getToken());
                // showHistory receives the activity before finish() is called on it. "2" is passed
                // through as given.
                TransactionHistoryFragment.showHistory(activity, responseModel, "2");
                // The activity is closed only on success. On the other statuses it stays open, so
                // the message dialog has a window to show in.
                activity.finish();
            } else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                // The server's message is shown and the screen is not closed.
                AppDialogs.showMessage(activity, AppConstants.appName, responseModel.getMessage());
            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                // finishAffinity comes first, so the splash screen starts with the task's old
                // screens closed and Back cannot return to them.
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
            // right away.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }
        // This is outside the try, so the dialog is dismissed on every outcome, including after
        // finish() on success.
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before doInBackground starts, so it covers the whole request.
        loadingDialog.show();
    }
}
