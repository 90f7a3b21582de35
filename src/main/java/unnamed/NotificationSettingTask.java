/*
 * Posts the stored token, a user id and the requested push status as a form to the notification
 * setting endpoint, using a raw AsyncTask whose Object result is cast back to String in
 * onPostExecute. On success it saves both the new token and the push status from the reply;
 * failure shows the server message, session expiry clears the stored session and restarts at the
 * splash screen, and a login-required reply goes to the login redirect dialog. It shows no
 * progress dialog, and any other status changes nothing.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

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
 * Sends the push setting ("1" on, "0" off) of NotificationSettingActivity's switch and keeps the
 * state the server replies with, which the screen reads back on its next visit.
 */
public class NotificationSettingTask extends AsyncTask {
    private Activity activity;
    private RequestModel request;
    /**
     * Starts as null, not empty, and stays null when the request throws or the stream is null.
     */
    private String response;

    public NotificationSettingTask(Activity activity, RequestModel request) {
        super();
        this.activity = activity;
        this.request = request;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest();
    }

    protected String sendRequest(String... params) {
        try {
            ArrayList nameValuePairs = new ArrayList();
            // The token is sent exactly as stored, with no fallback to the default token when it
            // is blank.
            nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.userIdKey, request.getUserId()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.statusKey, request.getStatus()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.notificationSettingEndpoint);
            httpPost.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs);
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();
            // Without braces only the read depends on the check; a null stream leaves response
            // null.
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
        // The cast holds because doInBackground returns only what sendRequest returns, a String or
        // null.
        handleResponse((String) result);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String response) {
        super.onPostExecute(response);
        try {
            // Gson returns null for a null reply, so a failed request throws at getStatus and ends
            // in the timeout message.
            ResponseModel responseModel = new Gson().fromJson(response, ResponseModel.class);
            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                AppDialogs.saveToken(activity, responseModel.getToken());
                // The saved state is the server's pushNotificationStaus, which can differ from the
                // status that was sent.
                AppDialogs.saveStatus(activity, responseModel.getPushNotificationStaus());
            } else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName, responseModel.getMessage());
            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                // Unlike the other expiry branches shown, the stored session is cleared before the
                // stack is closed and the splash screen restarted.
                AppDialogs.clearSession(activity);
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            } else if (responseModel.getStatus().equals(AppConstants.statusLoginRequired)) {
                // The server's message goes to showLoginRedirectDialog and the activity stays
                // open.
                AppDialogs.showLoginRedirectDialog(activity, AppConstants.appName, responseModel.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Already on the UI thread, so the message appears at once.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }
    }
}
