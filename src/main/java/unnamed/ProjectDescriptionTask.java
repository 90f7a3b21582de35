/*
 * Fetches a project's description and hands it to ProjectDescriptionActivity. The constructor
 * stores a new dialog in that activity's static progressDialog, which onPreExecute shows and
 * handleResponse dismisses. postRequest posts the token and the request's pm id to the description
 * endpoint off the UI thread, then returns the body text. handleResponse parses the body with
 * Gson: success saves the token and casts the activity to render, failure shows a finishing
 * dialog, and session expiry returns to the splash screen.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.ProjectDescriptionActivity;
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

public class ProjectDescriptionTask extends AsyncTask {

    private Activity activity;
    private RequestModel request;
    /**
     * Starts empty and is cleared on any exception, so onPostExecute always receives a String.
     */
    private String responseBody = "";

    public ProjectDescriptionTask(Activity activity, RequestModel request) {
        this.activity = activity;
        this.request = request;
        // Replaces the static dialog, so the task constructed last decides which dialog both show
        // and dismiss act on.
        ProjectDescriptionActivity.progressDialog = new CircularProgressDialog(activity);
    }

    /**
     * The params are unused. The form carries the token and the pm id, and the body is read only
     * when the entity has a content stream.
     */
    protected String postRequest(String... params) {
        List<NameValuePair> params_list;
        try {
            params_list = new ArrayList<NameValuePair>();
            // A stored token that is blank after trimming is swapped for
            // AppConstants.defaultToken.
            if (!AppDialogs.getToken(activity).trim().isEmpty()) {
                params_list.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            } else {
                params_list.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
            }
            params_list.add(new BasicNameValuePair(AppConstants.pmIdKey, request.getPmId()));
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.projectDescriptionEndpoint);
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
                // Saved before the cast below, so the new token is kept even if the activity is
                // not a ProjectDescriptionActivity and the cast throws.
                AppDialogs.saveToken(activity, model.getToken());
                ((ProjectDescriptionActivity) activity).showDescription(activity, model);

            } else if (model.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showFinishDialog(activity, AppConstants.appName, model.getMessage());

            } else if (model.getStatus().equals(AppConstants.statusSessionExpired)) {
                // finishAffinity requires API 16, hence the Jelly Bean target. It clears this
                // activity and those below it in the task before starting the splash screen.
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
        // Reached after the try block or the catch, so the static dialog is closed in every
        // handled case.
        ProjectDescriptionActivity.progressDialog.dismiss();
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
        ProjectDescriptionActivity.progressDialog.show();
    }
}
