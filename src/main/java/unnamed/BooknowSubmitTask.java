/*
 * Submits a booking order from BooknowFragment to the add-order endpoint and, on success, opens
 * OrderProcessActivity with the returned payment URL and order id. The constructor keeps the
 * RequestModel and puts a new progress dialog in the fragment's static field. onPreExecute shows
 * that dialog, doInBackground posts the token plus six request fields as a URL-encoded form, and
 * onPostExecute parses the reply with Gson and acts on its status. Because the dialog lives in a
 * static field, a second task replaces the instance that both tasks then show and dismiss.
 */
package unnamed;

import com.google.gson.Gson;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.OrderProcessActivity;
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

public class BooknowSubmitTask extends AsyncTask<String, String, String> {

	private String response = "";
	private Activity activity;
	/**
	 * Supplies the six form values read in sendRequest. If it is null, the first getter call
	 * throws, the catch returns an empty body, and the user sees the timeout message.
	 */
	private RequestModel request;
	
	public BooknowSubmitTask(Activity activity, RequestModel request){
		this.activity = activity;
	    this.request = request;
		BooknowFragment.progressDialog = new CircularProgressDialog(activity);
	}

	protected String sendRequest(String... params0) {
		try{
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// A stored non-blank token is sent under tokenKey; otherwise the fixed value is sent,
			// as a form field rather than a header.
			if (AppDialogs.getToken(activity).trim().length() > 0) {
				params.add(new BasicNameValuePair(AppConstants.tokenKey, AppDialogs.getToken(activity)));
			} 
			
			else {
				params.add(new BasicNameValuePair(AppConstants.tokenKey, AppConstants.defaultToken));
			}
			
			// These six fields follow the token in this fixed order. Each getter's value is sent
			// as returned, percent-encoded by UrlEncodedFormEntity.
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
			// Any HTTP status is accepted here, and the body is read and returned as is. A
			// non-JSON body then makes Gson throw, so handleResponse shows the timeout message.
			HttpResponse httpResponse = httpclient.execute(httppost);
		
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
		super.onPostExecute(s);
		try{
		    Gson gson = new Gson();
		    // An empty body left by a failed request yields null here, so the status check throws
		    // and the catch shows the timeout message instead of the server's message.
		    ResponseModel baseModel = gson.fromJson(s,ResponseModel.class);
	    	
			// Status statusSuccess saves the returned token before opening the payment screen; an
			// unmatched status only dismisses the dialog.
			if(baseModel.getStatus().equals(AppConstants.statusSuccess)){
				AppDialogs.saveToken(activity, baseModel.getToken());
				String paymentUrl = baseModel.getUrl();
				Intent iBook = new Intent(activity, OrderProcessActivity.class);
				// The payment URL and order id travel as the extras "URL" and "ORDERID"; the
				// receiving screen must read the same keys.
				iBook.putExtra("URL", paymentUrl);
				iBook.putExtra("ORDERID", baseModel.getOrderId());
				activity.startActivity(iBook);
			}
			else if(baseModel.getStatus().equals(AppConstants.statusFailure)){
				AppDialogs.showMessage(activity, AppConstants.appName, baseModel.getMessage());
			}
			else if(baseModel.getStatus().equals(AppConstants.statusSessionExpired)){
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
		
		// Reached after every status branch and after the catch, so the dialog from onPreExecute
		// is dismissed on each outcome.
		BooknowFragment.progressDialog.dismiss();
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
        BooknowFragment.progressDialog.show();
    }
}
