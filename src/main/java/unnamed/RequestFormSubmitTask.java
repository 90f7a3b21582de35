/*
 * Submits a new document request. postRequest posts the token, property id, user id, document name
 * and description as a form to the request-document endpoint and returns the raw reply, and
 * handleResponse acts on the parsed status on the UI thread. The task shares the static
 * RequestDocumentActivity.progressDialog with RequestDocumentTask: the constructor replaces it,
 * onPreExecute shows it and handleResponse dismisses it. On success it also empties the static
 * titleEdit and descriptionEdit fields of RequestDocumentActivity, so that activity must have set
 * them before a reply arrives.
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

public class RequestFormSubmitTask extends AsyncTask {

    private Activity activity;
    /**
     * Read in postRequest on the background thread. A null model throws there, and the catch turns
     * that into an empty reply.
     */
    RequestModel requestModel;
    private String response = "";

    public RequestFormSubmitTask(Activity activity, RequestModel requestModel) {
        this.activity = activity;
        this.requestModel = requestModel;
        RequestDocumentActivity.progressDialog = new CircularProgressDialog(activity);
    }

    protected String postRequest(String... params) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // With no stored token this falls back to AppConstants.defaultToken, whereas RequestDocumentTask
            // falls back to the request model's header.
            if (AppDialogs.getToken(activity).trim().length() > 0)
                nameValuePairs.add(new BasicNameValuePair(
                        AppConstants.tokenKey, AppDialogs.getToken(activity)));
            else
                nameValuePairs.add(new BasicNameValuePair(
                        AppConstants.tokenKey, AppConstants.defaultToken));

            // UrlEncodedFormEntity url-encodes each value, and the pairs appear in the body in the
            // order they are added here.
            nameValuePairs.add(new BasicNameValuePair(AppConstants.propertyIdKey, requestModel.getPropertyId()));

            nameValuePairs.add(new BasicNameValuePair(AppConstants.userIdKey, requestModel.getUserId()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.documentNameKey, requestModel.getDocumentName()));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.descriptionKey, requestModel.getDescription()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(AppConstants.baseUrl
                    + AppConstants.requestDocumentEndpoint);
            postRequest.setHeader(new BasicHeader("Content-Type",
                    "application/x-www-form-urlencoded"));
            postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // A network failure, a null entity or a read error all end in the catch, which returns
            // an empty string.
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
            // An empty reply parses to null, so getStatus throws and the user sees the timeout
            // message instead of a status.
            ResponseModel responseModel = new Gson().fromJson(response, ResponseModel.class);

            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                AppDialogs.saveToken(activity, responseModel.getToken());
                // Text and focus are cleared only when the server accepts the request; on a
                // failure status the typed text is kept.
                RequestDocumentActivity.titleEdit.setText("");
                RequestDocumentActivity.descriptionEdit.setText("");
                RequestDocumentActivity.titleEdit.clearFocus();
                RequestDocumentActivity.descriptionEdit.clearFocus();
                // The success branch and the failure branch both show the server's own message;
                // only the form reset differs between them.
                AppDialogs.showMessage(activity, AppConstants.appName,
                        responseModel.getMessage());

            } else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName,
                        responseModel.getMessage());

            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                // finishAffinity needs API 16, hence TargetApi. It finishes this activity and
                // those beneath it with the same affinity, then the splash screen starts.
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

        // Dismisses whichever dialog the static field holds. It is reached after all three
        // branches, after a status that matches none of them, and after the catch.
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
