/*
 * Asks the server to delete one notification or all of them, then mirrors the result in the shared
 * notification list and badge counts held in static fields of other activities. The constructor
 * builds a progress dialog that onPreExecute shows and handleResponse dismisses. sendRequest runs
 * on the background thread through doInBackground and posts a form to the read-notification
 * endpoint. onPostExecute passes the raw reply to handleResponse on the UI thread. A position of
 * -1 means clear-all; any other value is the index of the removed entry in
 * SpleshScreenActivity.notifications, which must still hold at that index when the reply arrives.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.NotificationActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Model.CategoryModel;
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

public class NotificationDeleteTask extends AsyncTask {
    private Activity activity;
    private RequestModel request;
    private String response;
    private CircularProgressDialog loadingDialog;
    /**
     * Index of the deleted entry in SpleshScreenActivity.notifications, or -1 for clear-all; fixed
     * at construction and read only in handleResponse.
     */
    private final int position;

    public NotificationDeleteTask(Activity activity, RequestModel request, int position) {
        super();
        this.activity = activity;
        this.request = request;
        this.position = position;
        // Owned by this task alone, unlike the list and project tasks, which keep their dialog in
        // a static activity field.
        loadingDialog = new CircularProgressDialog(activity);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest();
    }

    /**
     * Runs on the background thread. Any failure in building, sending or reading the request is
     * printed and swallowed, so the method returns whatever response holds, which stays null if
     * the reading step never ran; handleResponse turns that null into the timeout message.
     */
    protected String sendRequest(String... params) {
        try {
            ArrayList nameValuePairs = new ArrayList();

            nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.notificationIdKey, request.getNotificationId()));
            // The user id comes from the stored login model, read through AppDialogs at send time.
            nameValuePairs.add(new BasicNameValuePair(AppConstants.userIdKey, AppDialogs.loadLoginModel(activity).getUserId()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.isDeleteKey, request.getIsDelete()));
            // These request flags tell the server whether one notification or all are removed;
            // position only steers the local update after the reply.
            nameValuePairs.add(new BasicNameValuePair(AppConstants.deleteAllKey, request.getDeleteAll()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.readNotificationEndpoint);
            httpPost.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs);
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();
            // A null content stream leaves response unset rather than throwing.
            if (inputStream != null)
                response = AppDialogs.readStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Cancels the posted status-bar notifications whose ids match the list entries, so they
     * disappear along with the list. Each id must parse as an int; a non-numeric one throws
     * NumberFormatException, which stops the loop partway and lands in handleResponse's catch,
     * showing the timeout message.
     */
    public void cancelNotifications(Activity context, ArrayList<CategoryModel> notifications) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < notifications.size(); i++) {
            int id = Integer.parseInt(notifications.get(i).getNotificationId());
            notificationManager.cancel(id);
        }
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
            // Dismissed first so the dialog closes on every outcome. With a null reply Gson
            // returns null on the next line, refreshing still stops, and the getStatus call then
            // throws into the catch.
            loadingDialog.dismiss();
            ResponseModel responseModel = new Gson().fromJson(response, ResponseModel.class);
            NotificationActivity.swipeRefreshLayout.setRefreshing(false);
            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                AppDialogs.saveToken(activity, responseModel.getToken());

                if (position == -1) {
                    // After clear-all, both the pending count and totalNotifications go back to zero.
                    AppConstants.pendingCount = 0;
                    SpleshScreenActivity.totalNotifications = 0;
                    // Cancelling must come before the clear below, since it walks the same list.
                    cancelNotifications(activity, SpleshScreenActivity.notifications);
                    SpleshScreenActivity.notifications.clear();
                    NotificationActivity.notificationList.getAdapter().notifyDataSetChanged();
                    NotificationActivity.dataNotFoundLayout.setVisibility(View.VISIBLE);
                    NotificationActivity.messageText.setVisibility(View.VISIBLE);
                    NotificationActivity.notificationDetailImage.setVisibility(View.VISIBLE);
                    NotificationActivity.notificationList.setVisibility(View.GONE);
                    NotificationActivity.messageText.setText("No notification found.");
                } else {
                    // Checked before remove because removing shifts later entries down, so
                    // position would then name the next one. Example: pendingCount 3 and an unread
                    // entry at position 2 leaves pendingCount 2; a read entry leaves it at 3.
                    if (SpleshScreenActivity.notifications.get(position).getIsRead()
                            .equals("0")) {
                        AppConstants.pendingCount -= 1;
                    }

                    SpleshScreenActivity.notifications.remove(position);
                    SpleshScreenActivity.totalNotifications -= 1;
                    NotificationActivity.notificationAdapter.notifyDataSetChanged();
                    // Deleting the last remaining entry one by one ends in the same empty state as
                    // clear-all.
                    if (SpleshScreenActivity.notifications.size() == 0) {
                        NotificationActivity.notificationList.getAdapter().notifyDataSetChanged();
                        NotificationActivity.dataNotFoundLayout.setVisibility(View.VISIBLE);
                        NotificationActivity.messageText.setVisibility(View.VISIBLE);
                        NotificationActivity.notificationDetailImage.setVisibility(View.VISIBLE);
                        NotificationActivity.notificationList.setVisibility(View.GONE);
                        NotificationActivity.messageText.setText("No notification found.");
                    }
                }
                // Runs after both branches: the clear-all button stays only while entries remain.
                if (SpleshScreenActivity.notifications.size() > 0) {
                    NotificationActivity.clearAllButton.setVisibility(View.VISIBLE);
                } else {
                    NotificationActivity.clearAllButton.setVisibility(View.GONE);
                }
                // The MainActivity badge is hidden at zero and otherwise shows the pending count
                // as text.
                if (AppConstants.pendingCount == 0) {
                    MainActivity.notificationCount.setVisibility(View.GONE);
                } else {
                    MainActivity.notificationCount.setVisibility(View.VISIBLE);
                    MainActivity.notificationCount.setTitleText(AppConstants.pendingCount + "");
                }
            } else if (responseModel.getStatus()
                    .equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName, responseModel.getMessage());
            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                AppDialogs.clearSession(activity);
                // finishAffinity closes this activity and those below it in the task before the
                // splash screen starts; it arrived in API level 16, hence the JELLY_BEAN target on
                // these methods.
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            } else if (responseModel.getStatus().equals(AppConstants.statusLoginRequired)) {
                // A status matching none of these checks changes nothing beyond the dialog and
                // refresh indicator already cleared.
                AppDialogs.showLoginRedirectDialog(activity, AppConstants.appName, responseModel.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the reply was null or lacked a status, not only on timeouts.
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
        // Skips showing the dialog when the activity is already finishing; handleResponse calls
        // dismiss regardless.
        if (!activity.isFinishing())
            loadingDialog.show();
    }
}
