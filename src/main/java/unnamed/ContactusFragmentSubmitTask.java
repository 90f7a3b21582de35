/*
 * Posts a contact-us form for ContactusFragment in the background and updates the fragment from
 * the reply. The progress dialog is not owned by the task but kept in ContactusFragment's static
 * progressDialog field, which the constructor sets and onPreExecute and handleResponse then show
 * and dismiss. postRequest builds the form from a token, pmId, email, name, mobile number and
 * message, and returns the body or an empty string on failure. handleResponse parses the JSON
 * status: success saves the new token, shows the server message and clears the form; failure shows
 * a finish dialog; session expiry restarts from the splash screen.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.ContactusFragment;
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

public class ContactusFragmentSubmitTask extends AsyncTask {

    private Activity activity;
    private RequestModel request;
    /**
     * Reset to empty in the catch as well, so any exception gives handleResponse an empty string.
     */
    private String result = "";



    public ContactusFragmentSubmitTask(Activity activity, RequestModel request){
        this.activity           = activity;
        this.request            = request;
        // Stored on the fragment rather than in this task, so the fragment and this task refer to
        // the same dialog instance.
        ContactusFragment.progressDialog = new CircularProgressDialog(activity);
    }

    protected String postRequest(String... params) {


        try {



            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

            // Use the stored token if there is one, otherwise the header from the request
            if (AppDialogs.getToken(activity).trim().length() > 0) {
                valuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            } else {
                // Reached when the stored token is empty or only whitespace, since trim() makes a
                // blank stored value count as missing.
                valuePairs.add(new BasicNameValuePair(AppConstants.tokenKey, request.getHeader()));
            }

            // The order of the add calls sets the order of the fields in the encoded body; the
            // five values are copied from the RequestModel as given.
            valuePairs.add(new BasicNameValuePair(AppConstants.pmIdKey,	 	request.getPmId()));
            valuePairs.add(new BasicNameValuePair(AppConstants.emailKeyUpper,	 	request.getEmail()));
            valuePairs.add(new BasicNameValuePair(AppConstants.nameKey,	 	request.getName()));
            valuePairs.add(new BasicNameValuePair(AppConstants.mobileNoKey,	 	request.getMobileNo()));
            valuePairs.add(new BasicNameValuePair(AppConstants.messageKey,	 	request.getMessage()));

                HttpClient 	client 		= 	new DefaultHttpClient();
                HttpPost 	httpPost 	= 	new HttpPost(AppConstants.baseUrl + AppConstants.contactUsEndpoint);
                httpPost.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
                httpPost.setEntity(new UrlEncodedFormEntity(valuePairs));
                // execute blocks until the server replies, which is why postRequest is only called
                // from doInBackground.
                HttpResponse response = client.execute(httpPost);

                InputStream responseStream = response.getEntity().getContent();

                if(responseStream != null)
                    result = AppDialogs.readStream(responseStream);

        }
        catch (Exception e) {
            // The failure is only logged and the result reset, leaving handleResponse to deal with
            // an empty body.
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String response) {
        super.onPostExecute(response);

        try {
            Gson parser 				= 	new Gson();

            // An empty body parses to null, so getStatus throws and the catch reports the timeout
            // message instead.
            ResponseModel responseModel 	    =  	 parser.fromJson(response, ResponseModel.class);

            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                // The refreshed token is saved before the form is cleared, so the next submission
                // sends it.
                AppDialogs.saveToken(activity, responseModel.getToken());
                AppDialogs.showMessage(activity, AppConstants.appName, responseModel.getMessage());
                // clearForm is static and takes the activity, so it works without a reference to
                // the fragment instance.
                ContactusFragment.clearForm(activity);
            }

            else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {

                // A failure status goes to showFinishDialog with the server message; the entered
                // form text is left untouched.
                AppDialogs.showFinishDialog(activity, AppConstants.appName, responseModel.getMessage());

            }

            // Restart the app from the splash screen
            else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {

                // Closes this activity and those below it with the same affinity before the splash
                // screen starts.
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);

            }


        }
        catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }

        // Placed after the try/catch so the dialog closes on every status, on an unknown status
        // and after an exception.
        ContactusFragment.progressDialog.dismiss();


    }

    @Override
    protected Object doInBackground(Object... params) {
        return postRequest();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Object result) {
        handleResponse((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the dialog that the constructor placed in ContactusFragment.progressDialog.
        ContactusFragment.progressDialog.show();
    }

}
