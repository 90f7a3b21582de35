/*
 * Downloads a file to a destination in the background while a progress dialog shows, then reports
 * the outcome in a toast. downloadFile leaves result null on success and sets it to "failed" when
 * FileDownloader.downloadToFile returns false; handleResult turns that into the message.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import java.io.File;

public class FileDownloadTask extends AsyncTask {


	private Activity activity;
	private final String url;
	private final File destination;
	private final File directory;
	private String result;

	/**
	 * Static, so each new task replaces the dialog that onPreExecute shows and handleResult
	 * dismisses.
	 */
	public static CircularProgressDialog progressDialog;


	public FileDownloadTask(Activity activity, String url, File destination, File directory){

		this.activity		   = activity;
		this.url				= url;
		this.destination		= destination;
		this.directory 			= directory;
		progressDialog 			= new CircularProgressDialog(activity);
	}

	protected String downloadFile(String... params) {


		try{

			if (!FileDownloader.downloadToFile(activity, url, destination)) result = "failed";

		}catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void handleResult(String response){
		super.onPostExecute(response);

		progressDialog.dismiss();


		// A null response means success; any non-null value, here only "failed", shows the failure
		// toast.
		Toast.makeText(activity, response == null ? "Download successfully" : "Download failed", Toast.LENGTH_SHORT).show();


	}

	@Override
	protected Object doInBackground(Object... params) {
		return downloadFile();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}


}
