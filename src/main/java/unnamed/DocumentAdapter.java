/*
 * Lists documents, each with a preview image, title and description, and lets the user open,
 * download or share the file a row points to. bind loads the front image with Picasso and sets
 * three tap handlers; each one uses the front image URL when it is non-blank and otherwise the
 * attachment URL. A download tap posts a progress notification and starts DocumentDownloadTask,
 * which runs downloadFile on a background thread and updates that notification in onPostExecute.
 * The same tap registers a CancelNotificationReceiver that can clear the app's notifications.
 * downloadUrl, the notification objects, downloadFailed and progress are adapter fields shared by
 * all rows and tasks, so the latest tap's values are the ones in use.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirarix.green.Activity.DocumentPDfActivity;
import com.mirarix.green.Activity.ZoomImageActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

public class DocumentAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final Activity activity;
    ArrayList<CategoryModel> items;
    /**
     * Set by the download and share handlers just before use; the last tap on any row overwrites
     * it.
     */
    String downloadUrl;
    NotificationManager notificationManager;
    /**
     * A new builder is created on each download tap, and onPostExecute of any running task updates
     * the builder made by the latest tap.
     */
    NotificationCompat.Builder notificationBuilder;
    CancelNotificationReceiver cancelReceiver;
    /**
     * Counts finished download tasks; it starts at 0 and is incremented at the end of each
     * onPostExecute.
     */
    int progress=0;
    /**
     * downloadFile clears this at its start and sets it on an IOException; onPostExecute reads it
     * on the UI thread afterwards. Because it is one adapter field, concurrent downloads share the
     * flag.
     */
    boolean downloadFailed;

    public DocumentAdapter(Activity activity, ArrayList<CategoryModel> items) {
        this.activity=activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }


    class DocumentViewHolder extends RecyclerView.ViewHolder {
        private final TextView descriptionText;
        private final ImageView shareButton;
        private final ImageView downloadButton;
        private final CardView cardView;
        ImageView documentImage;
        TextView titleText;
        ProgressBar progressBar;
        ImageView loaderImage;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            downloadButton= (ImageView) itemView.findViewById(R.id.imgDownload);
            progressBar= (ProgressBar) itemView.findViewById(R.id.progress_bar);
            loaderImage= (ImageView) itemView.findViewById(R.id.img_loader);
            shareButton= (ImageView) itemView.findViewById(R.id.imgShare);
            documentImage= (ImageView) itemView.findViewById(R.id.imageView);
            titleText= (TextView) itemView.findViewById(R.id.txtTitle);
            descriptionText= (TextView) itemView.findViewById(R.id.txtDescription);
            cardView= (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bind((DocumentViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bind(final DocumentViewHolder holder, final int position){
        holder.titleText.setText(items.get(position).getTitle());
        holder.descriptionText.setText(items.get(position).getDescription());
        // frontImg must be non-null. With a non-empty URL the indicators are shown and then hidden
        // in onSuccess. R.drawable.loader is both Picasso's error image and the image set directly
        // when there is no URL; onError leaves the indicators as they are.
        if (items.get(position).getFrontImg().length()>0){
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.loaderImage.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(items.get(position).getFrontImg())
                    .error(R.drawable.loader)
                    .into(holder.documentImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.loaderImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }else {
            holder.documentImage.setImageResource(R.drawable.loader);
        }



        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v("AAA","data.get(pos).getFrontImg()"+items.get(position).getFrontImg());

                // Values that are blank after trimming count as missing, and the front image takes
                // precedence. A row with an image URL and a PDF attachment opens
                // ZoomImageActivity, a row with only the attachment opens DocumentPDfActivity with
                // the trimmed URL, and a row with neither shows "No document found". Both values
                // must be non-null.
                if (items.get(position).getFrontImg().trim().length()>0||
                        items.get(position).getAttachments().trim().length()>0) {
                    if (items.get(position).getFrontImg().trim().length()>0) {
                        Intent in = new Intent(activity, ZoomImageActivity.class);
                        // ZoomImageActivity receives this row's index, the mode "2", the screen
                        // title and the image URL.
                        in.putExtra("ID", position);
                        in.putExtra("STATUS", "2");
                        in.putExtra("TITLE", "Document");
                        in.putExtra("URL", items.get(position).getFrontImg());
                        activity.startActivity(in);
                    }else {
                        Intent intent = new Intent(activity, DocumentPDfActivity.class);
                        intent.putExtra(AppConstants.pdfUrlKey, items.get(position).getAttachments().trim());
                        activity.startActivity(intent);
                    }
                }else {
                    AppDialogs.showMessage(activity,AppConstants.appName,"No document found");
                }
            }
        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position).getFrontImg().trim().length()>0||
                        items.get(position).getAttachments().trim().length()>0) {
                    if (items.get(position).getFrontImg().trim().length()>0) {
                        downloadUrl=items.get(position).getFrontImg().toString().trim();
                    }else {
                        downloadUrl=items.get(position).getAttachments().toString().trim();
                    }

                    // A fresh manager and builder are obtained on each tap. They must exist before
                    // the task starts, because onPostExecute and cancelNotifications use them.
                    notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationBuilder = new NotificationCompat.Builder(activity);

                    Intent notificationIntent = new Intent(Intent.ACTION_MAIN, null);
                    notificationIntent.addCategory(Intent.CATEGORY_APP_GALLERY);
                    Intent chooserIntent = Intent.createChooser(notificationIntent, "Gallery");
                    chooserIntent.putExtra(android.content.Intent.EXTRA_STREAM, "Product");
                    // Tapping the notification opens a chooser of gallery apps. Request code 0
                    // with FLAG_UPDATE_CURRENT means every download reuses one PendingIntent and
                    // replaces its extras.
                    PendingIntent intent = PendingIntent.getActivity(activity, 0, chooserIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    notificationBuilder.setContentTitle("Downloading images...").setContentText("Download in progress").setContentIntent(intent).setSmallIcon(R.drawable.main_logo);
                    // An indeterminate bar is posted under id 1. Every later notify in this
                    // adapter uses the same id, so each download replaces the previous
                    // notification instead of adding another.
                    notificationBuilder.setProgress(0, 0, true);
                    notificationManager.notify(1, notificationBuilder.build());


                    // Set after the first notify, so it applies only to the result notification
                    // built in onPostExecute, which is dismissed when tapped.
                    notificationBuilder.setAutoCancel(true);
                    // The URL is passed as a parameter, so a later tap that changes downloadUrl
                    // does not alter what this task fetches.
                    new DocumentDownloadTask().execute(downloadUrl);


                    String notiListenerString = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
                    String pkgName = activity.getPackageName();

//check to see if the enabledNotificationListeners String contains our package name
                    if (notiListenerString != null && !notiListenerString.contains(pkgName)) {

                    }
                    // A new receiver replaces the one an earlier tap registered, and it reacts only
                    // to this action string.
                    if (cancelReceiver != null) activity.unregisterReceiver(cancelReceiver);
                    cancelReceiver = new CancelNotificationReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.dnk.rajgreen.Activity.NOTIFICATION_LISTENER");
                    activity.registerReceiver(cancelReceiver, filter);


                }
            }
        });
        holder. shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (items.get(position).getFrontImg().trim().length()>0||
                        items.get(position).getAttachments().trim().length()>0) {
                    if (items.get(position).getFrontImg().trim().length()>0) {
                        downloadUrl=items.get(position).getFrontImg().toString().trim();
                    }else {
                        downloadUrl=items.get(position).getAttachments().toString().trim();
                    }

                    // Below Android M, storage permissions are granted at install, so the share
                    // task starts at once. On M and later, a missing write permission leads to a
                    // request for read and write with request code 12, and this tap starts no
                    // task; the answer goes to the activity's onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions(
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                        } else {
                            new ImageDownloadShareTask(activity,downloadUrl).execute();
                        }
                    } else {
                        new ImageDownloadShareTask(activity,downloadUrl).execute();
                    }
                }
            }
        });


    }

    /**
     * Inflates row_document without attaching it, and leaves that to RecyclerView; viewType is not
     * used.
     */
    public DocumentViewHolder newViewHolder(ViewGroup parent, int viewType) {

        final View view = inflater.inflate(R.layout.row_document, parent, false);
        return new DocumentViewHolder(view);
    }


    /**
     * Saves the file into a "SampleHomes" folder at the external storage root and registers it in
     * MediaStore with the type its name gives. A network or file error marks the download failed.
     */
    private void downloadFile(String fileURL, String fileName) {
        // Cleared first so that a failure from an earlier download does not carry over into this
        // one.
        downloadFailed = false;
        try {
            URL url = new URL(fileURL);
            String PATH = Environment.getExternalStorageDirectory().toString();
            // mkdir creates only the last folder level, and here the parent is the external
            // storage root. A file with the same name is deleted first, so the copy starts from an
            // empty file.
            File file = new File(PATH, "/SampleHomes/");
            if (!file.exists()) {
                file.mkdir();
            }
            File outputFile = new File(file, fileName);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream is = connection.getInputStream();
            FileOutputStream fos = new FileOutputStream(outputFile);
            // Copies in 1 KB chunks until read returns -1 at the end of the stream; a 2500-byte
            // file, for example, takes writes of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = is.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }
            ContentValues image = new ContentValues(4);
            image.put(MediaStore.Images.Media.TITLE, "Sample Homes");
            // The MIME type is guessed from the file name's extension; when the extension is not
            // recognised the guess is null and null is stored.
            image.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(fileName));

            // DATA holds the absolute path so that the media provider can find the saved file.
            image.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

            // Close streams
            is.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            downloadFailed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles one URL per execute call: the download runs off the UI thread, and the result is
     * reported through the shared notification and a toast.
     */
    class DocumentDownloadTask extends AsyncTask<String, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * images[0] must contain a '.', because otherwise lastIndexOf returns -1 and substring(-1)
         * throws StringIndexOutOfBoundsException.
         */
        @Override
        protected Void doInBackground(String... images) {
            // The file name is unique per millisecond and keeps the address's extension; for
            // example, 1234 ms and a PDF give "Image1234.pdf".
            downloadFile(images[0], "Image" + System.currentTimeMillis() + images[0].substring(images[0].lastIndexOf('.')));
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        /**
         * Runs on the UI thread after doInBackground returns, and says whether the download
         * succeeded.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (progress >= 1 - 1) {
                // The texts follow downloadFailed: "Download failed" or "Download complete" in the
                // notification, and "Download failed" or "Download successfully" in the toast.
                // setProgress(0, 0, false) removes the bar, and notify with id 1 replaces the
                // in-progress notification.
                notificationBuilder.setContentTitle("Sample Homes");
                notificationBuilder.setContentText(downloadFailed ? "Download failed" : "Download complete").setProgress(0, 0, false);
                Toast.makeText(activity, downloadFailed ? "Download failed" : "Download successfully", Toast.LENGTH_SHORT).show();
                notificationManager.notify(1, notificationBuilder.build());
            } else {
                int count = (int) ((float) (progress + 1) / 1 * 100.0f);

                notificationBuilder.setContentText("Downloaded (" + count + "/" + "100");
                notificationBuilder.setProgress(100, count, false);
                notificationManager.notify(1, notificationBuilder.build());
            }

            progress++;
        }
    }



    /**
     * Cancels every notification this app has posted, not only the download one.
     * notificationManager is set by a download tap before the receiver that calls this method is
     * registered.
     */
    private void cancelNotifications() {
        notificationManager.cancelAll();
    }

    class CancelNotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
              // The broadcast must carry a "not_key" string extra, or getExtras or getString
              // returns null and this line throws. Only the value "REMOVED", after trimming,
              // clears the notifications.
              if (intent.getExtras().getString("not_key").trim().contentEquals("REMOVED")){
                cancelNotifications();
            }
        }
    }
}
