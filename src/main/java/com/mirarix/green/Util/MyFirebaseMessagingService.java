/*
 * Turns each incoming Firebase data message into a saved record and, for the matching user, a
 * system notification. onMessageReceived copies the known data keys into a JSON object, updates
 * the shared pending count and saves the JSON. It then filters by the stored user ID before
 * calling showNotification. showNotification points the notification at the splash screen with the
 * JSON attached, posts either a plain notification or hands off to an image task, and refreshes
 * MainActivity's badge on the main thread.
 */
package com.mirarix.green.Util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.NotificationImageTask;
import android.support.v4.app.NotificationCompat;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * These are scratch fields written by showNotification. notificationId keeps its value between
     * messages, so a failed ID parse reuses the previous one.
     */
    private int notificationId;
    private String image, notificationType, description;
    /**
     * This static flag is set whenever showNotification runs, and any class in the process can
     * read it.
     */
    public static boolean fromNotification = false;
    private JSONObject pushData;

    private void showNotification(Context context, String push_data) {
        Intent intent = new Intent(context, SpleshScreenActivity.class);
        intent.putExtra("bundle", push_data);
        // If the splash screen is already on top, it receives the intent through onNewIntent
        // instead of starting a new instance. Otherwise the activities above an existing splash
        // screen are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fromNotification = true;
        PendingIntent contentIntent = null;
        try {
            // The notification ID is both the PendingIntent request code and the notify ID. Two
            // pushes with notificationID "7" share one PendingIntent, FLAG_UPDATE_CURRENT gives it
            // the newer bundle, and the second notification replaces the first. If the parse
            // fails, contentIntent stays null and tapping the notification opens nothing.
            notificationId = Integer.parseInt(new JSONObject(push_data).getString("notificationID"));
            contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If a key is missing from push_data, getString throws here, so no notification is
            // posted and the badge is not updated.
            image = new JSONObject(push_data).getString("image").trim();
            description = new JSONObject(push_data).getString("notificationDescription");
            notificationType = new JSONObject(push_data).getString("nTypeID");
            // After trimming, an image of "0" or an empty string (for example " 0 ") means no
            // picture, and a plain text notification is posted. Any other value goes to
            // NotificationImageTask.
            if (image.equalsIgnoreCase("0") || image.equalsIgnoreCase("")) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(AppConstants.appName)
                        .setContentText(description)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, mBuilder.build());
            } else {
                new NotificationImageTask(context, AppConstants.appName, description, image, push_data).execute();
            }

            // The badge is a view, so it is updated on the UI thread: a count of 0 hides it, any
            // other count shows it. The splash need not have run in this process.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (AppConstants.pendingCount == 0) {
                        if (MainActivity.notificationCount != null)
                            MainActivity.notificationCount.setVisibility(View.GONE);
                    } else {
                        if (MainActivity.notificationCount != null) {
                            MainActivity.notificationCount.setVisibility(View.VISIBLE);
                            MainActivity.notificationCount.setTitleText(AppConstants.pendingCount + "");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String image, nTypeID, notificationTitle, notificationDescription, isRedirect, redirectScreen, isShowDetail, notificationDate, remark, toUserID, notificationID, icon, button, notification_count, orderID, propertyID;
        image = message.getData().get("image");
        nTypeID = message.getData().get("nTypeID");
        notificationTitle = message.getData().get("notificationTitle");
        notificationDescription = message.getData().get("notificationDescription");
        isRedirect = message.getData().get("isRedirect");
        redirectScreen = message.getData().get("redirectScreen");
        isShowDetail = message.getData().get("isShowDetail");
        notificationDate = message.getData().get("notificationDate");
        remark = message.getData().get("remark");
        toUserID = message.getData().get("toUserID");
        notificationID = message.getData().get("notificationID");
        icon = message.getData().get("icon");
        button = message.getData().get("button");
        notification_count = message.getData().get("notification_count");
        orderID = message.getData().get("orderID");
        propertyID = message.getData().get("propertyID");

        // The count is set before showNotification so the badge runnable reads it: "3" shows 3 and
        // "0" hides the badge. A missing or non-numeric value throws here, before anything is
        // saved or shown.
        AppConstants.pendingCount = Integer.parseInt(notification_count);

        try {
            // Only the listed keys plus pmID and pName are forwarded. In org.json, putting a null
            // value removes the key, so data keys that are absent are left out of the JSON.
            pushData = new JSONObject();
            pushData.put("image", image);
            pushData.put("nTypeID", nTypeID);
            pushData.put("notificationTitle", notificationTitle);
            pushData.put("notificationDescription", notificationDescription);
            pushData.put("isRedirect", isRedirect);
            pushData.put("redirectScreen", redirectScreen);
            pushData.put("isShowDetail", isShowDetail);
            pushData.put("notificationDate", notificationDate);
            pushData.put("remark", remark);
            pushData.put("toUserID", toUserID);
            pushData.put("notificationID", notificationID);
            pushData.put("icon", icon);
            pushData.put("button", button);
            pushData.put("notification_count", notification_count);
            pushData.put("orderID", orderID);
            pushData.put("propertyID", propertyID);
            pushData.put("pmID", message.getData().get("pmID"));
            pushData.put("pName", message.getData().get("pName"));
            // The data is saved before the user filter below, so messages addressed to another
            // user are still stored.
            AppDialogs.saveNotificationData(getBaseContext(), pushData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = getSharedPreferences(AppDialogs.prefsName, Context.MODE_PRIVATE);

        // When a user ID is stored, only messages whose toUserID equals it are shown: a stored
        // "12" shows toUserID "12" and drops "15". With no stored ID, every message is shown.
        if (sharedPreferences.getString(AppConstants.userIdParam, "").length() > 0) {
            if (toUserID.equals(sharedPreferences.getString(AppConstants.userIdParam, "")))
                showNotification(getBaseContext(), pushData.toString());
        } else {
            showNotification(getBaseContext(), pushData.toString());
        }

    }
}
