/*
 * Loads the project list for the project fragment and updates the notification badge. The task
 * owns its progress dialog, which onPreExecute shows. postRequest posts the token and the
 * request's user id to the project-list endpoint. handleResponse blanks or sets the badge for
 * logged-in users, saves the returned token, puts the list in SpleshScreenActivity.allProjects and
 * calls ProjectFragment.loadCategories. Failure and error paths switch the fragment to its
 * not-found or no-data layout, and the dialog is dismissed last.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.ProjectFragment;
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

public class ProjectFragmentTask extends AsyncTask {

    private Activity activity;
    private RequestModel request;
    private String responseBody = "";
    /**
     * Created per task and closed only by this task's handleResponse.
     */
    private CircularProgressDialog progressDialog;

    public ProjectFragmentTask(Activity activity, RequestModel request) {
        this.activity = activity;
        this.request = request;
        progressDialog = new CircularProgressDialog(activity);
    }

    /**
     * Runs off the UI thread with two form fields, the token and the user id. Any exception leaves
     * an empty body as the result.
     */
    protected String postRequest(String... params) {
        List<NameValuePair> params_list;
        try {
            params_list = new ArrayList<NameValuePair>();
            if (!AppDialogs.getToken(activity).trim().isEmpty()) {
                params_list.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            } else {
                params_list.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
            }
            // The user id comes from the caller's RequestModel, not from the stored login model as
            // in the news task.
            params_list.add(new BasicNameValuePair(AppConstants.userIdKey, request.getUserId()));
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.projectListEndpoint);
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
                // Logged-out users leave the badge as it was. For logged-in users the count is
                // compared as a string: "0" blanks it, and any other value, such as "12", is shown
                // as sent, without a numeric check.
                if (AppDialogs.loadLoginModel(activity).isLogin()) {
                    if (model.getNotificationCount().equals("0")) {
                        MainActivity.notificationCount.setTitleText("");
                    } else {
                        MainActivity.notificationCount.setTitleText(model.getNotificationCount());
                    }
                }

                AppDialogs.saveToken(activity, model.getToken());
                AppDialogs.saveToken(activity, model.getToken());
                // Published through a static field that loadCategories reads to build the
                // fragment's categories.
                SpleshScreenActivity.allProjects = model.getProjectList();
                ProjectFragment.loadCategories(activity);

            } else if (model.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName, model.getMessage());
                // A failure status shows the server's message and the not-found layout, which is
                // different from the no-data layout used on exceptions.
                ProjectFragment.showLayout(ProjectFragment.notFoundLayout);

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
                    ProjectFragment.showLayout(ProjectFragment.noDataLayout);
                }
            });

        }
        // Runs after every outcome, including the catch.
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
        progressDialog.show();
    }
}
