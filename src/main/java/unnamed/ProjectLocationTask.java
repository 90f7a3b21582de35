/*
 * Fetches a project's location for ProjectLocationActivity. The constructor assigns a new dialog
 * to that activity's static dialog field, onPreExecute shows it, and postRequest posts the token
 * and the request's pm id to the location endpoint in the background. handleResponse parses the
 * body with Gson. On success it saves the token and casts the activity to call showLocation. A
 * failure status gets a finishing dialog, session expiry restarts at the splash screen, errors get
 * the timeout message, and the static dialog is dismissed at the end.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.ProjectLocationActivity;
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

public class ProjectLocationTask extends AsyncTask {

    /**
     * Returned from postRequest. It is empty both before a successful read and after any
     * exception.
     */
    private String responseBody = "";
    private Activity activity;
    private RequestModel request;

    public ProjectLocationTask(Activity activity, RequestModel request) {
        this.activity = activity;
        this.request = request;
        // The field is static, so constructing another task before this one runs redirects its
        // show and dismiss to the newer dialog.
        ProjectLocationActivity.dialog = new CircularProgressDialog(activity);
    }

    /**
     * Ignores its arguments. It builds a two-field form of token and pm id and reads the body only
     * if the content stream is non-null.
     */
    protected String postRequest(String... params) {
        List<NameValuePair> params_list;
        try {
            params_list = new ArrayList<NameValuePair>();
            // Whitespace-only tokens are treated as missing, and AppConstants.defaultToken is sent
            // in their place.
            if (!AppDialogs.getToken(activity).trim().isEmpty()) {
                params_list.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            } else {
                params_list.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
            }
            params_list.add(new BasicNameValuePair(AppConstants.pmIdKey, request.getPmId()));
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.projectLocationEndpoint);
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
                // The token is stored before the cast, so a wrong activity type still updates the
                // saved token before the catch runs.
                AppDialogs.saveToken(activity, model.getToken());
                ((ProjectLocationActivity) activity).showLocation(activity, model);

            } else if (model.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showFinishDialog(activity, AppConstants.appName, model.getMessage());

            } else if (model.getStatus().equals(AppConstants.statusSessionExpired)) {
                // finishAffinity, which needs API 16, clears this activity and those below it in
                // the task, and the splash screen then starts afresh.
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
        // Closes the dialog after any branch or the catch.
        ProjectLocationActivity.dialog.dismiss();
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
        ProjectLocationActivity.dialog.show();
    }
}
