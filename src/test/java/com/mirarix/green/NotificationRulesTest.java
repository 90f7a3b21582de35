/*
 * Checks the rules behind push handling and the bell list: which pushes get posted, what screen
 * each redirect opens, paging and refreshing of the list, deleting and clearing, and what a
 * signed-out user sees. Each test signs in and places orders so the backend holds fresh
 * notifications. It then builds pushes from the latest one with NotificationTest.pushOfLatest and
 * feeds them straight to the messaging service.
 */
package com.mirarix.green;

import static com.mirarix.green.NotificationTest.notifications;
import static com.mirarix.green.NotificationTest.openBell;
import static com.mirarix.green.NotificationTest.posted;
import static com.mirarix.green.NotificationTest.pushOfLatest;
import static com.mirarix.green.NotificationTest.bellRow;
import static com.mirarix.green.NotificationTest.receive;
import static com.mirarix.green.NotificationTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mirarix.green.Activity.LoginActivity;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.NotificationActivity;
import com.mirarix.green.Activity.NotificationDetailActivity;
import com.mirarix.green.Activity.ProjectDetailsActivity;
import com.mirarix.green.Activity.SingleBookedPropertyActivity;
import com.mirarix.green.Activity.SingleOrderHistoryActivity;
import com.mirarix.green.Fragment.BooknowFragment;
import com.mirarix.green.Fragment.ProjectFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConstants;
import unnamed.AppDialogs;

/** The rules the notification jobs rest on. */
public class NotificationRulesTest extends BackendTest {

    @Test
    public void aPushIsPostedForItsOwnUserOrWhenNobodyIsSignedInAndCarriesItsPicture() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        placeOrder(main, "1001", "1", "1", "1000");
        // The push is built while signed in and then retargeted at user 99 with notification 999,
        // so it belongs to somebody else.
        RemoteMessage forAnother = pushOfLatest(main, null, "");
        forAnother.getData().put("toUserID", "99");
        forAnother.getData().put("notificationID", "999");
        receive(forAnother);
        // A push for another user is dropped while someone is signed in.
        assertTrue(posted().isEmpty());

        receive(pushOfLatest(main, null, AppConstants.baseUrl.replace("/api/", "/media/news-1.png")));
        await(() -> posted().size() == 1);
        assertNotNull(posted().get(0).extras.getParcelable(Notification.EXTRA_PICTURE));

        // With the login data cleared, the same foreign push is now posted. The tray still holds a
        // single notification, and it is the one for 999.
        AppDialogs.clearLoginData(main);
        receive(forAnother);
        assertEquals(1, posted().size());
        // The regex keeps only the digits of the notificationID field in the bundle string; for
        // example "notificationID":"999" inside it gives 999.
        assertEquals("999", shadowOf(posted().get(0).contentIntent).getSavedIntent().getStringExtra("bundle")
                .replaceAll(".*\"notificationID\":\"(\\d+)\".*", "$1"));
    }

    /**
     * Sends a push for the latest notification with this redirect and taps whatever the tray lists
     * first, returning the main screen the tap ends on.
     */
    private static MainActivity tapPush(MainActivity main, String redirectScreen) throws Exception {
        receive(pushOfLatest(main, redirectScreen, ""));
        return tap(posted().get(0));
    }

    @Test
    public void eachKindOfPushOpensItsScreen() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        placeOrder(main, "1002", "1", "1", "1000");

        // For the detail redirect the main screen starts NotificationDetailActivity, which is
        // built from that intent to read the title and text it shows.
        Intent next = shadowOf(tapPush(main, AppConstants.redirectNotificationDetail)).getNextStartedActivity();
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, next).setup().get();
        assertEquals("Order placed", text(detail.getWindow().getDecorView(), R.id.txtTitle));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.txtDescription).endsWith("is waiting for its payment."));

        MainActivity tabs = tapPush(main, AppConstants.redirectProjects);
        // The tab redirects stay on the main screen and switch its fragment. Idling 200 ms lets
        // that switch run before the fragment is checked.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(MainActivity.currentFragment instanceof ProjectFragment);
        assertFalse(tabs.isFinishing());
        tabs = tapPush(main, AppConstants.redirectBookNow);
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(MainActivity.currentFragment instanceof BooknowFragment);
        assertFalse(tabs.isFinishing());

        // The booked-property and project-detail redirects start their screens with ids from the
        // push. The property id is the one the order was placed on, and PID and pName come from
        // the notification.
        next = shadowOf(tapPush(main, AppConstants.redirectBookedProperty)).getNextStartedActivity();
        assertEquals(SingleBookedPropertyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra(AppConstants.propertyIdKey));

        next = shadowOf(tapPush(main, AppConstants.redirectProjectDetails)).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("PID"));
        assertEquals("Green Meadows", next.getStringExtra("pName"));
    }

    @Test
    public void theListAsksForTheNextPageAtItsLastRowAndARefreshStartsAgainFromTheFirst() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        // Eleven orders leave at least eleven notifications, one more than the first page of ten
        // rows.
        for (int i = 0; i < 11; i++) {
            placeOrder(main, "1003", "1", "1", "1000");
        }
        int total = Integer.parseInt(notifications(main).getTotalItems());
        NotificationActivity bell = openBell(main);
        RecyclerView list = (RecyclerView) bell.findViewById(R.id.rcNotification);
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollToPosition(9);
        // Showing the last row of the first page brings in the next page. The list then holds
        // min(total, 20) rows: 11 when total is 11, 20 when total is 25.
        await(() -> list.getAdapter().getItemCount() == Math.min(total, 20));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) bell.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        await(() -> list.getAdapter().getItemCount() == 10);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aRowIsDeletedAndClearAllEmptiesTheListAndTheTray() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        placeOrder(main, "1004", "1", "1", "1000");
        placeOrder(main, "1004", "1", "1", "1000");
        NotificationActivity bell = openBell(main);
        RecyclerView list = (RecyclerView) bell.findViewById(R.id.rcNotification);
        int count = list.getAdapter().getItemCount();
        // Index 0 of the backend's list is the notification the first row shows; after the delete
        // a different id takes its place.
        String latest = notifications(main).getNotification().get(0).getNotificationId();

        bellRow(bell, 0).findViewById(R.id.txtDelete).performClick();
        await(() -> list.getAdapter().getItemCount() == count - 1);
        assertNotEquals(latest, notifications(main).getNotification().get(0).getNotificationId());
        // A fresh push puts something in the tray, so clearing all is also shown to empty it.
        receive(pushOfLatest(main, null, ""));

        View clearAll = bell.findViewById(R.id.txtClearAll);
        clearAll.performClick();
        await(() -> list.getVisibility() == View.GONE);
        assertEquals("No notification found.", ((TextView) bell.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(View.GONE, clearAll.getVisibility());
        assertTrue(posted().isEmpty());

        // Reopening the bell loads from the backend again. It still shows the empty message, so
        // the clear reached the backend.
        bell = openBell(main);
        assertEquals(View.VISIBLE, bell.findViewById(R.id.txtMessage).getVisibility());
        assertEquals("No notification found.", ((TextView) bell.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(View.GONE, bell.findViewById(R.id.rcNotification).getVisibility());
    }

    @Test
    public void signedOutTheBellOffersLoginAndATappedPushAsksForALogin() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        placeOrder(main, "1005", "1", "1", "1000");
        // The push is built before the session is cleared because building it needs the stored
        // token and login.
        RemoteMessage push = pushOfLatest(main, null, "");
        AppDialogs.clearSession(main);

        // A newly built main screen opens the bell without a session, so the login offer shows and
        // the options are hidden.
        NotificationActivity bell = openBell(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(View.VISIBLE, bell.findViewById(R.id.layoutNotLogin).getVisibility());
        assertEquals(View.GONE, bell.findViewById(R.id.layoutOptions).getVisibility());
        bell.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(bell).getNextStartedActivity().getComponent().getClassName());

        receive(push);
        // Tapping the push while signed out still starts the order screen first, then shows an
        // alert asking the user to log in. Answering that alert starts the login screen.
        MainActivity opened = tap(posted().get(0));
        assertEquals(SingleOrderHistoryActivity.class.getName(),
                shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Please log in to see your notifications.".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }
}
