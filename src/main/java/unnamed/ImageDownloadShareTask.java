package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the image at urlString to one fixed file on external storage, then opens a share
 * chooser for it. Every run writes the same file.
 */
public class ImageDownloadShareTask extends AsyncTask {

    public static CircularProgressDialog progressDialog;
    String label = "";
    String urlString = null;
    Activity activity;
    private String filePath;
    private URL url;

    public ImageDownloadShareTask(Activity activity, String urlString) {
        this.activity = activity;
        this.urlString = urlString;
        // A static field, so a newer task replaces the instance an older one will dismiss.
        progressDialog = new CircularProgressDialog(activity);
    }

    protected String downloadFile(String... params) {
        try {
            url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false); // no body: the request stays a GET

            // connect
            urlConnection.connect();

            // set the path where we want to save the file
            File SDCardRoot = Environment.getExternalStorageDirectory().getAbsoluteFile();

            // create a new file, to save the downloaded file
            File file = new File(SDCardRoot, "downloadedFile.png");

            if (file.createNewFile()) {
                file.createNewFile();
            }
            // Opening the stream truncates any existing file, so the previous image is replaced.
            FileOutputStream fileOutput = new FileOutputStream(file);

            // Stream used for reading the data from the internet
            InputStream inputStream = urlConnection.getInputStream();

            // this is the total size of the file which we are
            // downloading
            int totalSize = urlConnection.getContentLength();
            // create a buffer...
            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            int downloadedSize = 0;

            // Stops at the first read that returns 0 or -1.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;

            }
            // close the output stream when complete //
            fileOutput.close();

            // when the image is downloaded successfully then
            if (totalSize < 0 || downloadedSize == totalSize) {
                // The path is set when the byte count equals getContentLength(), or when the
                // server sends no length (-1) and the stream has simply ended.
                filePath = file.getPath();
            }

        } catch (final MalformedURLException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            // An IO failure clears the path so shareImage returns early; a malformed URL leaves
            // the field as it was.
            filePath = null;
            e.printStackTrace();
        }
        return filePath;

    }

    /**
     * Reads the filePath field rather than the argument; after downloadFile both hold the same
     * value.
     */
    protected void shareImage(String result) {
        // nothing to share when the download failed or was incomplete
        if (filePath == null) {
            progressDialog.dismiss();
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("image/*");

        File imageFileToShare = new File(filePath);

        Uri uri = Uri.fromFile(imageFileToShare);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(share, "Share Image!"));
        // Dismissed once the chooser has been started, and in the early return above, so both
        // paths close it.
        progressDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadFile();
    }

    @Override
    protected void onPostExecute(Object result) {
        shareImage((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
}
