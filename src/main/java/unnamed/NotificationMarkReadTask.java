/*
 * Tells the server that one notification has been read, then updates the shared list entry and the
 * unread badge in MainActivity. It posts to the same read-notification endpoint as the delete
 * task, with isDelete and deleteAll taken from the request, so those flags decide what the server
 * does. No progress dialog is used. sendRequest runs in the background through doInBackground, and
 * onPostExecute passes the reply to handleResponse on the UI thread.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.mirarix.green.Activity.MainActivity;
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

public class NotificationMarkReadTask extends AsyncTask {
    /**
     * Index into SpleshScreenActivity.notifications of the entry to mark, or -1 to update only the
     * count and badge.
     */
    private final int position;
    private Activity activity;
    private RequestModel request;
    private String response;

    public NotificationMarkReadTask(Activity activity, RequestModel request, int position) {
        super();
        this.activity = activity;
        this.request = request;
        this.position = position;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest();
    }

    /**
     * Builds a form with the token, notification id, user id and the two delete flags. Exceptions
     * are printed and swallowed, so a failed call returns null and handleResponse shows the
     * timeout message.
     */
    protected String sendRequest(String... params) {
        try {
            ArrayList nameValuePairs = new ArrayList();

            nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.notificationIdKey, request.getNotificationId()));
            // The user id field is sent as AppConstants.userId for this request.
            nameValuePairs.add(new BasicNameValuePair(AppConstants.userIdKey, AppConstants.userId));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.isDeleteKey, request.getIsDelete()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.deleteAllKey, request.getDeleteAll()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.readNotificationEndpoint);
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
            ResponseModel responseModel = new Gson().fromJson(response, ResponseModel.class);
            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                AppDialogs.saveToken(activity, responseModel.getToken());

                // Decremented on every success before the position check, whether or not the entry
                // was already read, and also when position is -1.
                AppConstants.pendingCount--;
                if (position != -1) {
                    // Only an unread entry ("0") is flipped to "1"; the adapter is refreshed
                    // either way.
                    if (SpleshScreenActivity.notifications.get(position).getIsRead()
                            .equals("0")) {
                        SpleshScreenActivity.notifications.get(position).setIsRead("1");
                    }

                    NotificationActivity.notificationList.getAdapter().notifyDataSetChanged();
                }

                // Three badge cases: zero hides it and clears its text, a positive count shows the
                // number, and a negative one shows the badge with empty text. Example:
                // pendingCount 1 before success becomes 0 and hides it; 0 before becomes -1 and
                // shows an empty badge.
                if (AppConstants.pendingCount == 0) {
                    MainActivity.notificationCount.setVisibility(View.GONE);
                    MainActivity.notificationCount.setTitleText("");
                } else {
                    MainActivity.notificationCount.setVisibility(View.VISIBLE);
                    if (AppConstants.pendingCount > 0) {
                        MainActivity.notificationCount.setTitleText(AppConstants.pendingCount + "");
                    } else {
                        MainActivity.notificationCount.setTitleText("");
                    }
                }

            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                AppDialogs.clearSession(activity);
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            } else if (responseModel.getStatus().equals(AppConstants.statusLoginRequired)) {
                // A failure or unknown status matches none of these checks, so it leaves the list
                // and badge untouched.
                AppDialogs.showLoginRedirectDialog(activity, AppConstants.appName, responseModel.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached on a null or unparsable reply and on an exception from the list lookup, such
            // as a position past the end.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }

    }

    @Override
    protected void onPreExecute() {
        // Only the base call; this task shows nothing before the request.
        super.onPreExecute();
    }
}
