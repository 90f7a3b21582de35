/*
 * Helpers and tests for the notification flow as the app sees it. notifications asks the backend
 * directly with the app's stored token, and pushOfLatest turns the newest entry of that reply into
 * the data map Firebase would deliver. receive hands that map to the messaging service, posted
 * reads Robolectric's tray, and tap follows a notification through the splash to the main screen.
 * Tests chain them in that order after signing in and placing an order, so the backend holds a
 * notification for the user.
 */
package com.mirarix.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.NotificationActivity;
import com.mirarix.green.Activity.NotificationSettingActivity;
import com.mirarix.green.Activity.SingleBookedPropertyActivity;
import com.mirarix.green.Activity.SingleOrderHistoryActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.Util.MyFirebaseMessagingService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConstants;
import unnamed.AppDialogs;

/** The notification jobs: a push, tapping it, the bell's list, the settings switch. */
public class NotificationTest extends BackendTest {

    /** The backend's reply to the notification list, asked with the app's token. */
    static ResponseModel notifications(Context context) throws Exception {
        // The URL is built from the base URL at call time, so it follows whatever a test has
        // pointed the app at.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.baseUrl
                + AppConstants.userNotificationEndpoint).openConnection();
        // Writing a body makes HttpURLConnection send a POST, and the token goes as a form field.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("token=" + AppDialogs.getToken(context)).getBytes("UTF-8"));
        }
        // The JSON reply is mapped onto ResponseModel with Gson.
        return new Gson().fromJson(AppDialogs.readStream(connection.getInputStream()), ResponseModel.class);
    }

    /** The push the backend would send for the user's latest notification, as Firebase delivers it. */
    static RemoteMessage pushOfLatest(Context context, String redirectScreen, String image) throws Exception {
        ResponseModel reply = notifications(context);
        // The first entry is treated as the latest, and the tests rely on the list coming newest
        // first.
        CategoryModel note = reply.getNotification().get(0);
        Map<String, String> data = new HashMap<>();
        data.put("image", image);
        data.put("nTypeID", "1");
        data.put("notificationTitle", note.getTitle());
        data.put("notificationDescription", note.getNotificationDescription());
        data.put("isRedirect", "1");
        // A null redirect keeps the notification's own redirect screen; any other value overrides
        // it.
        data.put("redirectScreen", redirectScreen == null ? note.getRedirectScreen() : redirectScreen);
        data.put("isShowDetail", "1");
        data.put("notificationDate", note.getNotificationDate());
        data.put("remark", "");
        // The target user is read from the stored login, so a signed-in user is needed when the
        // push is built.
        data.put("toUserID", AppDialogs.loadLoginModel(context).getUserId());
        data.put("notificationID", note.getNotificationId());
        data.put("icon", "");
        data.put("button", "");
        // The unread count from the same reply travels with the push.
        data.put("notification_count", reply.getNotificationCount());
        data.put("orderID", note.getOrderId());
        data.put("propertyID", note.getPropertyId());
        data.put("pmID", note.getPmId());
        data.put("pName", note.getPName());
        return new RemoteMessage(data);
    }

    static void receive(RemoteMessage message) {
        // The service is created directly and called on the test thread, with no Firebase delivery
        // involved.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    static List<Notification> posted() {
        // Robolectric's shadow of the notification manager lists the notifications currently
        // posted.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps a posted notification: the splash it opens hands over to the main screen; returns that. */
    static MainActivity tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        SpleshScreenActivity splash = Robolectric.buildActivity(SpleshScreenActivity.class, intent).setup().get();
        // Two seconds of idle time let the splash make its hand-over before its started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    static NotificationActivity openBell(MainActivity main) throws Exception {
        main.findViewById(R.id.layoutNotification).performClick();
        NotificationActivity bell = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The static loading dialog is null before one was ever created, so the bell counts as
        // loaded once the dialog is absent or hidden.
        await(() -> NotificationActivity.loadingDialog == null || !NotificationActivity.loadingDialog.isShowing());
        return bell;
    }

    static View bellRow(NotificationActivity bell, int position) throws Exception {
        return row((RecyclerView) bell.findViewById(R.id.rcNotification), position);
    }

    static String badge() {
        // The badge text is read by reflection from the titleText field of
        // MainActivity.notificationCount.
        return ReflectionHelpers.getField(MainActivity.notificationCount, "titleText");
    }

    static boolean bold(View row) {
        Typeface face = ((TextView) row.findViewById(R.id.txtTitle)).getTypeface();
        // A null typeface counts as not bold. Otherwise only the BOLD bit of the style is tested,
        // so BOLD_ITALIC also counts.
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void aPushForTheSignedInUserIsPostedAndSetsTheBadge() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        String order = placeOrder(main, "1001", "1", "1", "1000");
        // The static splash instance is cleared before the push arrives, so nothing left by
        // another test affects how the push is handled.
        SpleshScreenActivity.instance = null;

        receive(pushOfLatest(main, null, ""));

        Notification notification = posted().get(0);
        assertEquals("Your order " + order + " of Rs. 1000 for Booking of Green Meadows, Wing A 101 is waiting for its payment.",
                notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SpleshScreenActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getStringExtra("bundle").contains("\"orderID\":\"" + order + "\""));
        // Idling the main looper lets the posted badge update run before the count and badge are
        // compared with the backend's unread count.
        shadowOf(Looper.getMainLooper()).idle();
        String unread = notifications(main).getNotificationCount();
        assertEquals(unread, String.valueOf(AppConstants.pendingCount));
        assertEquals(View.VISIBLE, MainActivity.notificationCount.getVisibility());
        assertEquals(unread, badge());
    }

    @Test
    public void tappingAPushOpensItsScreenAndMarksItRead() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        String order = placeOrder(main, "1002", "1", "1", "1000");
        receive(pushOfLatest(main, null, ""));

        MainActivity opened = tap(posted().get(0));

        Intent next = shadowOf(opened).getNextStartedActivity();
        assertEquals(SingleOrderHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order, next.getStringExtra(AppConstants.orderIdKey));
        // Marking the notification read reaches the backend after the tap, so the read flag is
        // polled rather than checked once.
        await(() -> notifications(main).getNotification().get(0).getIsRead().equals("1"));
    }

    @Test
    public void theBellListsTheNotificationsAndARowOpensItsScreen() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        // Marking the order paid makes "Payment received" the newest notification.
        backend.markPaid(placeOrder(main, "1003", "1", "1", "1000"));

        NotificationActivity bell = openBell(main);

        View first = bellRow(bell, 0);
        assertEquals("Payment received", text(first, R.id.txtTitle));
        assertTrue(text(first, R.id.txtDescription).startsWith("We received Rs. 1000 for Booking of Green Meadows"));
        // An unread row shows a bold title. After the tap the row is redrawn in normal weight once
        // the read state comes back.
        assertTrue(bold(first));
        first.performClick();
        Intent next = shadowOf(bell).getNextStartedActivity();
        assertEquals(SingleBookedPropertyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", next.getStringExtra(AppConstants.propertyIdKey));
        await(() -> !bold(bellRow(bell, 0)));
        assertEquals("1", notifications(main).getNotification().get(0).getIsRead());
    }

    @Test
    public void theSettingsSwitchTurnsPushOffOnTheBackendAndShowsItOnTheNextVisit() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        NotificationActivity bell = openBell(main);
        bell.findViewById(R.id.layoutSetting).performClick();
        // The settings screen is built from the intent the bell started, and its switch starts on.
        Switch push = (Switch) Robolectric.buildActivity(NotificationSettingActivity.class,
                shadowOf(bell).getNextStartedActivity()).setup().get().findViewById(R.id.switchPush);
        assertTrue(push.isChecked());

        push.performClick();
        // Turning the switch off stores status "0" in the app and in the backend's user record.
        await(() -> "0".equals(AppDialogs.getStatus(bell)));
        assertEquals("0", backend.user("asha@example.com").get("push"));

        bell.findViewById(R.id.layoutSetting).performClick();
        // A second settings screen built later shows the switch off, so it reads the stored state.
        // Tapping it again turns push back on at the backend.
        push = (Switch) Robolectric.buildActivity(NotificationSettingActivity.class,
                shadowOf(bell).getNextStartedActivity()).setup().get().findViewById(R.id.switchPush);
        assertFalse(push.isChecked());
        push.performClick();
        await(() -> "1".equals(backend.user("asha@example.com").get("push")));
    }
}
