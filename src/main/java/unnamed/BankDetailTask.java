/*
 * Fetches the user's bank details from the server as a background task and shows them in
 * BankDetailFragment. onPreExecute shows the fragment's progress dialog, doInBackground posts the
 * session token as a form field and returns the raw body, and onPostExecute parses it with Gson
 * into a ResponseModel and acts on its status. The constructor stores the dialog in a static field
 * of the fragment, so creating another task replaces the dialog that show and dismiss act on.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.BankDetailFragment;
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

public class BankDetailTask extends AsyncTask<String, String, String> {

	/**
	 * Keeps its initial empty value when the entity gives no stream, so the caller then gets an
	 * empty string.
	 */
	private String response = "";
	private Activity activity;

	public BankDetailTask(Activity activity){
		this.activity = activity;
		BankDetailFragment.progressDialog = new CircularProgressDialog(activity);
	}

	protected String sendRequest(String... params0) {
		try{
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// A blank stored token is replaced by the fixed default, so the request carries
			// exactly one token field either way.
			if (AppDialogs.getToken(activity).trim().length() > 0) {
				params.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
			} else {
				params.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
			}

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(AppConstants.baseUrl + AppConstants.bankDetailEndpoint);
			httppost.setHeader(new BasicHeader("Content-Type",
					"application/x-www-form-urlencoded"));
			httppost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = httpclient.execute(httppost);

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
		    Gson gson = new Gson();
		    // Gson returns null for an empty body, so after a failed request getStatus throws. For
		    // example, no network gives response "", then baseModel null, then the timeout message
		    // and noDataLoadLayout.
		    ResponseModel baseModel = gson.fromJson(s, ResponseModel.class);

			// statusSuccess saves the token, then shows the details; statusFailure shows the server message
			// and the not-found layout.
			if(baseModel.getStatus().equals(AppConstants.statusSuccess)){
				AppDialogs.saveToken(activity, baseModel.getToken());
				BankDetailFragment.showBankDetails(activity, baseModel);
			}
			else if(baseModel.getStatus().equals(AppConstants.statusFailure)){
				AppDialogs.showMessage(activity, AppConstants.appName, baseModel.getMessage());
				BankDetailFragment.showLayout(BankDetailFragment.notFoundLayout);
			}
			else if(baseModel.getStatus().equals(AppConstants.statusSessionExpired)){
				activity.finishAffinity();
				Intent iSplash = new Intent(activity, SpleshScreenActivity.class);
				activity.startActivity(iSplash);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			// A failed parse or handling error shows the no-data layout, unlike statusFailure, which
			// shows the not-found layout.
			activity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
		        	BankDetailFragment.showLayout(BankDetailFragment.noDataLoadLayout);
		        }
		    });
		}

		// Runs after each branch and after the catch, so the dialog shown in onPreExecute is
		// closed on every outcome.
		BankDetailFragment.progressDialog.dismiss();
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
        BankDetailFragment.progressDialog.show();
    }
}
