/*
 * Sends a project booking request (token and pm id) to the book-project endpoint on a background
 * thread. On success it hands the parsed reply to ProjectBooknowActivity, which also owns the
 * progress dialog in a static field. The constructor replaces that dialog, onPreExecute shows it,
 * and handleResponse dismisses it after branching on the status and the mode string. Exceptions in
 * sendRequest become an empty body, which ends in the timeout message.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.ProjectBooknowActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class ProjectBooknowTask extends AsyncTask<String, Void, String> {
	private Activity activity;
	private RequestModel request;
	private String response = "";
	String mode;

	public ProjectBooknowTask(Activity activity, RequestModel request,
			String mode) {
		this.activity = activity;
		this.request = request;
		// The dialog must be in the activity's static field before onPreExecute runs, since show
		// and dismiss read it only from there.
		ProjectBooknowActivity.progressDialog = new CircularProgressDialog(
				activity);
		this.mode = mode;
	}

	@Override
	protected String doInBackground(String... params) {
		response = sendRequest(params);

		return response;
	}

	protected String sendRequest(String... params) {
		try {
			String header = null;
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// A non-blank stored token is preferred; a blank one makes the request carry the
			// default token.
			if (AppDialogs.getToken(activity).trim().length() > 0)
				header = AppDialogs.getToken(activity);
			else
				header = AppConstants.defaultToken;

			// The token goes in the form body under tokenKey, not as an HTTP header.
			nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey,
					header));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.pmIdKey,
					request.getPmId()));
			HttpClient httpClient = new DefaultHttpClient();

			StringBuilder url = new StringBuilder();
			url.append(AppConstants.baseUrl);
			url.append(AppConstants.bookProjectEndpoint);

			HttpPost post = new HttpPost(url.toString());
			post.setHeader(new BasicHeader("Content-Type",
					"application/x-www-form-urlencoded"));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					nameValuePairs);
			post.setEntity(entity);

			// A blocking network call, which is why it runs inside doInBackground on the worker
			// thread.
			HttpResponse httpResponse = httpClient.execute(post);
			InputStream responseStream = httpResponse.getEntity().getContent();
			if (responseStream != null)
				response = AppDialogs.readStream(responseStream);
		} catch (Exception e) {
			// Any exception leaves an empty string. Gson then parses that to null in
			// handleResponse.
			e.printStackTrace();
			response = "";
		}

		return response;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onPostExecute(String result) {

		handleResponse(result);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void handleResponse(String result) {
		super.onPostExecute(result);
		try {
			Gson jsonMapper = new Gson();
			// A null or unparseable result makes getStatus throw, so control goes straight to the
			// catch and the timeout message.
			ResponseModel response = jsonMapper.fromJson(result,
					ResponseModel.class);
			if (response.getStatus().equals(AppConstants.statusSuccess)) {
				// The activity is then cast to ProjectBooknowActivity. Any other activity type
				// throws ClassCastException, which the catch turns into the timeout message after
				// the token is already saved.
				AppDialogs.saveToken(activity, response.getToken());
				((ProjectBooknowActivity) activity).handleProjectResponse(
						activity, response, mode);

			} else if (response.getStatus().equals(AppConstants.statusFailure)) {
				// Modes "0" and "1" both show the finish dialog with the server message. Mode "2"
				// shows the booking dialog with "1". Other modes show nothing, and a null mode
				// throws into the catch.
				if (mode.equals("2"))
					AppDialogs.showBooknowDialog(activity, AppConstants.appName,
							response.getMessage(), "1");
				else if (mode.equals("0"))
					AppDialogs.showFinishDialog(activity, AppConstants.appName,
							response.getMessage());
				else if (mode.equals("1"))
					AppDialogs.showFinishDialog(activity, AppConstants.appName,
							response.getMessage());
			} else if (response.getStatus().equals(AppConstants.statusSessionExpired)) {
				// Finishes this activity and those below it with the same affinity, then opens the
				// splash screen.
				activity.finishAffinity();
				Intent intent = new Intent(activity, SpleshScreenActivity.class);
				activity.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Already on the UI thread here, so the runnable runs immediately and only shows the
			// timeout message.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppDialogs.showMessage(activity, AppConstants.appName,
							AppConstants.timeoutMessage);
				}
			});
		}
		// Sits after the try/catch so the dialog is dismissed on the normal path and on the
		// caught-exception path.
		ProjectBooknowActivity.progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ProjectBooknowActivity.progressDialog.show();
	}

}
