package unnamed;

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
 * Task to send change password request to the server.
 **/
public class ChangePasswordTask2 extends AsyncTask {

    private Activity activity;
    private RequestModel request;
    private LoadingDialog dialog;
    private String response = "";

    /**
     * The imp argument is not stored or read; only the activity and request are kept. The loading
     * dialog is built here so onPreExecute can show it before the request starts.
     */
    public ChangePasswordTask2(Activity activity, RequestModel request, String imp) {
        this.activity = activity;
        this.request = request;
        dialog = new LoadingDialog(activity);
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
            // that read AppUtils.getToken.
            pairs.add(new BasicNameValuePair(Constants.KEY_TOKEN, Constants.DEFAULT_TOKEN));
            pairs.add(new BasicNameValuePair(Constants.KEY_DEVICE_ID, request.getDeviceId()));
            pairs.add(new BasicNameValuePair(Constants.KEY_DEVICE_TYPE, request.getDeviceType()));
            pairs.add(new BasicNameValuePair(Constants.KEY_DEVICE_TOKEN, request.getDeviceToken()));
            pairs.add(new BasicNameValuePair(Constants.KEY_OS_VERSION, request.getOsVersion()));
            pairs.add(new BasicNameValuePair(Constants.KEY_APP_VERSION, request.getAppVersion()));
            pairs.add(new BasicNameValuePair(Constants.KEY_DEVICE_MODEL, request.getDeviceModel()));
            pairs.add(new BasicNameValuePair(Constants.KEY_DEVICE_BRAND, request.getDeviceBrand()));
            pairs.add(new BasicNameValuePair(Constants.KEY_USER_NAME, request.getUserName()));
            pairs.add(new BasicNameValuePair(Constants.KEY_PASSWORD, request.getPassword()));
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(Constants.BASE_URL + Constants.URL_CHANGE_PASSWORD);
            post.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse httpResponse = client.execute(post);
            InputStream stream = httpResponse.getEntity().getContent();
            if (stream != null) {
                response = AppUtils.readStream(stream);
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
            ResponseModel model = new JsonConverter().fromJson(s, ResponseModel.class);
            if (model.getStatus().equals(Constants.STATUS_SUCCESS)) {
                AppUtils.saveToken(activity, model.getToken());
                AppUtils.saveUserId(activity, model.getUserId());
                // Only "1" and "0" are handled; any other password status leaves the screen as it
                // is, with the new token and user id already saved.
                if (model.getPasswordStatus().equals("1")) {
                    AppUtils.showActionDialog(activity, "ForgotPassword", model.getAlertMessage(), request.getUserName(), null);
                } else if (model.getPasswordStatus().equals("0")) {
                    Intent intent = new Intent(activity, ChangePasswordActivity.class);
                    activity.startActivity(intent);
                    // Finishing removes this screen so back does not return to it.
                    activity.finish();
                }
            } else if (model.getStatus().equals(Constants.STATUS_FAILURE)) {
                AppUtils.showMessageDialog(activity, Constants.ALERT_TITLE, model.getMessage());
            } else if (model.getStatus().equals(Constants.STATUS_SESSION_EXPIRED)) {
                // Clears this task's stack before opening the splash screen, so back cannot reach
                // screens of the expired session.
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showErrorDialog(activity, Constants.ALERT_TITLE, Constants.ERROR_MESSAGE);
                }
            });
        }
        // Outside the try so the dialog closes on every status, including unmatched ones and parse
        // failures.
        dialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest((String[]) params);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPostExecute(Object result) {
        handleResponse((String) result);
    }

    /**
     * This method will run before executing the task.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }
}
