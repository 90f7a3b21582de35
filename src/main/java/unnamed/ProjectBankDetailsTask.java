/*
 * Posts the session token and a project's pmId as a form to the project bank details endpoint and
 * hands the parsed reply to ProjectBankDetailsActivity. The constructor creates the progress
 * dialog, onPreExecute shows it, doInBackground runs sendRequest and keeps the body in the
 * response field, and handleResponse dismisses the dialog after whichever branch ran. Any failure
 * in the request becomes an empty body, which Gson turns into null and so into the timeout
 * message. Success saves the returned token and casts the activity to ProjectBankDetailsActivity,
 * while failure shows a finish dialog instead of a plain message.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.ProjectBankDetailsActivity;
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

public class ProjectBankDetailsTask extends AsyncTask<String, Void, String> {
	private Activity activity;
	private RequestModel request;
	/**
	 * Written by sendRequest and again by doInBackground; handleResponse works from its argument
	 * and a local of the same name instead.
	 */
	private String response = "";

	public ProjectBankDetailsTask(Activity activity, RequestModel request) {
		this.activity = activity;
		this.request = request;
		// The dialog sits in a static field of the screen, so a later task replaces it and this
		// task then shows and dismisses the newer one.
		ProjectBankDetailsActivity.progressDialog = new CircularProgressDialog(
				activity);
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
			// A blank stored token falls back to the shared secret; a null token throws here and
			// ends as an empty response.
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
			url.append(AppConstants.bankDetailOfProjectEndpoint);

			HttpPost post = new HttpPost(url.toString());
			post.setHeader(new BasicHeader("Content-Type",
					"application/x-www-form-urlencoded"));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					nameValuePairs);
			post.setEntity(entity);

			// execute blocks until the reply arrives, which is why this runs only from
			// doInBackground.
			HttpResponse httpResponse = httpClient.execute(post);

			// A null stream leaves response as it was, empty for a new task.
			InputStream responseStream = httpResponse.getEntity().getContent();
			if (responseStream != null)
				response = AppDialogs.readStream(responseStream);

		} catch (Exception e) {
			e.printStackTrace();
			response = "";
		}

		return response;
	}

	/**
	 * finishAffinity needs API 16; the annotation only silences lint and checks nothing at run
	 * time.
	 */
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
			// This local response hides the field of the same name within the method.
			ResponseModel response = jsonMapper.fromJson(result,
					ResponseModel.class);
			// A null model or status throws into the timeout message below; a status matching none
			// of the three branches only dismisses the dialog.
			if (response.getStatus().equals(AppConstants.statusSuccess)) {
				// The token is saved before the cast below, so it is kept even if an activity of
				// another type makes the cast throw into the catch block.
				AppDialogs.saveToken(activity, response.getToken());
				((ProjectBankDetailsActivity) activity).showBankDetails(
						activity, response);
			} else if (response.getStatus().equals(AppConstants.statusFailure)) {
				// On failure this screen uses showFinishDialog, not the plain showMessage of the
				// other tasks shown.
				AppDialogs.showFinishDialog(activity, AppConstants.appName,
						response.getMessage());
			}

			else if (response.getStatus().equals(AppConstants.statusSessionExpired)) {
				// Ends this activity and those below it in the task before the splash screen
				// starts.
				activity.finishAffinity();
				Intent intent = new Intent(activity, SpleshScreenActivity.class);
				activity.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// onPostExecute already runs on the UI thread, so this runs at once, before the
			// dismiss below.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppDialogs.showMessage(activity, AppConstants.appName,
							AppConstants.timeoutMessage);
				}
			});
		}
		// Reached after the catch too, so the dialog closes on every outcome, session expiry
		// included.
		ProjectBankDetailsActivity.progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shows the dialog made in the constructor, on the UI thread before doInBackground starts.
		ProjectBankDetailsActivity.progressDialog.show();
	}

}
