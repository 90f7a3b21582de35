/*
 * Fetches one page of the user's notifications and hands a successful reply to
 * NotificationActivity.handleNotificationResponse, which does the rest. The loading dialog lives
 * in the static NotificationActivity.loadingDialog: the constructor replaces it, onPreExecute
 * shows it and handleResponse dismisses it, so both calls reach whichever dialog the last
 * constructed task stored. sendRequest runs in the background through doInBackground, and
 * onPostExecute hands the reply string to handleResponse on the UI thread.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.mirarix.green.Activity.NotificationActivity;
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

public class NotificationListTask extends AsyncTask {
    private Activity activity;
    private RequestModel request;
    private String response;

    public NotificationListTask(Activity activity, RequestModel request) {
        super();
        this.activity = activity;
        this.request = request;
        // Created on every construction, overwriting any dialog an earlier task left in the static
        // field.
        NotificationActivity.loadingDialog = new CircularProgressDialog(activity);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest();
    }

    /**
     * Posts the token, user id and page number as a form to the user-notification endpoint.
     * Exceptions are printed and swallowed, leaving response null when no body was read.
     */
    protected String sendRequest(String... params) {
        try {
            ArrayList nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.userIdKey, request.getUserId()));
            // The page number is sent as the request gives it; this task keeps no paging state.
            nameValuePairs.add(new BasicNameValuePair(AppConstants.pageNoKey, request.getPageNo()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.userNotificationEndpoint);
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
            // Dismissed, and refreshing stopped two lines down, before any status check, so both
            // clear even when a null reply makes getStatus throw: Gson returns null for a null
            // string and the NullPointerException goes to the catch.
            NotificationActivity.loadingDialog.dismiss();
            ResponseModel responseModel = new Gson().fromJson(response, ResponseModel.class);
            NotificationActivity.swipeRefreshLayout.setRefreshing(false);
            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                AppDialogs.saveToken(activity, responseModel.getToken());
                // Only the success path saves the returned token and passes the whole parsed model
                // on with the activity.
                NotificationActivity.handleNotificationResponse(activity, responseModel);
            } else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                // A statusFailure reply shows the empty state with the server's message and keeps the
                // options layout visible.
                NotificationActivity.optionsLayout.setVisibility(View.VISIBLE);
                NotificationActivity.dataNotFoundLayout.setVisibility(View.VISIBLE);
                NotificationActivity.messageText.setVisibility(View.VISIBLE);
                NotificationActivity.notificationDetailImage.setVisibility(View.VISIBLE);
                NotificationActivity.notificationList.setVisibility(View.GONE);
                NotificationActivity.messageText.setText(responseModel.getMessage());
            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                // Session expiry clears the stored session, closes this activity with those below
                // it in the task, and restarts at the splash screen.
                AppDialogs.clearSession(activity);
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            } else if (responseModel.getStatus().equals(AppConstants.statusLoginRequired)) {
                // A status matching none of these checks leaves the screen as it is, apart from
                // the dialog and refresh indicator already cleared.
                AppDialogs.showLoginRedirectDialog(activity, AppConstants.appName, responseModel.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Shows the timeout message for any failure here, including an empty or unparsable
            // reply.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the static dialog with no finishing check, unlike the delete task.
        NotificationActivity.loadingDialog.show();
    }
}
