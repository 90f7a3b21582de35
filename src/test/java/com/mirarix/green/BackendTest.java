/*
 * Base of the app's Robolectric tests: once per class it starts BackendServer on a free port from
 * the stubs/backend files and points AppConstants.baseUrl at it, and before each test it resets
 * the app's static state. The rest are helpers the subclasses share: await spins the main looper
 * against the real clock until a condition holds, and the screen helpers build started activities,
 * tap views as a finger would, read texts and rows, and drive the side menu. Because the app's
 * tasks reply from other threads, nearly every step that waits on the backend goes through await.
 */
package com.mirarix.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.mirarix.green.Activity.LoginActivity;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.HomeFragment;
import com.mirarix.green.Model.RequestModel;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.CircularProgressDialog;
import unnamed.MenuItemView;
import unnamed.OrderSubmitTask;

/** Starts the backend stand-in on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    /**
     * Shared by every test in a class; subclasses read users and mark orders paid through it.
     */
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the server take any free port, which port() then reports.
        backend = BackendServer.start(0, new File("stubs/backend"));
        AppConstants.baseUrl = "http://127.0.0.1:" + backend.port() + "/api/";
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The app keeps its state in static fields, which outlive a test in the same class loader. */
    @Before
    public void resetAppState() {
        MainActivity.homeSelected = MainActivity.projectSelected = MainActivity.bookNowSelected = false;
        MainActivity.newsSelected = MainActivity.managementSelected = MainActivity.bookedPropertySelected = false;
        MainActivity.transactionsSelected = MainActivity.bankDetailsSelected = false;
        MainActivity.contactSelected = MainActivity.termsSelected = false;
        MainActivity.backPressedOnce = MainActivity.homeShown = false;
        AppConstants.selectedMenuRow = -1;
        AppConstants.openTabOnStart = false;
        AppConstants.userId = "";
        AppConstants.loginLabel = "Login";
        AppConstants.mobileNumberLabel = "Mobile number";
        AppConstants.emailLabel = "Email";
        // Clearing both cached home replies makes the next main screen load its home data from the
        // backend again, which is what startMain and signIn wait on.
        SpleshScreenActivity.homeData = null;
        HomeFragment.homeData = null;
    }

    /** Takes every network of the device down, as the app checks them. */
    protected static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Each type gets a DISCONNECTED NetworkInfo marked unavailable, so neither mobile nor
            // Wi-Fi is found connected.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Whether a task's progress dialog is up. */
    protected static boolean progressShown() {
        // Only a CircularProgressDialog counts, and only while showing; a dismissed one may stay
        // in the shown list but fails isShowing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CircularProgressDialog && d.isShowing());
    }

    /**
     * Reloads the first page of the paged list with Retry, the list hidden so that only this binds
     * rows, then binds its last row more times than there are pages before the next page is in:
     * one page is asked at a time, so the list ends with the total.
     */
    protected static void assertOnePageAtATime(RecyclerView list, View retry, int total) throws Exception {
        list.setVisibility(View.GONE);
        retry.performClick();
        // The first page holds 10 rows and the progress dialog must be gone, so the reload has
        // finished before any binding starts.
        await(() -> list.getAdapter().getItemCount() == 10 && !progressShown());
        // A spare holder lets row 9, the last of the first page, be bound by hand without the
        // hidden list laying anything out.
        RecyclerView.ViewHolder last = list.getAdapter().onCreateViewHolder(list, 0);
        // The loop binds total / 10 + 1 times: for a total of 11 that is twice, and if each bind
        // asked again the one-row second page would arrive twice and the count would end at 12,
        // not 11.
        for (int i = 0; i <= total / 10; i++) {
            list.getAdapter().onBindViewHolder(last, 9);
        }
        await(() -> list.getAdapter().getItemCount() >= total && !progressShown());
        assertEquals(total, list.getAdapter().getItemCount());
        // Shown again so later row lookups can lay the list out.
        list.setVisibility(View.VISIBLE);
    }

    /** Logs in through the login screen over a main screen, as the Login row does; returns the new main screen. */
    protected static MainActivity signIn(String user, String password) throws Exception {
        HomeFragment.homeData = null;
        // This main screen is built only to load home data and is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        // the home reply carries the guest token back: it must not land after the login's
        await(() -> HomeFragment.homeData != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> AppDialogs.isLoggedIn(login));
        // Taking the intent the login started lets the returned main screen be built from it,
        // carrying its extras.
        Intent next = shadowOf(login).getNextStartedActivity();
        // Cleared again so the wait below ends on this new screen's home load, not the earlier
        // one.
        HomeFragment.homeData = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        await(() -> HomeFragment.homeData != null);
        return main;
    }

    /** A main screen with its home screen loaded. */
    protected static MainActivity startMain() throws Exception {
        HomeFragment.homeData = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> HomeFragment.homeData != null);
        return main;
    }

    /** Lets the screens' short delayed steps run. */
    protected static void idle() {
        // Advances the main looper's clock by 200 ms, running every message due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    /** The intent of the screen the activity started last, after checking its class. */
    protected static Intent started(Activity from, Class<?> type) {
        // Taking the intent removes it, so a later call sees the start after this one; if nothing
        // was started the intent is null and the lookup below fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen the activity started last, built from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // setup runs create, start and resume, so the screen's views exist on return.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /**
     * Taps the view as a finger does: scrolled into sight, a touch down and up at the centre of
     * where it is shown, dispatched to its window, so a view of no size is missed.
     */
    protected static void touch(View view) {
        idle();
        // Asks the parents to scroll the view's own bounds into sight at once; the idles around it
        // let layout settle.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at (40, 100) sized 200 by 60 is touched at (140,
        // 130).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events go to the root so the window's normal dispatch decides which view receives
        // them; a view covered by another or with no size does not get the tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searches the whole window through its decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The message of the latest alert. */
    protected static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The row at the position, scrolled to once the list has its adapter. */
    protected static View row(RecyclerView list, int position) throws Exception {
        // The wait covers replies still arriving and rows added by later pages; a position that
        // never comes ends in a timeout.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // Scrolling only requests layout; the holder appears once the looper has run it.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The label of side-menu row i (1 mobile, 2 e-mail, 3 Management ... 9 Login/Logout). */
    protected static TextView menuRow(int i) {
        // menuLayout's parent is the list of rows, and in each row child 1 is the label.
        ViewGroup list = (ViewGroup) MenuItemView.menuLayout.getParent();
        return (TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(1);
    }

    /** Opens the side menu and taps row i. */
    protected static void tapMenuRow(int i) {
        // The menu is opened first so the rows are in place as for a user; the click then goes to
        // the row itself, the label's parent.
        MainActivity.slidingMenu.openMenu(0);
        ((View) menuRow(i).getParent()).performClick();
        idle();
    }

    /**
     * Places an order as the booking and pay screens do (flag "1" books the flat, "0" pays its
     * instalment); returns its id, which the payment page it opens carries.
     */
    protected static String placeOrder(Activity activity, String flat, String flag, String instalment, String amount)
            throws Exception {
        RequestModel request = new RequestModel();
        request.setPropertyId(flat);
        request.setUserId(AppConstants.userId);
        request.setFlag(flag);
        request.setDeviceType("1");
        request.setInstallmentId(instalment);
        request.setAmount(amount);
        new OrderSubmitTask(activity, request).execute();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] payment = new Intent[1];
        await(() -> (payment[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The order id is read from the ORDERID extra of the intent the task started.
        return payment[0].getStringExtra("ORDERID");
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds: the
     * tasks post their replies to it and the screens post their own delayed steps.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // A 15-second deadline on the real clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Looper time moves 20 ms per turn, matching the 20 ms real sleep below, so delays
            // posted by screens come due at about the real rate while background threads get time
            // to reply.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so a condition that holds at the deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
