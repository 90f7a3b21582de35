/*
 * Loads the document list for one user and property. postRequest sends the token, user id and
 * property id as a form to the documents endpoint off the UI thread and returns the raw reply, and
 * handleResponse parses it on the UI thread. The constructor stores a new CircularProgressDialog
 * in the static RequestDocumentActivity.progressDialog. RequestFormSubmitTask writes that same
 * field, so the dialog shown and dismissed is whichever task was constructed last. On success the
 * saved token is refreshed and the documents go to the activity.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.RequestDocumentActivity;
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

public class RequestDocumentTask extends AsyncTask {

    private Activity activity;
    /**
     * Supplies the ids and the fallback token. A null model makes postRequest throw, which its
     * catch turns into an empty reply.
     */
    private RequestModel requestModel;
    private String response = "";

    public RequestDocumentTask(Activity activity, RequestModel requestModel) {
        this.activity = activity;
        this.requestModel = requestModel;
        RequestDocumentActivity.progressDialog = new CircularProgressDialog(activity);
    }

    protected String postRequest(String... params) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // When the stored token is blank, this task falls back to the request model's header
            // instead of AppConstants.defaultToken.
            if (AppDialogs.getToken(activity).trim().length() > 0)
                nameValuePairs.add(new BasicNameValuePair(
                        AppConstants.tokenKey, AppDialogs.getToken(activity)));
            else
                nameValuePairs.add(new BasicNameValuePair(
                        AppConstants.tokenKey, requestModel.getHeader()));

            nameValuePairs.add(new BasicNameValuePair(AppConstants.userIdKey, requestModel.getUserId()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.propertyIdKey, requestModel.getPropertyId()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(AppConstants.baseUrl
                    + AppConstants.documentsEndpoint);
            postRequest.setHeader(new BasicHeader("Content-Type",
                    "application/x-www-form-urlencoded"));
            postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // This call blocks until the server answers, which is why postRequest runs from
            // doInBackground.
            HttpResponse httpResponse = httpClient.execute(postRequest);
            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                response = AppDialogs.readStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = "";
        }
        return response;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPostExecute(Object result) {
        handleResponse((String) result);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String response) {
        super.onPostExecute(response);
        try {
            // An empty reply from a failed request parses to null, so getStatus throws and the
            // catch shows the timeout message.
            ResponseModel responseModel = new Gson().fromJson(response, ResponseModel.class);

            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                // The token is saved before the cast below. The activity must be a
                // RequestDocumentActivity; any other activity throws ClassCastException, which the
                // catch reports as the timeout message.
                AppDialogs.saveToken(activity, responseModel.getToken());
                ((RequestDocumentActivity) activity).showDocuments(activity,
                        responseModel);

            } else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                // A failure status here uses showFinishDialog, where the other tasks use
                // showMessage.
                AppDialogs.showFinishDialog(activity, AppConstants.appName,
                        responseModel.getMessage());

            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                // finishAffinity needs API 16, hence TargetApi. It finishes the activities sharing
                // this affinity before the splash screen is started.
                activity.finishAffinity();
                Intent intent = new Intent(activity,
                        SpleshScreenActivity.class);
                activity.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName,
                            AppConstants.timeoutMessage);
                }
            });
        }

        // Runs after every branch and after the catch, closing the dialog shown in onPreExecute.
        RequestDocumentActivity.progressDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return postRequest();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        RequestDocumentActivity.progressDialog.show();
    }
}
