/*
 * Posts a booking request for a project id on a background thread and routes the JSON reply to
 * BooknowFragment. On a failure status, the mode string decides how the message is shown. The
 * constructor stores a fresh progress dialog in the fragment's static field; onPreExecute shows it
 * and handleResponse dismisses it after acting on the status. sendRequest turns every exception
 * into an empty body. The Gson parse then yields null, the status check throws, and the catch
 * shows the timeout message.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.BooknowFragment;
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

public class BooknowTask extends AsyncTask<String, Void, String> {
	private Activity activity;
	private RequestModel request;
	private String response = "";
	/**
	 * Compared with "0", "1" and "2" only when the status is a failure. On success it is passed
	 * unchanged to BooknowFragment.handleResponse.
	 */
	String mode;

	public BooknowTask(Activity activity, RequestModel request, String mode) {
		this.activity = activity;
		this.request = request;
		// The static field is replaced before onPreExecute reads it, so show and dismiss both act
		// on this task's dialog.
		BooknowFragment.progressDialog = new CircularProgressDialog(activity);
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
			// The stored token is used only if it is non-blank after trimming. Otherwise the
			// default token is sent.
			if (AppDialogs.getToken(activity).trim().length() > 0)
				header = AppDialogs.getToken(activity);
			else {
				header = AppConstants.defaultToken;
			}

			// The token goes in the form body under tokenKey, not as an HTTP header.
			nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey,
					header));
			// The second and last form field is the pm id taken from the request model.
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

			// This blocking call is safe to make only because sendRequest runs from
			// doInBackground, off the UI thread.
			HttpResponse httpResponse = httpClient.execute(post);

			InputStream responseStream = httpResponse.getEntity().getContent();
			if (responseStream != null)
				response = AppDialogs.readStream(responseStream);
		} catch (Exception e) {
			// Every failure ends with an empty string rather than an exception, so the length
			// logged below is 0 in that case.
			e.printStackTrace();
			response = "";
		}
		// The body carries the session token, so only its length is logged
		Log.v("AAA", ""+response.length());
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
			// For an empty result Gson returns null, and the first getStatus call throws into the
			// catch.
			ResponseModel response = jsonMapper.fromJson(result,
					ResponseModel.class);
			if (response.getStatus().equals(AppConstants.statusSuccess)) {
				// The returned token is saved before the fragment handles the response, so any
				// request started from there sends the new token.
				AppDialogs.saveToken(activity, response.getToken());
				BooknowFragment.handleResponse(activity, response, mode);
			} else if (response.getStatus().equals(AppConstants.statusFailure)) {
				// Mode "2" shows the fragment's booking dialog with an extra "1" argument. Mode
				// "0" shows only a message, and mode "1" shows a message and also calls the
				// fragment's showMessage. Any other mode shows nothing, and a null mode throws
				// into the catch.
				if (mode.equals("2"))
					AppDialogs.showBooknowFragmentDialog(activity,
							AppConstants.appName, response.getMessage(), "1");
				else if (mode.equals("0"))
					AppDialogs.showMessage(activity, AppConstants.appName,
							response.getMessage());
				else if (mode.equals("1")) {
					AppDialogs.showMessage(activity, AppConstants.appName,
							response.getMessage());
					BooknowFragment.showMessage(activity, response.getMessage());
				}

			} else if (response.getStatus().equals(AppConstants.statusSessionExpired)) {
				// Finishes this activity and those below it with the same affinity before the
				// splash screen starts.
				activity.finishAffinity();
				Intent intent = new Intent(activity, SpleshScreenActivity.class);
				activity.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// handleResponse already runs on the UI thread, so this runnable executes straight
			// away. Only the timeout message is shown; no layout is switched.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppDialogs.showMessage(activity, AppConstants.appName,
							AppConstants.timeoutMessage);
				}
			});
		}
		// Reached after both the try block and the catch, so the dialog shown in onPreExecute is
		// closed either way.
		BooknowFragment.progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		BooknowFragment.progressDialog.show();
	}

}
