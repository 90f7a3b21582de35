/*
 * Robolectric tests of the app's entry flow, run against the backend set up by BackendTest. They
 * cover the splash handing over to the main screen, the home tab filled from the home reply, the
 * side menu rows and bottom tabs with their highlight colors, the back-button sequence, the
 * offline alerts, the version check's update dialog and the notification bell. Each test builds
 * its own MainActivity, mostly through startMain, and reads its results from views and from static
 * fields of MainActivity and HomeFragment. The version test clears HomeFragment.homeData itself
 * and sets the backend's version back to 1.0, not compulsory, when it ends.
 */
package com.mirarix.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mirarix.green.Activity.LoginActivity;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.NotificationActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.BankDetailFragment;
import com.mirarix.green.Fragment.HomeFragment;
import com.mirarix.green.Fragment.ProjectFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;

public class StartTest extends BackendTest {

    /**
     * The view must be a TextView or the cast throws; the tests compare the color with the select,
     * unselect or colorPrimary resource to tell which tab or row is highlighted.
     */
    private static int color(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void splashLeadsToTheHomeScreenFilledFromTheBackend() throws Exception {
        SpleshScreenActivity splash = Robolectric.buildActivity(SpleshScreenActivity.class).setup().get();
        // Advances the main looper's clock by two seconds, so a task the splash posted with a
        // delay of up to two seconds runs; the next started activity must then be MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second splash, backed out of at once, must start nothing after the same two seconds,
        // so backing out cancels the pending hand-off.
        SpleshScreenActivity closed = Robolectric.buildActivity(SpleshScreenActivity.class).setup().get();
        closed.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("back during the splash opens nothing", null, shadowOf(closed).getNextStartedActivity());

        // The main screen is built from the intent the splash started, so it gets exactly what a
        // real launch passes on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home checks below run only once HomeFragment.homeData has been set by the home
        // reply.
        await(() -> HomeFragment.homeData != null);
        String description = ((TextView) main.findViewById(R.id.txtDescriptionshort)).getText().toString();
        assertTrue(description.startsWith("Acme Homes has built homes"));
        // Three banner pages, three indicator dots and three recent projects are the counts the
        // test expects from the backend's home reply.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.image_pager)).getAdapter().getCount());
        assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.indicator)).getChildCount());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recyclerProject)).getAdapter().getItemCount());
        assertEquals(main.getResources().getColor(R.color.select), color(main, R.id.txtHome));
        // Passes if no dialog was shown or the latest one lacks btnUpdate, the button that marks
        // the update dialog; the default version offers no update.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue("no update is offered", latest == null || latest.findViewById(R.id.btnUpdate) == null);
    }

    @Test
    public void aMenuRowOpensItsScreenAndIsHighlighted() throws Exception {
        MainActivity main = startMain();
        // The menu is opened first so the test can check that choosing a row closes it again.
        MainActivity.slidingMenu.openMenu(0);
        assertTrue(MainActivity.slidingMenu.isOpened());
        // Row 6 is the bank details row, as the fragment and title checks show; the click is sent
        // to the row's parent view, not to the TextView.
        TextView row = menuRow(6);
        ((android.view.View) row.getParent()).performClick();
        idle();
        assertFalse(MainActivity.slidingMenu.isOpened());
        assertTrue(MainActivity.currentFragment instanceof BankDetailFragment);
        assertEquals("Bank Details", MainActivity.titleText.getText().toString());
        // The chosen menu row turns colorPrimary, and once the bank name is shown the bottom Home
        // tab has the unselect color.
        assertEquals(main.getResources().getColor(R.color.colorPrimary), row.getCurrentTextColor());
        // The bank name view may not exist yet, so its presence and its text are awaited together.
        await(() -> main.findViewById(R.id.txtBanlName) != null
                && "State Bank of India".equals(((TextView) main.findViewById(R.id.txtBanlName)).getText().toString()));
        assertEquals(main.getResources().getColor(R.color.unselect), color(main, R.id.txtHome));
    }

    @Test
    public void bookedPropertyAndTransactionsAskForALoginFirst() throws Exception {
        MainActivity main = startMain();
        // Rows 4 and 5 must each send a signed-out user to LoginActivity while the home fragment
        // stays current.
        for (int row : new int[]{4, 5}) {
            ((android.view.View) menuRow(row).getParent()).performClick();
            idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(MainActivity.currentFragment instanceof HomeFragment);
        }
    }

    @Test
    public void backClosesTheMenuThenGoesHomeThenWarnsThenExits() throws Exception {
        MainActivity main = startMain();
        // Starting on the Projects tab gives the back sequence a non-home screen to return from.
        main.findViewById(R.id.loutProject).performClick();
        idle();
        assertTrue(MainActivity.currentFragment instanceof ProjectFragment);
        assertEquals(main.getResources().getColor(R.color.select), color(main, R.id.txtProject));
        MainActivity.slidingMenu.openMenu(0);

        // Each back press does one thing in order: closes the open menu, returns from Projects to
        // Home, shows the exit toast without finishing, and finishes the activity.
        main.onBackPressed();
        assertFalse(MainActivity.slidingMenu.isOpened());
        assertTrue(MainActivity.currentFragment instanceof ProjectFragment);
        main.onBackPressed();
        assertTrue(MainActivity.currentFragment instanceof HomeFragment);
        assertEquals(main.getResources().getColor(R.color.select), color(main, R.id.txtHome));
        main.onBackPressed();
        assertEquals("Press Back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineTheTabsOnlyShowTheNoConnectionMessage() throws Exception {
        MainActivity main = startMain();
        // After offline, each bottom tab must show AppConstants.noConnectionMessage in an alert
        // and leave the home fragment current.
        offline(main);
        for (int tab : new int[]{R.id.loutProject, R.id.loutBooknow, R.id.loutNews}) {
            main.findViewById(tab).performClick();
            idle();
            assertEquals(AppConstants.noConnectionMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertTrue(MainActivity.currentFragment instanceof HomeFragment);
        }
    }

    /**
     * Counts every dialog shown so far in the test that has a btnUpdate button; callers compare
     * counts before and after a step.
     */
    static long updateDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btnUpdate) != null).count();
    }

    @Test
    public void aNewerVersionOnTheBackendOffersTheUpdateCompulsoryOrNot() throws Exception {
        backend.setVersion("2.0.1", "0"); // two dots: not a number, so the home shows and offers nothing
        // The baseline, so only an update dialog raised by the next main screen would be counted.
        long none = updateDialogs();
        MainActivity shown = startMain();
        assertTrue(((TextView) shown.findViewById(R.id.txtDescriptionshort)).getText().toString().startsWith("Acme Homes"));
        assertEquals(none, updateDialogs());
        // Version 2.0, compulsory: the dialog must name the current version, 1.0, and stay shown
        // after back.
        backend.setVersion("2.0", "1");
        startMain();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(((TextView) update.findViewById(R.id.txtCurrentVersion)).getText().toString().contains("1.0"));
        update.onBackPressed();
        assertTrue("a compulsory update can't be dismissed", update.isShowing());

        // Clearing homeData makes the next main screen wait for a fresh home reply, and exactly
        // one update dialog may come from it.
        HomeFragment.homeData = null;
        backend.setVersion("2.0", "0");
        long before = updateDialogs();
        startMain();
        assertEquals("a main screen made after the first home reply offers the update once", 1, updateDialogs() - before);
        update = ShadowDialog.getLatestDialog();
        update.onBackPressed();
        assertFalse(update.isShowing());
        // Sets the backend back to version 1.0, not compulsory, so later tests see no update.
        backend.setVersion("1.0", "0");
    }

    @Test
    public void theBellOpensTheNotifications() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.layoutNotification).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
