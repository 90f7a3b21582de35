/*
 * Loads the terms and conditions into TemsConditionFragment. postRequest posts the stored token,
 * or AppConstants.defaultToken, to the terms endpoint on the background thread and returns the raw
 * reply, and handleResponse parses it on the UI thread. The constructor puts a new
 * CircularProgressDialog in the static TemsConditionFragment.progressDialog; onPreExecute shows it
 * and handleResponse dismisses it. Success saves the returned token and shows the terms. A failure
 * status or any exception shows a message and switches the fragment to its no-data layout.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.TemsConditionFragment;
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

public class TermsConditionTask extends AsyncTask {

    private Activity activity;
    /**
     * Starts empty, so a reply with no content stream is returned as an empty string.
     */
    private String response = "";

    public TermsConditionTask(Activity activity) {
        this.activity = activity;
        TemsConditionFragment.progressDialog = new CircularProgressDialog(activity);
    }

    protected String postRequest(String... params) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // A stored non-blank token wins; otherwise AppConstants.defaultToken is sent.
            if (AppDialogs.getToken(activity).trim().length() > 0)
                nameValuePairs.add(new BasicNameValuePair(
                        AppConstants.tokenKey, AppDialogs.getToken(activity)));
            else
                nameValuePairs.add(new BasicNameValuePair(
                        AppConstants.tokenKey, AppConstants.defaultToken));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(AppConstants.baseUrl
                    + AppConstants.termsConditionEndpoint);
            postRequest.setHeader(new BasicHeader("Content-Type",
                    "application/x-www-form-urlencoded"));
            postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // This call blocks until the server replies, so postRequest is only called from
            // doInBackground.
            HttpResponse httpResponse = httpClient.execute(postRequest);
            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                response = AppDialogs.readStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields an empty string, which handleResponse later reports as the
            // timeout message.
            response = "";
        }
        return response;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPostExecute(Object result) {
        handleResponse((String) result);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String response) {
        // Invokes AsyncTask's base onPostExecute, not the override above, so it cannot loop back
        // here.
        super.onPostExecute(response);
        try {
            // Gson returns null for an empty reply, so the status check throws and the catch runs.
            ResponseModel responseModel = new Gson().fromJson(response, ResponseModel.class);

            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                AppDialogs.saveToken(activity, responseModel.getToken());
                TemsConditionFragment.showTerms(activity, responseModel);

            } else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName,
                        responseModel.getMessage());
                // Unlike PaymentTermsTask, a failure status here also hides the content by
                // switching to the no-data layout.
                TemsConditionFragment.showLayout(TemsConditionFragment.noDataLayout);

            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                // finishAffinity needs API 16, hence TargetApi. The activities sharing this
                // affinity are closed and the splash screen is started.
                activity.finishAffinity();
                Intent intent = new Intent(activity,
                        SpleshScreenActivity.class);
                activity.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName,
                            AppConstants.timeoutMessage);
                    TemsConditionFragment.showLayout(TemsConditionFragment.noDataLayout);
                }
            });
        }

        // Reached after every branch, including a status that matches none of them; in that case
        // the fragment's layout is left as it was.
        TemsConditionFragment.progressDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return postRequest();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        TemsConditionFragment.progressDialog.show();
    }
}
