/*
 * Fetches one project's contact details and shows them on the contact screen. The constructor puts
 * a new progress dialog in ContactusActivity's static slot, and onPreExecute shows it.
 * doInBackground posts the stored token and the request's pm id as a form to the contact-detail
 * endpoint. onPostExecute passes the raw body to handleResponse, which parses it with Gson and
 * branches on the status: success saves the new token and renders, failure shows a finishing
 * dialog, and session expiry restarts at the splash screen. Any error during handling shows the
 * timeout message, and the dialog is dismissed last.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.ContactusActivity;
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

public class ContactusActivityTask extends AsyncTask {

    /**
     * Set only by postRequest. It starts empty and is set back to empty on any exception, so a
     * failed call returns an empty string rather than null.
     */
    private String responseBody = "";
    private Activity activity;
    private RequestModel request;

    /**
     * activity must be a ContactusActivity, because the success branch casts it; a failed cast
     * ends in the catch block's timeout message. This constructor also replaces the static
     * ContactusActivity.progressDialog, which onPreExecute shows and handleResponse dismisses.
     */
    public ContactusActivityTask(Activity activity, RequestModel request) {
        this.activity = activity;
        this.request = request;
        ContactusActivity.progressDialog = new CircularProgressDialog(activity);
    }

    /**
     * Runs on the background thread. The varargs are ignored, since doInBackground passes none.
     * Returns the raw response text, or an empty string when building, sending or reading the
     * request throws.
     */
    protected String postRequest(String... params) {
        List<NameValuePair> params_list;
        try {
            params_list = new ArrayList<NameValuePair>();
            // If the stored token is blank after trimming, AppConstants.defaultToken is sent
            // instead, so the form always has a field under tokenKey.
            if (!AppDialogs.getToken(activity).trim().isEmpty()) {
                params_list.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            } else {
                params_list.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
            }
            params_list.add(new BasicNameValuePair(AppConstants.pmIdKey, request.getPmId()));
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.projectContactDetailEndpoint);
            httpPost.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            httpPost.setEntity(new UrlEncodedFormEntity(params_list));
            HttpResponse response = httpClient.execute(httpPost);
            InputStream inputStream = response.getEntity().getContent();
            // A null content stream leaves responseBody at its previous value, which is the empty
            // initial string on a first run.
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

            // The returned token is saved before rendering, so the next request made through
            // postRequest sends it.
            if (model.getStatus().equals(AppConstants.statusSuccess)) {
                AppDialogs.saveToken(activity, model.getToken());
                ((ContactusActivity) activity).showContactDetails(activity, model);

            } else if (model.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showFinishDialog(activity, AppConstants.appName, model.getMessage());

            } else if (model.getStatus().equals(AppConstants.statusSessionExpired)) {
                // finishAffinity needs API 16, which is why this method targets Jelly Bean. It
                // closes this activity and those below it in the task before the splash screen
                // starts.
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }
        // Runs after every branch and after the catch, so the dialog shown in onPreExecute is
        // closed however handling ends.
        ContactusActivity.progressDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return postRequest();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because doInBackground returns only postRequest's String.
        handleResponse((String) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ContactusActivity.progressDialog.show();
    }
}
