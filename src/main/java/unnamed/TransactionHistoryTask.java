/*
 * Loads one page of order history with filters and passes it to TransactionHistoryFragment. Each
 * task makes and owns its dialog, and onPreExecute shows it only while the activity is not
 * finishing. postRequest posts the token plus user id, page number, date range, property id and
 * price range to the order-listing endpoint. On success, handleResponse saves the token, stores
 * the server's price bounds in static AppConstants fields and calls showHistory with the caller's
 * mode. A failure status shows the not-found layout, an exception shows the no-data layout, and
 * session expiry restarts at the splash screen.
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
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class TransactionHistoryTask extends AsyncTask {

    private Activity activity;
    private RequestModel request;
    private String responseBody = "";
    /**
     * Not read by the request; it is passed unchanged to TransactionHistoryFragment.showHistory on
     * success.
     */
    String mode;
    /** Each task shows and dismisses its own dialog. */
    public CircularProgressDialog progressDialog;

    /**
     * The dialog is created here but shown only in onPreExecute, and only if the activity is not
     * already finishing.
     */
    public TransactionHistoryTask(Activity activity, RequestModel request, String mode) {
        this.activity = activity;
        this.request = request;
        this.mode = mode;
        progressDialog = new CircularProgressDialog(activity);
    }

    protected String postRequest(String... params) {
        List<NameValuePair> params_list;
        try {
            params_list = new ArrayList<NameValuePair>();
            // A blank or whitespace-only stored token falls back to the encoded secret. Either one
            // goes in as a form field named by tokenKey, not as an HTTP header.
            if (!AppDialogs.getToken(activity).trim().isEmpty()) {
                params_list.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            } else {
                params_list.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
            }
            // Seven filter fields follow the token, all read from the RequestModel on the
            // background thread. A null request throws into the catch and gives an empty body.
            params_list.add(new BasicNameValuePair(AppConstants.userIdKey, request.getUserId()));
            params_list.add(new BasicNameValuePair(AppConstants.pageNoKey, request.getPageNo()));
            params_list.add(new BasicNameValuePair(AppConstants.fromDateKey, request.getFromDate()));
            params_list.add(new BasicNameValuePair(AppConstants.toDateKey, request.getToDate()));
            params_list.add(new BasicNameValuePair(AppConstants.propertyIdKey, request.getPropertyId()));
            params_list.add(new BasicNameValuePair(AppConstants.minPriceKey, request.getMinPrice()));
            params_list.add(new BasicNameValuePair(AppConstants.maxPriceKey, request.getMaxPrice()));
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.orderListingEndpoint);
            httpPost.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            httpPost.setEntity(new UrlEncodedFormEntity(params_list));
            HttpResponse response = httpClient.execute(httpPost);
            InputStream inputStream = response.getEntity().getContent();
            if (inputStream != null) {
                responseBody = AppDialogs.readStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseBody = "";
        }
        return responseBody;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String result) {
        super.onPostExecute(result);
        try {
            Gson converter = new Gson();
            ResponseModel model = converter.fromJson(result, ResponseModel.class);
            if (model.getStatus().equals(AppConstants.statusSuccess)) {
                AppDialogs.saveToken(activity, model.getToken());

                // Both bounds must be numeric. Max is parsed first, so a good max with a
                // non-numeric min updates maxOrderPrice, then throws before showHistory, after the
                // token has already been saved.
                AppConstants.maxOrderPrice = Integer.parseInt(model.getMaxPrice());
                AppConstants.minOrderPrice = Integer.parseInt(model.getMinPrice());

                TransactionHistoryFragment.showHistory(activity, model, mode);

            } else if (model.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName, model.getMessage());
                // The server's failure message is shown with the not-found layout, which is
                // distinct from the no-data layout used for exceptions.
                TransactionHistoryFragment.showLayout(TransactionHistoryFragment.notFoundLayout);

            } else if (model.getStatus().equals(AppConstants.statusSessionExpired)) {
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                    TransactionHistoryFragment.showLayout(TransactionHistoryFragment.noDataLayout);
                }
            });
        }
        // Called on every path, even when onPreExecute skipped showing the dialog because the
        // activity was finishing.
        progressDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return postRequest();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Object o) {
        handleResponse((String) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Showing a dialog on a finishing activity can fail, so the show is skipped in that state.
        if (!activity.isFinishing()) {
            progressDialog.show();
        }
    }
}
