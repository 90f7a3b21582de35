/*
 * Builds a form with the session token, image type and layout id, posts it to the
 * wing-floor-layout endpoint and routes the JSON reply by its status field. AsyncTask sets the
 * order: the constructor creates the dialog, onPreExecute shows it, and doInBackground runs
 * sendRequest off the UI thread. onPostExecute then hands the body to handleResponse. That method
 * calls showMedia on success, shows the server message on failure, or restarts at the splash
 * screen on session expiry.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.ProjectVideoActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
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
 * Requests media for one layout and image type, then passes it with status to
 * ProjectVideoActivity. This task shares that activity's static progress dialog.
 */
public class ProjectMediaTask extends AsyncTask {
    private Activity activity;
    private RequestModel request;
    /**
     * This value is not sent to the server; it is passed unchanged to showMedia.
     */
    String status;
    /**
     * This is returned to onPostExecute and stays "" unless a content stream is read.
     */
    private String response = "";

    public ProjectMediaTask(Activity activity, RequestModel request, String status) {
        super();
        this.activity = activity;
        this.request = request;
        this.status = status;
        // This replaces any dialog an earlier task left in the static field, so show and dismiss
        // act on the latest task's dialog.
        ProjectVideoActivity.dialog = new CircularProgressDialog(activity);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Arguments passed to execute are dropped; sendRequest reads everything from request and
        // the stored token.
        return sendRequest();
    }

    protected String sendRequest(String... params) {
        try {
            // A raw list of BasicNameValuePair entries, which UrlEncodedFormEntity encodes in the
            // order they were added.
            ArrayList nameValuePairs = new ArrayList();
            // A blank or whitespace-only stored token falls back to AppConstants.defaultToken, so
            // the header field always carries a value.
            if (AppDialogs.getToken(activity).trim().length() > 0) {
                nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            } else {
                nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
            }
            nameValuePairs.add(new BasicNameValuePair(AppConstants.imageTypeKey, request.getImageType()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.layoutIdKey, request.getLayoutId()));
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.wingFloorLayoutEndpoint);
            httpPost.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs);
            httpPost.setEntity(entity);
            // This blocks the worker thread until the server replies. Any exception here or in
            // readStream goes to the catch.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();
            // A null stream leaves response at its initial "".
            if (inputStream != null)
                response = AppDialogs.readStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure handleResponse gets an empty string instead of a partial body.
            response = "";
        }
        return response;
    }

    /**
     * finishAffinity in handleResponse is an API 16 method, hence the JELLY_BEAN target here and
     * below.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Object result) {
        // doInBackground always returns sendRequest's String, so this cast holds.
        handleResponse((String) result);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String response) {
        // AsyncTask's default onPostExecute does nothing; all handling follows.
        super.onPostExecute(response);
        try {
            // Gson gives null for the empty body of a failed request, so getStatus throws and the
            // catch shows the timeout alert.
            ResponseModel responseModel = new Gson().fromJson(response, ResponseModel.class);
            // The status is compared with equals on the server value, so a null status also ends
            // in the catch.
            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                AppDialogs.saveToken(activity, responseModel.getToken());
                // The cast throws unless this task was started from ProjectVideoActivity. That
                // exception is caught below and shown as the timeout alert.
                ((ProjectVideoActivity) activity).showMedia(activity, responseModel, status);

            } else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                // Shows the server's own message under the app name.
                AppDialogs.showMessage(activity, AppConstants.appName, responseModel.getMessage());
            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                // This ends every activity in this task's affinity, then restarts at the splash
                // screen.
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This is already on the UI thread, so the alert runs at once. Every parse, null or
            // cast exception produces the same text.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }

        // This is outside the try, so the dialog closes on every outcome, including statuses that
        // match no branch.
        ProjectVideoActivity.dialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the dialog the constructor stored, unless a later task has replaced it.
        ProjectVideoActivity.dialog.show();
    }
}
