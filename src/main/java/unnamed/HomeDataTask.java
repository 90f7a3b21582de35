/*
 * Posts the stored session token and the device details from a RequestModel as a form to the home
 * endpoint, then applies the JSON reply to HomeFragment's static views. The constructor puts a new
 * progress dialog in HomeFragment.progressDialog, onPreExecute shows it, sendRequest runs off the
 * UI thread through doInBackground, and handleResponse, called from onPostExecute, dismisses it at
 * the end. Any network or read failure becomes an empty reply, which Gson maps to null, so it ends
 * in the timeout message and the no-data layout. A success also saves the token the server returns
 * in place of the stored one.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.HomeFragment;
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

/**
 * Fetches the home record (images, description, recent projects, latest version) with the device
 * details, keeps it in SpleshScreenActivity.homeData and lets HomeFragment show it.
 */
public class HomeDataTask extends AsyncTask<String, String, String> {

	/**
	 * Holds the reply body; it stays empty when the stream is null or the request throws.
	 */
	private String response = "";
	private Activity activity;
	private RequestModel request;

	public HomeDataTask(Activity activity, RequestModel request){
		this.activity = activity;
		this.request = request;
		// The dialog lives in a static field, so the one shown in onPreExecute and dismissed in
		// handleResponse is whichever task was constructed last.
		HomeFragment.progressDialog = new CircularProgressDialog(activity);
	}

	protected String sendRequest(String... params0) {
		try{
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// A blank stored token falls back to AppConstants.defaultToken; for example "  " trims
			// to length 0 and the default is sent, while a null token throws and yields an empty
			// reply.
			if (AppDialogs.getToken(activity).trim().length() > 0) {
				params.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
			} else {
				params.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
			}
			// Each device field goes under its own AppConstants key in the same url-encoded form
			// body as the token.
			params.add(new BasicNameValuePair(AppConstants.deviceTypeKey, request.getDeviceType()));
			params.add(new BasicNameValuePair(AppConstants.deviceIdKey, request.getDeviceId()));
			params.add(new BasicNameValuePair(AppConstants.deviceVersionKey, request.getDeviceVersion()));
			params.add(new BasicNameValuePair(AppConstants.appVersionKey, request.getAppVersion()));
			params.add(new BasicNameValuePair(AppConstants.latitudeKey, request.getLatitude()));
			params.add(new BasicNameValuePair(AppConstants.longitudeKey, request.getLongitude()));
			params.add(new BasicNameValuePair(AppConstants.userIdKey, request.getUserId()));

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(AppConstants.baseUrl + AppConstants.homeEndpoint);
			httppost.setHeader(new BasicHeader("Content-Type",
					"application/x-www-form-urlencoded"));
			httppost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = httpclient.execute(httppost);

			// If the reply has no entity this call throws, and the catch below leaves the response
			// empty.
			InputStream inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null) {
			    response = AppDialogs.readStream(inputStream);
			}
		}
		catch(Exception e){
		    e.printStackTrace();
			response = "";
		}
		return response;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void handleResponse(String s){
		super.onPostExecute(s);
		try{
		    // Gson maps an empty string to null, so a failed request throws at getStatus and lands
		    // in the catch block.
		    ResponseModel baseModel = new Gson().fromJson(s, ResponseModel.class);

			if(baseModel.getStatus().equals(AppConstants.statusSuccess)){
				// The badge is touched only for a logged-in user, and a count of "0" clears its
				// text instead of showing zero.
				if (AppDialogs.loadLoginModel(activity).isLogin()) {
					if (baseModel.getNotificationCount().equals("0")) {
						MainActivity.notificationCount.setTitleText("");
					} else {
						MainActivity.notificationCount.setTitleText(baseModel.getNotificationCount());
					}
				}
				AppDialogs.saveToken(activity, baseModel.getToken());
				// The home record is stored in the static homeData field, and both error layouts
				// are hidden, before loadHomeData is called.
				SpleshScreenActivity.homeData = baseModel.getData();
				HomeFragment.notFoundLayout.setVisibility(View.GONE);
				HomeFragment.noDataLayout.setVisibility(View.GONE);
				HomeFragment.loadHomeData(activity);
			}
			else if(baseModel.getStatus().equals(AppConstants.statusFailure)){
				AppDialogs.showMessage(activity, AppConstants.appName, baseModel.getMessage());
				// Failure hides the main layout and shows the not-found layout, while the
				// exception path shows the no-data layout, so the two outcomes look different on
				// screen.
				HomeFragment.mainLayout.setVisibility(View.GONE);
				HomeFragment.notFoundLayout.setVisibility(View.VISIBLE);
			}
			else if(baseModel.getStatus().equals(AppConstants.statusSessionExpired)){
				// finishAffinity closes this activity and the ones below it in the task before the
				// splash screen is started.
				activity.finishAffinity();
				Intent iSplash = new Intent(activity, SpleshScreenActivity.class);
				activity.startActivity(iSplash);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			// onPostExecute already runs on the UI thread, so this Runnable runs at once, before
			// the dismiss below.
			activity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
		        	HomeFragment.mainLayout.setVisibility(View.GONE);
		        	HomeFragment.noDataLayout.setVisibility(View.VISIBLE);
		        }
		    });
		}

		// Runs after every branch, including session expiry, an unknown status and the exception
		// path.
		HomeFragment.progressDialog.dismiss();
	}

	@Override
	protected String doInBackground(String... params0) {
		return sendRequest(params0);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onPostExecute(String s){
		handleResponse(s);
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        HomeFragment.progressDialog.show();
    }
}
