/*
 * Logs a buyer in by posting device details, location, email and password to the login endpoint on
 * a background thread. On success it stores the session and starts a new MainActivity. The request
 * always carries the default token, because no stored token is read here. This task owns its
 * progress dialog as an instance field: created in the constructor, shown in onPreExecute and
 * dismissed at the end of handleResponse. A successful reply also updates MainActivity's static
 * notification and menu views and several static AppConstants fields.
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class SignInTask extends AsyncTask<String, Void, String> {
	private Activity activity;
	private RequestModel request;
	private String response = "";
	/**
	 * Unlike a dialog held in a screen's static field, this one belongs only to this task
	 * instance.
	 */
	private CircularProgressDialog progressDialog;

	public SignInTask(Activity activity, RequestModel request) {
		this.activity = activity;
		this.request = request;
		progressDialog = new CircularProgressDialog(activity);
	}

	/**
	 * Only sets the static justLoggedIn flag in AppConstants.
	 */
	public static void setLoggedIn(Activity activity) {
		AppConstants.justLoggedIn = true;
	}

	@Override
	protected String doInBackground(String... params) {

		response = sendRequest(params);

		return response;
	}

	protected String sendRequest(String... params) {

		try {

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Ten form fields are sent in this order. The first is the default token, since the
			// server's token is saved only after a successful login.
			nameValuePairs.add(new BasicNameValuePair(AppConstants.tokenKey,
					AppConstants.defaultToken));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.deviceIdKey,
					request.getDeviceId()));
			nameValuePairs.add(new BasicNameValuePair(
					AppConstants.deviceVersionKey, request.getDeviceVersion()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.latitudeKey,
					request.getLatitude()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.longitudeKey,
					request.getLongitude()));
			nameValuePairs.add(new BasicNameValuePair(
					AppConstants.deviceTokenKey, request.getDeviceToken()));
			nameValuePairs.add(new BasicNameValuePair(
					AppConstants.deviceTypeKey, request.getDeviceType()));
			nameValuePairs.add(new BasicNameValuePair(
					AppConstants.appVersionKey, request.getAppVersion()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.emailKeyUpper,
					request.getEmail()));
			nameValuePairs.add(new BasicNameValuePair(
					AppConstants.passwordKey, request.getPassword()));
			HttpClient httpClient = new DefaultHttpClient();

			StringBuilder url = new StringBuilder();
			url.append(AppConstants.baseUrl);
			url.append(AppConstants.buyerLoginEndpoint);

			HttpPost post = new HttpPost(url.toString());
			post.setHeader(new BasicHeader("Content-Type",
					"application/x-www-form-urlencoded"));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					nameValuePairs);
			post.setEntity(entity);

			// A blocking call, which is why it is made from doInBackground rather than on the UI
			// thread.
			HttpResponse httpResponse = httpClient.execute(post);
			InputStream responseStream = httpResponse.getEntity().getContent();
			if (responseStream != null)
				response = AppDialogs.readStream(responseStream);

		} catch (Exception e) {
			// Every failure becomes an empty body, so onPostExecute still runs, reports a timeout
			// and dismisses the dialog.
			e.printStackTrace();
			response = "";
		}

		return response;
	}

	/**
	 * Persists the response through AppDialogs.saveLogin, then copies the user id, mobile number
	 * and email into static AppConstants fields. If getUserDetails returns null, this throws after
	 * saveLogin has already run, and handleResponse's catch shows the timeout message.
	 */
	public void saveSession(ResponseModel response) {
		AppDialogs.saveLogin(activity, response);
		AppConstants.loggedIn = true;
		AppConstants.userId = response.getUserId();
		AppConstants.mobileNumberLabel = response.getUserDetails()
				.getMobileNo();
		AppConstants.emailLabel = response.getUserDetails().getEmailId();
		AppConstants.loginLabel = "Logout";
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
			// Gson returns null for an empty string, so a failed request makes the next getStatus
			// call throw into the catch.
			ResponseModel response = jsonMapper.fromJson(result,
					ResponseModel.class);

			if (response.getStatus().equals(AppConstants.statusSuccess)) {
				AppDialogs.saveToken(activity, response.getToken());
				// parseInt throws NumberFormatException for a null or non-numeric count. That
				// skips the rest of this branch and shows the timeout message, although the token
				// is already saved. A count of "0" leaves the title unchanged; "3" sets it to "3".
				if (Integer.parseInt(response.getNotificationCount()) > 0)
					MainActivity.notificationCount.setTitleText(response
							.getNotificationCount());
				MainActivity.slidingMenu.closeMenu();
				// The -1 is stored before refreshMenu is called, so the refresh reads the cleared
				// selection.
				AppConstants.selectedMenuRow= -1;
				MainActivity.slidingMenu.refreshMenu();
				// saveSession and setLoggedIn update the static state before MainActivity is
				// started below.
				saveSession(response);
				setLoggedIn(activity);
				// A new MainActivity is started first. Then this activity and those below it with
				// the same affinity are finished.
				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.finishAffinity();
			}

			else if (response.getStatus().equals(AppConstants.statusFailure)) {
				AppDialogs.showMessage(activity, AppConstants.appName,
						response.getMessage());
			} else if (response.getStatus().equals(AppConstants.statusSessionExpired)) {
				// Finishes the activity stack with this affinity, then opens the splash screen.
				activity.finishAffinity();
				Intent intent = new Intent(activity, SpleshScreenActivity.class);
				activity.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// handleResponse runs on the UI thread, so this runnable executes immediately.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppDialogs.showMessage(activity, AppConstants.appName,
							AppConstants.timeoutMessage);
				}
			});
		}
		// Runs after both the try block and the catch, so the dialog is dismissed on either path.
		progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();

	}

}
