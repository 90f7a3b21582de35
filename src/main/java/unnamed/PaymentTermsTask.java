/*
 * Fetches the terms and conditions for the payment screen. doInBackground runs postRequest, which
 * posts the session token as a form and returns the raw reply, and onPostExecute passes that reply
 * to handleResponse on the UI thread. The constructor puts a new CircularProgressDialog in the
 * static PaymentTemsCondition.progressDialog; onPreExecute shows it and handleResponse dismisses
 * it. Building another such task therefore replaces the dialog this one will dismiss. A successful
 * reply saves the returned token and fills the screen through PaymentTemsCondition.populateTerms.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.PaymentTemsCondition;
import com.mirarix.green.Activity.SpleshScreenActivity;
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

public class PaymentTermsTask extends AsyncTask {

    private Activity activity;
    /**
     * Starts empty, so a reply with no content stream is still returned as an empty string rather
     * than null.
     */
    private String response = "";

    public PaymentTermsTask(Activity activity) {
        this.activity = activity;
        PaymentTemsCondition.progressDialog = new CircularProgressDialog(activity);
    }

    protected String postRequest(String... params) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Falls back to AppConstants.defaultToken when no non-blank token is stored.
            if (AppDialogs.getToken(activity).trim().length() > 0)
                nameValuePairs.add(new BasicNameValuePair(
                        AppConstants.tokenKey, AppDialogs.getToken(activity)));
            else
                nameValuePairs.add(new BasicNameValuePair(
                        AppConstants.tokenKey, AppConstants.defaultToken));

            HttpClient httpClient = new DefaultHttpClient();
            // Uses the same termsConditionEndpoint as TermsConditionTask; the two differ only in
            // where the reply is shown.
            HttpPost postRequest = new HttpPost(AppConstants.baseUrl
                    + AppConstants.termsConditionEndpoint);
            postRequest.setHeader(new BasicHeader("Content-Type",
                    "application/x-www-form-urlencoded"));
            postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Any failure from building the entity through executing and reading lands in the
            // catch, which returns an empty string.
            HttpResponse httpResponse = httpClient.execute(postRequest);
            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                response = AppDialogs.readStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = "";
        }
        return response;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground returns the String produced by postRequest.
        handleResponse((String) result);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String response) {
        // Calls AsyncTask's base onPostExecute, not this class's override, so it does not recurse
        // back into handleResponse.
        super.onPostExecute(response);
        try {
            // Gson gives null for an empty reply, so getStatus throws and the catch shows the
            // timeout message. A null status throws on equals the same way.
            ResponseModel responseModel = new Gson().fromJson(response, ResponseModel.class);

            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                AppDialogs.saveToken(activity, responseModel.getToken());
                PaymentTemsCondition.populateTerms(activity, responseModel);

            } else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName,
                        responseModel.getMessage());

            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                // finishAffinity needs API 16, which the TargetApi annotation declares. It
                // finishes this activity and those beneath it with the same affinity before the
                // splash screen starts.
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
                }
            });
        }

        // Reached after each branch and after the catch, including a status that matches none of
        // the three, so the spinner is closed once a reply is handled.
        PaymentTemsCondition.progressDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return postRequest();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PaymentTemsCondition.progressDialog.show();
    }
}
