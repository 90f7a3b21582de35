/*
 * Downloads an image from a URL in the background and then posts a big-picture notification that
 * opens the splash screen. The constructor captures the title, message, image URL and a JSON
 * string. doInBackground returns the decoded Bitmap, or null on failure, and onPostExecute hands
 * it to showNotification on the UI thread. The notification id is read from the JSON string and is
 * also the PendingIntent request code. Errors anywhere in building the notification are printed
 * and suppress it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;

import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.R;
import com.mirarix.green.Util.MyFirebaseMessagingService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Task to download the notification image and show a notification with it.
 */
public class NotificationImageTask extends AsyncTask {

    private Context context;
    private String title, message, imageUrl;
    /**
     * A JSON object as text; it is attached to the launch intent unchanged and must contain a
     * notificationID whose value parses as an int.
     */
    private final String bundle;

    public NotificationImageTask(Context context, String title, String message, String imageUrl, String bundle) {
        super();
        this.context = context;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.bundle = bundle;
    }

    /**
     * params is ignored and the imageUrl field is used instead. Returns null on a bad URL or IO
     * error, and also when decodeStream cannot decode the data.
     */
    protected Bitmap downloadBitmap(String... params) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void showNotification(Bitmap bitmap) {
        // The AsyncTask base implementation does nothing, so the work starts with the try block.
        super.onPostExecute(bitmap);
        try {
            long when = System.currentTimeMillis();
            Intent notificationIntent = new Intent(context, SpleshScreenActivity.class);
            notificationIntent.putExtra("bundle", bundle);
            // CLEAR_TOP with SINGLE_TOP reuses an existing splash activity at the top of the stack
            // rather than stacking another copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // This shared static flag is set before parsing, so it stays true even if the id
            // lookup below throws and no notification is posted.
            MyFirebaseMessagingService.fromNotification = true;
            JSONObject jsonObject = new JSONObject(bundle);
            // A missing key throws JSONException, and a non-numeric value throws
            // NumberFormatException; either one skips the notification.
            int nitificationId = Integer.parseInt(jsonObject.getString("notificationID"));
            // The notification id doubles as the request code, so each id gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the bundle extra when an id
            // repeats.
            PendingIntent intent = PendingIntent.getActivity(context, nitificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification.Builder(context)
                    .setContentIntent(intent)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setStyle(new Notification.BigPictureStyle()
                            .bigPicture(bitmap).setSummaryText(message))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .build();
            // Reusing an id replaces the notification already shown under it.
            notificationManager.notify(nitificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs off the UI thread, so the network read does not block the UI.
        return downloadBitmap();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onPostExecute(Object result) {
        // result is the Bitmap or null returned by downloadBitmap.
        showNotification((Bitmap) result);
    }

}
