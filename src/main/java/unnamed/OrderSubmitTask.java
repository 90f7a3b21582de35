/*
 * Places an order from ProjectBooknowActivity by posting the session token and six booking fields
 * from a RequestModel to the add-order endpoint, then acting on the reply's status. onPreExecute
 * shows the progress dialog that the constructor stored in the activity's static field, and
 * doInBackground returns the raw response body. onPostExecute, on the UI thread, parses the body
 * with Gson. Success saves the returned token and hands the payment URL and order id to
 * OrderProcessActivity; failure shows the server message; an expired session returns to the splash
 * screen.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.OrderProcessActivity;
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

public class OrderSubmitTask extends AsyncTask<String, String, String> {

	private String response = "";
	private Activity activity;
	/**
	 * Read only in sendRequest on the worker thread. A null model makes the first getter throw,
	 * which the catch turns into an empty response and, later, the timeout message.
	 */
	private RequestModel request;
	
	public OrderSubmitTask(Activity activity, RequestModel request){
		this.activity = activity;
	    this.request = request;
		// Each new task installs its own dialog in this static field, so onPreExecute and
		// handleResponse act on whichever dialog the latest task created.
		ProjectBooknowActivity.progressDialog = new CircularProgressDialog(activity);
	}

	protected String sendRequest(String... params0) {
		try{
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// A stored non-blank token is sent under tokenKey; otherwise the fixed value is sent.
			// Either way it travels as a form field, not as an HTTP header.
			if (AppDialogs.getToken(activity).trim().length() > 0) {
				params.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
			} 
			
			else {
				params.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
			}
			
			// The booking fields follow the token in this fixed order, and each value is
			// URL-encoded by the entity as the getter returns it.
			params.add(new BasicNameValuePair(AppConstants.deviceTypeKey, request.getDeviceType()));
			params.add(new BasicNameValuePair(AppConstants.userIdKey, request.getUserId()));
			params.add(new BasicNameValuePair(AppConstants.propertyIdKey, request.getPropertyId()));
			params.add(new BasicNameValuePair(AppConstants.installmentIdKey, request.getInstallmentId()));
			params.add(new BasicNameValuePair(AppConstants.amountKey, request.getAmount()));
			params.add(new BasicNameValuePair(AppConstants.flagKey, request.getFlag()));
		
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(AppConstants.baseUrl+AppConstants.addOrderEndpoint);
			httppost.setHeader(new BasicHeader("Content-Type",
			                "application/x-www-form-urlencoded"));
			httppost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = httpclient.execute(httppost);
		
			// Only the body is used. A non-JSON error page passes through, fails parsing in
			// handleResponse, and leads to the timeout message.
			InputStream inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null) {
			    response = AppDialogs.readStream(inputStream);
			}
		}catch(Exception e){
		    e.printStackTrace();
			response = "";
		}
		return response;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void handleResponse(String s){
		// AsyncTask's default onPostExecute has no behaviour, so this call leaves the flow below
		// unchanged.
		super.onPostExecute(s);
		try{
		    Gson gson = new Gson();
		    // An empty body, left by a failed send, parses to null. getStatus then throws, and the
		    // catch path runs instead of any status branch.
		    ResponseModel baseModel = gson.fromJson(s,ResponseModel.class);
	    	
			// Status statusSuccess saves the new token and opens the payment URL with the order id; a
			// status matching no branch only dismisses the dialog.
			if(baseModel.getStatus().equals(AppConstants.statusSuccess)){
				AppDialogs.saveToken(activity, baseModel.getToken());
				String paymentUrl = baseModel.getUrl();
				Intent iBook = new Intent(activity, OrderProcessActivity.class);
				iBook.putExtra("URL", paymentUrl);
				iBook.putExtra("ORDERID", baseModel.getOrderId());
				activity.startActivity(iBook);
			}
			else if(baseModel.getStatus().equals(AppConstants.statusFailure)){
				AppDialogs.showMessage(activity, AppConstants.appName, baseModel.getMessage());
			}
			else if(baseModel.getStatus().equals(AppConstants.statusSessionExpired)){
				// finishAffinity closes this activity and those below it with the same affinity
				// before the splash screen starts, so Back cannot return to the booking screen.
				activity.finishAffinity();
				Intent iSplash = new Intent(activity, SpleshScreenActivity.class);
				activity.startActivity(iSplash);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.timeoutMessage);
		        }
		    });
		}
		
		// Runs on every path, including the catch, so the dialog shown in onPreExecute closes
		// whether the order succeeded, failed or could not be parsed.
		ProjectBooknowActivity.progressDialog.dismiss();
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
        ProjectBooknowActivity.progressDialog.show();
    }
}
