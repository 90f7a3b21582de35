/*
 * Loads the updates for one project, identified by the request's pm id, and passes a successful
 * reply to ProjectUpdateDetailActivity.showUpdates. The progress dialog lives in the static
 * ProjectUpdateDetailActivity.dialog: the constructor replaces it, onPreExecute shows it and
 * handleResponse dismisses it after every outcome. sendRequest runs in the background through
 * doInBackground, and onPostExecute passes the reply string to handleResponse on the UI thread.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.ProjectUpdateDetailActivity;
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

public class ProjectUpdateTask extends AsyncTask {
    private Activity activity;
    private RequestModel request;
    /**
     * Starts empty and is reset to empty on failure, so handleResponse gets an empty string rather
     * than null; Gson returns null for that too, which leads to the same timeout message.
     */
    private String response = "";

    public ProjectUpdateTask(Activity activity, RequestModel request) {
        super();
        this.activity = activity;
        this.request = request;
        // Overwrites the shared dialog field, so the dialog shown and dismissed is that of the
        // most recently constructed task.
        ProjectUpdateDetailActivity.dialog = new CircularProgressDialog(activity);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest();
    }

    /**
     * Sends only the token and pm id as a form to the project-updates endpoint.
     */
    protected String sendRequest(String... params) {
        try {
            ArrayList nameValuePairs = new ArrayList();
            // A blank or whitespace-only stored token falls back to AppConstants.defaultToken, so
            // the header field is always sent with some value.
            if (AppDialogs.getToken(activity).trim().length() > 0) {
                nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            } else {
                nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
            }
            nameValuePairs.add(new BasicNameValuePair(AppConstants.pmIdKey, request.getPmId()));
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.projectUpdatesEndpoint);
            httpPost.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs);
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();
            if (inputStream != null)
                response = AppDialogs.readStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // Clears any partial value so a failed call always hands back an empty string.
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
            ResponseModel responseModel = new Gson().fromJson(response, ResponseModel.class);
            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                // A success saves the new token and hands the parsed model with the activity to
                // showUpdates.
                AppDialogs.saveToken(activity, responseModel.getToken());
                ProjectUpdateDetailActivity projectUpdateDetailActivity = (ProjectUpdateDetailActivity) activity;
                ProjectUpdateDetailActivity.showUpdates(activity, responseModel);

            } else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName, responseModel.getMessage());
            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                // Session expiry closes this activity and those below it in the task and starts
                // the splash screen. There is no login-required branch, so such a status, like any
                // unknown one, changes nothing but the dialog.
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers an empty reply, unparsable JSON or a missing status, each shown as the
            // timeout message.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }

        // Placed after the try/catch so the dialog closes on success, on each status branch and
        // after the exception path.
        ProjectUpdateDetailActivity.dialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the dialog the constructor stored, before the background request starts.
        ProjectUpdateDetailActivity.dialog.show();
    }
}
