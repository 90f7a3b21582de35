/*
 * Loads the news feed and refreshes the notification badge for the news fragment. Each task makes
 * its own progress dialog. onPreExecute shows the dialog, and postRequest posts the token and a
 * user id (the logged-in user's, or "0") to the news endpoint. handleResponse then shows or clears
 * the badge count, stores the returned news list in SpleshScreenActivity.newsList and asks
 * NewsFragment to draw it. Failure shows the not-found layout, an exception shows the no-data
 * layout with the timeout message, and session expiry restarts at the splash screen.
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
import com.mirarix.green.Fragment.NewsFragment;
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

public class NewsFragmentTask extends AsyncTask {

    private Activity activity;
    private String responseBody = "";
    /**
     * Owned by this task alone, unlike the static dialogs of the screen-bound tasks, so
     * overlapping news loads do not share a dialog.
     */
    private CircularProgressDialog progressDialog;

    public NewsFragmentTask(Activity activity) {
        this.activity = activity;
        progressDialog = new CircularProgressDialog(activity);
    }

    /**
     * Sends two form fields, the token and the user id. Returns the body text, or an empty string
     * if any step throws.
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
            // A logged-out user is sent as user id "0" rather than having the field left out.
            if (AppDialogs.loadLoginModel(activity).isLogin()) {
                params_list.add(new BasicNameValuePair(AppConstants.userIdKey, AppDialogs.loadLoginModel(activity).getUserId()));
            } else {
                params_list.add(new BasicNameValuePair(AppConstants.userIdKey, "0"));
            }
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(AppConstants.baseUrl + AppConstants.projectNewsEndpoint);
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

    /**
     * The success branch sets the badge, saves the token, stores the news and shows it, in that
     * order. A failure partway leaves the earlier steps applied.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String result) {
        super.onPostExecute(result);
        try {
            Gson converter = new Gson();
            ResponseModel model = converter.fromJson(result, ResponseModel.class);
            if (model.getStatus().equals(AppConstants.statusSuccess)) {
                // This first value is always replaced below: with the count, or with an empty
                // string when logged out.
                MainActivity.notificationCount.setTitleText(model.getNotificationCount());
                if (AppDialogs.loadLoginModel(activity).isLogin()) {
                    // For example, a count of "3" while logged in is shown as "3", and "0" blanks
                    // the badge. A non-numeric count makes parseInt throw, so the token is not
                    // saved and the catch shows the no-data layout.
                    if (Integer.parseInt(model.getNotificationCount()) > 0) {
                        MainActivity.notificationCount.setTitleText(model.getNotificationCount());
                    } else {
                        MainActivity.notificationCount.setTitleText("");
                    }
                } else {
                    MainActivity.notificationCount.setTitleText("");
                }

                AppDialogs.saveToken(activity, model.getToken());
                // Published through a static field that NewsFragment.showNews reads when drawing.
                SpleshScreenActivity.newsList = model.getNews();
                NewsFragment.showNews(activity);

            } else if (model.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName, model.getMessage());
                // The failure message is shown together with the not-found layout, while
                // exceptions below use the no-data layout.
                NewsFragment.showLayout(NewsFragment.notFoundLayout);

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
                    NewsFragment.showLayout(NewsFragment.noDataLayout);
                }
            });

        }
        // Runs on every path, including after the catch.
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
