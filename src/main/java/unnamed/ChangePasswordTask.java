/*
 * Sends a change-password form POST off the main thread and handles the JSON reply on it.
 * onPreExecute shows a progress dialog, doInBackground calls sendRequest to post the stored token
 * with the mobile number, password and user id from the RequestModel, and onPostExecute passes the
 * raw body to handleResponse. handleResponse parses a ResponseModel, branches on its status and
 * dismisses the dialog at the end.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.LoginActivity;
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

public class ChangePasswordTask extends AsyncTask {
    private Activity activity;
    private RequestModel requestModel;
    /**
     * Starts empty so that a request that throws, or returns no stream, gives handleResponse an
     * empty string rather than null.
     */
    private String responseBody = "";
    private CircularProgressDialog loadingDialog;

    public ChangePasswordTask(Activity activity, RequestModel requestModel) {
        super();
        this.activity = activity;
        this.requestModel = requestModel;
        // Created in the constructor so that onPreExecute and handleResponse show and dismiss the
        // same dialog instance.
        loadingDialog = new CircularProgressDialog(activity);
    }

    protected String sendRequest(String... params) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The token is read from storage through AppDialogs, not from the RequestModel; a
            // success reply replaces the stored value in handleResponse.
            nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.mobileNoKey, requestModel.getMobileNo()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.passwordKey, requestModel.getPassword()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.userIdKey, requestModel.getUserId()));

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(AppConstants.baseUrl+AppConstants.changePasswordEndpoint);
            httppost.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            // UrlEncodedFormEntity encodes the four pairs as key=value joined by &, matching the
            // Content-Type header set above.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();
            if (inputStream != null)
                responseBody = AppDialogs.readStream(inputStream);
        }
        catch (Exception e) {
            // Any network or encoding failure is only logged; the method still returns whatever
            // responseBody holds, normally the empty string.
            e.printStackTrace();
        }
        return responseBody;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String result) {
        super.onPostExecute(result);
        try {
            // Gson returns null for an empty body, so after a failed request the getStatus call
            // below throws and control goes to the catch, which shows the timeout message.
            ResponseModel data = new Gson().fromJson(result, ResponseModel.class);

            // A status matching none of the three constants does nothing here beyond the dialog
            // dismissal at the end.
            if (data.getStatus().equals(AppConstants.statusSuccess)) {
                // The token from the reply is saved before leaving this screen, so later requests
                // send it.
                AppDialogs.saveToken(activity, data.getToken());

                Intent goToMain = new Intent(activity, LoginActivity.class);
                activity.startActivity(goToMain);

                // Finishing removes this screen so that Back from the login screen does not return
                // to the change-password form.
                activity.finish();
            }
            else if (data.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName, data.getMessage());
            }
            else if (data.getStatus().equals(AppConstants.statusSessionExpired)) {
                // finishAffinity closes this activity and those below it with the same affinity
                // before the splash screen is started.
                activity.finishAffinity();
                Intent goToMain = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(goToMain);
            }
        }
        catch (Exception e) {
            e.printStackTrace();

            activity.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }
        // Runs after every branch, including the exception path, because the catch does not
        // return.
        loadingDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The String result travels as Object because the class uses raw AsyncTask types;
        // onPostExecute casts it back.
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
        loadingDialog.show();
    }
}
