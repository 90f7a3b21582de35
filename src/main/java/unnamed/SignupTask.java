/*
 * Registers a buyer by posting the sign-up fields to the same registration endpoint as
 * SignupOtpTask and handling the reply the same way. The AsyncTask steps run in order:
 * onPreExecute shows the progress dialog, doInBackground builds and sends the form off the UI
 * thread, and onPostExecute hands the body to handleResponse on the UI thread. The reply either
 * asks for a one-time code, logs the user in and restarts on MainActivity, shows the server's
 * message, or sends the user to the splash screen.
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
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class SignupTask extends AsyncTask {
    private Activity activity;
    private RequestModel requestModel;
    private String responseBody = "";
    private CircularProgressDialog loadingDialog;
    /**
     * Not read here except to pass on to AppDialogs.showOtpDialog.
     */
    String type;

    public SignupTask(Activity activity, RequestModel requestModel, String type) {
        super();
        this.activity = activity;
        this.requestModel = requestModel;
        this.type = type;
        // Needs the activity, so it is created with the task; onPreExecute shows it before the
        // request starts.
        loadingDialog = new CircularProgressDialog(activity);
    }

    private void markRefreshNeeded() {
        AppConstants.justLoggedIn = true;
    }

    /**
     * params is ignored. Any exception is caught and turned into an empty string, so the caller
     * never sees a partial body or a null.
     */
    protected String sendRequest(String... params) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Unlike SignupOtpTask, this always sends AppConstants.defaultToken, never the stored
            // token.
            nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.deviceIdKey, requestModel.getDeviceId()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.deviceVersionKey, requestModel.getDeviceVersion()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.latitudeKey, requestModel.getLatitude()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.longitudeKey, requestModel.getLongitude()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.deviceTokenKey, requestModel.getDeviceToken()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.deviceTypeKey, requestModel.getDeviceType()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.appVersionKey, requestModel.getAppVersion()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.mobileNoKey, requestModel.getMobileNo()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.firstNameKey,  requestModel.getFirstName()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.lastNameKey, requestModel.getLastName()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.emailKeyUpper, requestModel.getEmail()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.passwordKey, requestModel.getPassword()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.otpKey, requestModel.getOtp()));

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(AppConstants.baseUrl+AppConstants.buyerRegisterEndpoint);
            httppost.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Blocks until the server answers or the connection fails, which is why this runs in
            // doInBackground.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();
            if (inputStream != null)
                responseBody = AppDialogs.readStream(inputStream);
        }
        catch (Exception e) {
            e.printStackTrace();
            this.responseBody = "";
        }
        return responseBody;
    }

    /**
     * Saves the login through AppDialogs and sets the static AppConstants fields that the menu
     * rows show; the reply must carry user details.
     */
    public void saveSession(ResponseModel data) {
        AppDialogs.saveLogin(activity, data);

        AppConstants.loggedIn  = true;
        AppConstants.userId = data.getUserId();
        AppConstants.mobileNumberLabel = data.getUserDetails().getMobileNo();
        AppConstants.emailLabel = data.getUserDetails().getEmailId();
        AppConstants.loginLabel = "Logout";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String result) {
        super.onPostExecute(result);
        try {
            // After a failed request result is "", which Gson parses to null; getStatus() then
            // throws and the catch shows the timeout message.
            ResponseModel data = new Gson().fromJson(result, ResponseModel.class);

            if (data.getStatus().equals(AppConstants.statusSuccess)) {
                // The returned token is saved before the OTP value is checked, so both branches
                // keep it.
                AppDialogs.saveToken(activity, data.getToken());

                // "1": an OTP must be confirmed first, "0": the user is logged in
                if (data.getIsOtpGenerated().equals("1") ) {
                    // With "1" the user stays on this screen and the OTP dialog takes the mobile
                    // number and the request for the next step.
                    AppDialogs.showOtpDialog(activity, type, data.getOtp(), requestModel.getMobileNo(), requestModel);
                }
                else if (data.getIsOtpGenerated().equals("0") ) {
                    MainActivity.slidingMenu.refreshMenu();

                    saveSession(data);

                    markRefreshNeeded();

                    if (Integer.parseInt(data.getNotificationCount()) > 0) {
                        MainActivity.notificationCount.setTitleText(data.getNotificationCount());
                    }

                    // finish, startActivity, then finishAffinity: MainActivity starts above this
                    // screen, and finishAffinity then closes this screen and those below it, so
                    // Back cannot reach sign-up again.
                    activity.finish();

                    Intent goToPage = new Intent(activity, MainActivity.class);
                    activity.startActivity(goToPage);

                    activity.finishAffinity();

                }
            }
            else if (data.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName, data.getMessage());
            }
            else if (data.getStatus().equals(AppConstants.statusSessionExpired)) {
                // Clears the task's screens before the splash screen starts.
                activity.finishAffinity();
                Intent goToMain = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(goToMain);
            }
        }
        catch (Exception e) {
            e.printStackTrace();

            // Runs at once, since handleResponse is already on the UI thread.
            activity.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }
        // Sits after the try and catch, so the dialog goes away on every path, including an
        // unmatched status.
        loadingDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on a background thread; the returned String becomes onPostExecute's argument.
        return sendRequest();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Object result) {
        handleResponse((String)result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the dialog covers the whole request.
        loadingDialog.show();
    }
}
