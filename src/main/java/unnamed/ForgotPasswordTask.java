/*
 * Sends a forgot-password request made of device details, the mobile number and a password, then
 * routes the reply. The constructor builds a dialog owned by this task, and onPreExecute shows it.
 * doInBackground runs sendRequest on the worker thread, and onPostExecute hands the raw body to
 * handleResponse on the main thread. handleResponse parses the body with Gson, saves the token and
 * user id on success, and picks the next screen from the isOtpGenerated flag. Unlike
 * ForgotPasswordOtpTask, it sends no location or OTP, and it shows a plain message when the server
 * reports failure.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.ChangePasswordActivity;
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

/**
 * Task to send a forgot-password request to the server.
 **/
public class ForgotPasswordTask extends AsyncTask {

    private Activity activity;
    private RequestModel request;
    /**
     * Held by this task only, so another task's dialog is never closed here.
     */
    private CircularProgressDialog dialog;
    /**
     * Starts empty and is overwritten only by a successful read or by the catch.
     */
    private String response = "";

    /**
     * The type argument is not stored or read; only the activity and request are kept. The loading
     * dialog is built here so onPreExecute can show it before the request starts.
     */
    public ForgotPasswordTask(Activity activity, RequestModel request, String type) {
        this.activity = activity;
        this.request = request;
        dialog = new CircularProgressDialog(activity);
    }

    /**
     * Runs on the background thread. The params are not read; every field comes from the request
     * model. Returns the raw body, or an empty string when the call throws or the body stream is
     * null.
     */
    protected String sendRequest(String... params) {
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Always sends the default token, even when a stored token exists, unlike the tasks
            // that read AppDialogs.getToken.
            pairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
            pairs.add(new BasicNameValuePair(AppConstants.deviceIdKey, request.getDeviceId()));
            pairs.add(new BasicNameValuePair(AppConstants.deviceTypeKey, request.getDeviceType()));
            pairs.add(new BasicNameValuePair(AppConstants.deviceTokenKey, request.getDeviceToken()));
            pairs.add(new BasicNameValuePair(AppConstants.deviceVersionKey, request.getDeviceVersion()));
            pairs.add(new BasicNameValuePair(AppConstants.appVersionKey, request.getAppVersion()));
            // The device model key carries the value of getDeviceName from the request.
            pairs.add(new BasicNameValuePair(AppConstants.deviceModelKey, request.getDeviceName()));
            pairs.add(new BasicNameValuePair(AppConstants.deviceBrandKey, request.getDeviceBrand()));
            pairs.add(new BasicNameValuePair(AppConstants.mobileNoKey, request.getMobileNo()));
            // The password is sent as a plain form field inside the URL-encoded body; the order of
            // the pairs is the order they are added.
            pairs.add(new BasicNameValuePair(AppConstants.passwordKey, request.getPassword()));
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(AppConstants.baseUrl + AppConstants.forgotPasswordEndpoint);
            post.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            // A fresh client per call; execute blocks the worker thread until the reply arrives.
            HttpResponse httpResponse = client.execute(post);
            InputStream stream = httpResponse.getEntity().getContent();
            if (stream != null) {
                response = AppDialogs.readStream(stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = "";
        }
        return response;
    }

    /**
     * Method is used to handle the response of the server
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String s) {
        super.onPostExecute(s);
        try {
            // A null model, status or password status throws into the catch below, which shows the
            // generic error dialog.
            ResponseModel model = new Gson().fromJson(s, ResponseModel.class);
            if (model.getStatus().equals(AppConstants.statusSuccess)) {
                // Saved before the flag is read, so a later task's AppDialogs.getToken sees the
                // new token whatever the flag holds.
                AppDialogs.saveToken(activity, model.getToken());
                AppDialogs.saveUserId(activity, model.getUserId());
                // Only "1" and "0" are handled; any other password status leaves the screen as it
                // is, with the new token and user id already saved.
                if (model.getIsOtpGenerated().equals("1")) {
                    // The OTP passed to the dialog comes from the reply, and the mobile number
                    // comes from the request that started this task.
                    AppDialogs.showOtpDialog(activity, "ForgotPassword", model.getOtp(), request.getMobileNo(), null);
                } else if (model.getIsOtpGenerated().equals("0")) {
                    Intent intent = new Intent(activity, ChangePasswordActivity.class);
                    activity.startActivity(intent);
                    // Finishing removes this screen so back does not return to it.
                    activity.finish();
                }
            } else if (model.getStatus().equals(AppConstants.statusFailure)) {
                // A failure reply only shows the server's message and leaves this screen open.
                AppDialogs.showMessage(activity, AppConstants.appName, model.getMessage());
            } else if (model.getStatus().equals(AppConstants.statusSessionExpired)) {
                // Clears this task's stack before opening the splash screen, so back cannot reach
                // screens of the expired session.
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // handleResponse already runs on the main thread, so runOnUiThread runs this message
            // at once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }
        // Outside the try so the dialog closes on every status, including unmatched ones and parse
        // failures.
        dialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Calls sendRequest with no arguments, so any values passed to execute are dropped.
        return sendRequest();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground always returns the String from sendRequest.
        handleResponse((String) result);
    }

    /**
     * This method will run before executing the task.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the main thread before doInBackground starts, and dismissed only at the end of
        // handleResponse.
        dialog.show();
    }
}
