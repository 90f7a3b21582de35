/*
 * Posts the token and a pm id to the project video endpoint in the background, then passes a
 * successful reply, together with a caller-supplied status, to ProjectVideoActivity.showMedia. The
 * constructor places a progress dialog in a static field of ProjectVideoActivity. onPreExecute
 * shows it, and handleResponse dismisses it after dispatching. The reply's status selects showing
 * the media, showing the server message, or restarting at the splash screen. Request or parse
 * failures show the timeout message.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.ProjectVideoActivity;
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
 * Task to load video information of project from the server.
 */

public class ProjectVideoTask extends AsyncTask {

    /**
     * On success it is cast to ProjectVideoActivity, so the task must be started there.
     */
    private Activity activity;
    private RequestModel request;
    /**
     * Stays "" if the stream is null or the request fails.
     */
    private String response = "";
    String status;

    /**
     * status is kept and handed to showMedia on success; it is not sent to the server.
     */
    public ProjectVideoTask(Activity activity, RequestModel request,String status) {
        this.activity = activity;
        this.request = request;
        this.status = status;
        // Overwrites the static dialog shared with ProjectVideoActivity, so only the most recently
        // built task's dialog is reachable through the field.
        ProjectVideoActivity.dialog = new CircularProgressDialog(activity);
    }

    protected String sendRequest(String... params) {
        try {
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            // A token that is empty after trimming is replaced by AppConstants.defaultToken, while
            // a null token throws and ends in an empty body.
            if (AppDialogs.getToken(activity).trim().length()>0){
                nameValuePairList.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
            }else {
                nameValuePairList.add(new BasicNameValuePair(AppConstants.tokenKey , AppConstants.defaultToken));
            }
            // Only pm id is sent; the status given to the constructor stays local to the app.
            nameValuePairList.add(new BasicNameValuePair(AppConstants.pmIdKey, request.getPmId()));
            HttpClient client = new DefaultHttpClient();
            // Uses the same form as the plan and amenities tasks, with projectVideoEndpoint as the
            // path.
            HttpPost post = new HttpPost(AppConstants.baseUrl + AppConstants.projectVideoEndpoint);
            post.setHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairList));
            HttpResponse httpResponse = client.execute(post);
            InputStream inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null) {
                response = AppDialogs.readStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The empty body later parses to a null model, and the catch in handleResponse then
            // shows the timeout message.
            response = "";
        }
        return response;
    }

    /**
     * Method is used to handle the response of the server
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void handleResponse(String result) {
        super.onPostExecute(result);
        try {
            // An empty or malformed body reaches the catch through a JSON exception or through
            // getStatus on null.
            ResponseModel responseModel = new Gson().fromJson(result, ResponseModel.class);
            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                // Saves the returned token before showMedia runs.
                AppDialogs.saveToken(activity, responseModel.getToken());
                ((ProjectVideoActivity) activity).showMedia(activity, responseModel,status);
            } else if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                AppDialogs.showMessage(activity, AppConstants.appName, responseModel.getMessage());
            } else if (responseModel.getStatus().equals(AppConstants.statusSessionExpired)) {
                // Clears this activity and those below it in the task, then opens the splash
                // screen.
                activity.finishAffinity();
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also covers exceptions thrown inside showMedia, which surface as the timeout
            // message.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
                }
            });
        }
        // Placed after the try/catch so the static dialog is dismissed for every outcome,
        // including an unmatched status.
        ProjectVideoActivity.dialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute arguments are ignored; the pm id and status come from the constructor.
        return sendRequest();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground returns sendRequest's String.
        handleResponse((String) result);
    }

    /**
     * This method will run before executing the task.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the dialog the constructor stored in the static field.
        ProjectVideoActivity.dialog.show();
    }
}
