/*
 * Drives the booking screens under Robolectric against the backend from BackendTest. It opens the
 * Book Now tab of MainActivity or a project's Book Now screen and steps the project, type, wing,
 * floor and flat spinners. At each pick it checks the size, prices and prefilled booking amount,
 * then presses Next to reach the payment web page, the order summary, the invoice or the bank
 * details. The helpers bookNowTab and projectBookNow return only once the first unit's size has
 * loaded, and choose waits for each spinner's reply and for the progress indicator to clear. Real
 * spinner selection is switched on for the whole class and cleared afterwards, and the static
 * projectId is reset before every test.
 */
package com.mirarix.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirarix.green.Activity.InstalmentStructureActivity;
import com.mirarix.green.Activity.InvoiceActivity;
import com.mirarix.green.Activity.LoginActivity;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.OrderProcessActivity;
import com.mirarix.green.Activity.PaymentTemsCondition;
import com.mirarix.green.Activity.ProjectBankDetailsActivity;
import com.mirarix.green.Activity.ProjectBooknowActivity;
import com.mirarix.green.Activity.ProjectDetailsActivity;
import com.mirarix.green.Activity.ProjectVideoActivity;
import com.mirarix.green.Activity.SingleOrderHistoryActivity;
import com.mirarix.green.Fragment.BooknowFragment;
import com.mirarix.green.Fragment.HomeFragment;
import com.mirarix.green.Model.CategoryModel;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Booking a unit from the Book Now tab or a project's menu, and paying for it. */
public class BookingTest extends BackendTest {

    /** A spinner reports a pick once, from its layout, as on a device (not also at once from setSelection). */
    @BeforeClass
    public static void realSpinnerSelection() {
        // Set in a BeforeClass method so it already holds when the first activity of this class is
        // built.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void fakeSpinnerSelection() {
        // Clearing the property, rather than setting it to false, leaves later test classes with
        // Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The tab keeps the last chosen project in a static field, which outlives a test. */
    @Before
    public void noProjectChosenYet() {
        // An empty id stands for no project picked; a value left over from an earlier test could
        // change which spinners and prices these assertions meet.
        BooknowFragment.projectId = "";
    }

    /**
     * Reads the flat number from the model behind the flat spinner's current row. The walk tests
     * wait on it to see that a pick has rebuilt the rows, e.g. wing B gives "Wing B 103".
     */
    private static String flatNo(Activity a) {
        return ((CategoryModel) ((Spinner) a.findViewById(R.id.sinFlate)).getSelectedItem()).getFlatNo();
    }

    /** Picks a row of a spinner as the user does and waits for the screen to show the reply. */
    private static void choose(Activity a, int spinner, int position, Callable<Boolean> shown) throws Exception {
        // Pending work is run first so the condition awaited afterwards can only come from this
        // selection.
        idle();
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        await(shown);
        await(() -> !progressShown()); // its reply is in, so none lands in a later test
    }

    private static MainActivity bookNowTab(MainActivity main) throws Exception {
        // The tab is opened only after HomeFragment's static homeData has arrived, so the home
        // load has finished before the tab is clicked.
        await(() -> HomeFragment.homeData != null);
        main.findViewById(R.id.loutBooknow).performClick();
        // Two conditions are needed: the project spinner exists once the tab's layout is shown,
        // but the size text fills in only after the first unit has loaded, and every test's first
        // assertion reads it.
        await(() -> main.findViewById(R.id.sinProject) != null && text(main, R.id.txtProjectSize).length() > 0);
        idle();
        return main;
    }

    private static MainActivity bookNowTab() throws Exception {
        // A fresh MainActivity with no sign-in; the validation and login-redirect tests depend on
        // being logged out.
        return bookNowTab(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** The home screen's first project row, then its Book Now tile. */
    private static ProjectBooknowActivity projectBookNow(MainActivity main) throws Exception {
        await(() -> main.findViewById(R.id.recyclerProject) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerProject)).getAdapter() != null);
        row(main.findViewById(R.id.recyclerProject), 0).findViewById(R.id.image).performClick();
        ProjectDetailsActivity details = next(main, ProjectDetailsActivity.class);
        RecyclerView menu = details.findViewById(R.id.recyclerProject);
        await(() -> menu.getAdapter() != null);
        // Taps every tile titled "Book Now"; if none matches, nothing is tapped and the screen
        // awaited below is never started.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View tile = row(menu, i);
            if (((TextView) tile.findViewById(R.id.txt_title)).getText().toString().equals("Book Now")) {
                touch(tile.findViewById(R.id.txt_title));
            }
        }
        ProjectBooknowActivity book = next(details, ProjectBooknowActivity.class);
        // Same readiness rule as the tab: the size text appears once the project's first unit has
        // loaded.
        await(() -> text(book, R.id.txtProjectSize).length() > 0);
        idle();
        return book;
    }

    /**
     * Overwrites the prefilled booking amount; an empty string exercises the empty-amount refusal.
     */
    private static void pressNext(Activity a, String amount) {
        ((EditText) a.findViewById(R.id.edtPrice)).setText(amount);
        a.findViewById(R.id.btnNext).performClick();
    }

    /**
     * Without this tick, Next only raises the terms alert, as the refusal test checks.
     */
    private static void tick(Activity a) {
        ((CheckBox) a.findViewById(R.id.chkisAggree)).setChecked(true);
    }

    @Test
    public void theBookNowTabWalksProjectTypeWingFloorAndFlat() throws Exception {
        MainActivity main = bookNowTab();
        // The first project and first type: 650 sq.ft at Rs.6,200 shows a final price of
        // 4,231,500, and the prefilled amount 423150 is a tenth of it.
        assertEquals(3, ((Spinner) main.findViewById(R.id.sinProject)).getAdapter().getCount());
        assertEquals("650 sq.ft", text(main, R.id.txtProjectSize));
        assertEquals("Rs.6,200 /sq.ft", text(main, R.id.txtPricesf));
        assertEquals("4,231,500", text(main, R.id.txtFinalPrice));
        assertEquals("423150", text(main, R.id.edtPrice));

        // The second type is 980 sq.ft; its final 6,379,800 again gives a prefilled tenth, 637980.
        choose(main, R.id.sinTypes, 1, () -> text(main, R.id.txtProjectSize).equals("980 sq.ft"));
        assertEquals("6,379,800", text(main, R.id.txtFinalPrice));
        assertEquals("637980", text(main, R.id.edtPrice));
        // Each pick rebuilds the rows below it: wing B puts the flat spinner on "Wing B 103",
        // floor row 2 moves it to "Wing B 303", and flat row 1 moves it to "Wing B 304".
        choose(main, R.id.sinWings, 1, () -> flatNo(main).equals("Wing B 103"));
        choose(main, R.id.sinFloor, 2, () -> flatNo(main).equals("Wing B 303"));
        choose(main, R.id.sinFlate, 1, () -> flatNo(main).equals("Wing B 304"));
    }

    @Test
    public void aProjectWithoutWingsIsBookedByUnitFloorAndFlat() throws Exception {
        MainActivity main = bookNowTab();
        // The second project has 2100 sq.ft and no wings, so the wing spinner is hidden and a unit
        // spinner is shown in its place.
        choose(main, R.id.sinProject, 1, () -> text(main, R.id.txtProjectSize).equals("2100 sq.ft"));
        assertFalse(main.findViewById(R.id.sinWings).isShown());
        for (int id : new int[]{R.id.spinUnitNoWing, R.id.sinFloor, R.id.sinFlate}) {
            assertTrue(main.findViewById(id).isShown());
        }
        // 1543500 is again a tenth of the project's final price.
        assertEquals("1543500", text(main, R.id.edtPrice));
        choose(main, R.id.sinFloor, 1, () -> flatNo(main).equals("201"));
        choose(main, R.id.sinFlate, 2, () -> flatNo(main).equals("203"));

        TextView terms = main.findViewById(R.id.txtTermsCondition);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[1].onClick(terms);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(((CategoryModel) ((Spinner) main.findViewById(R.id.sinFlate)).getSelectedItem()).getPropertyId(),
                link.getStringExtra("PROPERTY_ID"));
    }

    @Test
    public void theLinksOpenTheTermsTheInstalmentsAndTheLayouts() throws Exception {
        MainActivity main = bookNowTab();
        TextView terms = main.findViewById(R.id.txtTermsCondition);
        // Span 0 opens the payment terms, which list four rows; span 1 opens the instalment
        // structure, which lists five.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[0].onClick(terms);
        PaymentTemsCondition conditions = next(main, PaymentTemsCondition.class);
        await(() -> ((ListView) conditions.findViewById(R.id.listMain)).getAdapter() != null);
        assertEquals(4, ((ListView) conditions.findViewById(R.id.listMain)).getAdapter().getCount());

        links[1].onClick(terms);
        InstalmentStructureActivity instalments = next(main, InstalmentStructureActivity.class);
        await(() -> ((ListView) instalments.findViewById(R.id.list)).getAdapter() != null);
        assertEquals(5, ((ListView) instalments.findViewById(R.id.list)).getAdapter().getCount());

        // The layout links follow the wing pick: both intents carry layoutID "102", and the wing
        // layout lists one item while the flat layout lists two.
        choose(main, R.id.sinWings, 1, () -> flatNo(main).startsWith("Wing B"));
        for (int link : new int[]{R.id.txtWinglayout, R.id.txtFlatelayout}) {
            main.findViewById(link).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals("102", intent.getStringExtra("layoutID"));
            // getNextStartedActivity only records the intent, so the layout screen is built from
            // it by hand.
            ProjectVideoActivity layouts = Robolectric.buildActivity(ProjectVideoActivity.class, intent).setup().get();
            RecyclerView media = layouts.findViewById(R.id.recyclerVideo);
            await(() -> media.getAdapter() != null);
            assertEquals(link == R.id.txtWinglayout ? 1 : 2, media.getAdapter().getItemCount());
        }
    }

    @Test
    public void aProjectsBookNowWalksTheSameChainAndPlacesTheOrder() throws Exception {
        // Signed in, so Next places an order instead of opening the login screen.
        ProjectBooknowActivity book = projectBookNow(signIn("asha@example.com", "secret1"));
        assertEquals("Green Meadows", text(book, R.id.txtProjectTitle));
        // Reached from a project, the project spinner is hidden because the project is fixed,
        // while the type spinner still leads the chain.
        assertFalse(book.findViewById(R.id.sinProject).isShown());
        assertTrue(book.findViewById(R.id.sinTypes).isShown());
        assertEquals("423150", text(book, R.id.edtPrice));
        choose(book, R.id.sinTypes, 1, () -> text(book, R.id.txtProjectSize).equals("980 sq.ft"));
        choose(book, R.id.sinWings, 1, () -> flatNo(book).equals("Wing B 103"));
        choose(book, R.id.sinFloor, 3, () -> flatNo(book).equals("Wing B 403"));
        choose(book, R.id.sinFlate, 1, () -> flatNo(book).equals("Wing B 404"));

        tick(book);
        // 400000 is within the booking amount, so Next places an order, and the payment page loads
        // /pay/ with a numeric order id on the local host.
        pressNext(book, "400000");
        // peek leaves the intent in place so the next call can still consume it.
        await(() -> shadowOf(book).peekNextStartedActivity() != null);
        OrderProcessActivity pay = next(book, OrderProcessActivity.class);
        String url = shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/pay/\\d+"));
    }

    @Test
    public void nextPlacesTheOrderAndTheSummaryShowsItPaidOnceMarkedPaid() throws Exception {
        MainActivity main = bookNowTab(signIn("asha@example.com", "secret1"));
        // Captured before Next so the summary's title can be matched against the flat that was
        // booked.
        String flat = flatNo(main);
        tick(main);
        // Next is pressed without pressNext, so the prefilled 423150 is paid, as the summary text
        // later shows.
        main.findViewById(R.id.btnNext).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        OrderProcessActivity pay = next(main, OrderProcessActivity.class);
        String orderId = pay.getIntent().getStringExtra("ORDERID");
        WebView web = pay.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pay/" + orderId));

        // The page calls the bridge; it answers only once the payment page has started.
        OrderProcessActivity.OrderSummaryBridge bridge =
                (OrderProcessActivity.OrderSummaryBridge) shadowOf(web).getJavascriptInterface("Android");
        // This first call comes before any page start and must open nothing.
        bridge.redirectOrderSummary("1", orderId);
        // A start at another host with the same path still leaves the bridge silent, as the null
        // check below confirms.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/pay/" + orderId, null);
        bridge.redirectOrderSummary("1", orderId);
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Only a start at the URL actually loaded lets the next call open the summary.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        bridge.redirectOrderSummary("1", orderId);
        SingleOrderHistoryActivity summary = next(pay, SingleOrderHistoryActivity.class);

        await(() -> text(summary, R.id.txtOrderStatus).length() > 0);
        // Until the order is marked paid, the summary shows the amount as processing and keeps the
        // waiting layout visible.
        assertEquals("Payment of \u20B9 423150 is being processed!", text(summary, R.id.txtOrderStatus));
        assertEquals("Booking of Green Meadows, " + flat, text(summary, R.id.txtTitle));
        assertTrue(summary.findViewById(R.id.layoutWaiting).isShown());
        // Once the backend marks the order paid, the summary turns to SUCCESS with no further
        // action from the test.
        backend.markPaid(orderId);
        await(() -> text(summary, R.id.txtStatus).equals("SUCCESS"));
        assertEquals("Payment of \u20B9 423150 received!", text(summary, R.id.txtOrderStatus));
        assertFalse(summary.findViewById(R.id.layoutWaiting).isShown());
        // The transaction number begins with TXN followed by the order id.
        assertTrue(text(summary, R.id.txtDCTransactionNumber).startsWith("TXN" + orderId));

        touch(summary.findViewById(R.id.layoutInvoice));
        InvoiceActivity invoice = next(summary, InvoiceActivity.class);
        WebView pdf = invoice.findViewById(R.id.webkit);
        await(() -> shadowOf(pdf).getLastLoadedUrl() != null);
        // The PDF path appears percent-encoded (%2F for '/'), so it is carried inside another URL.
        assertTrue(shadowOf(pdf).getLastLoadedUrl().endsWith("%2Finvoice%2F" + orderId + ".pdf"));

        // Book Another starts MainActivity and finishes the summary, so back does not return to
        // it.
        summary.findViewById(R.id.btnBookAnother).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        assertTrue(summary.isFinishing());
    }

    @Test
    public void backOnThePaymentPageAsksToCancelThenShowsTheOrder() throws Exception {
        MainActivity main = bookNowTab(signIn("asha@example.com", "secret1"));
        tick(main);
        // A small amount of 1000 makes the order easy to recognise on the summary.
        pressNext(main, "1000");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        OrderProcessActivity pay = next(main, OrderProcessActivity.class);
        String orderId = pay.getIntent().getStringExtra("ORDERID");

        // Back on the payment page raises a cancel warning instead of leaving the page.
        pay.onBackPressed();
        assertTrue(alert().startsWith("Pressing back would cancel your current transaction."));
        // The negative button keeps the user on the page, so no activity is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(pay).getNextStartedActivity());
        pay.onBackPressed();
        // The positive button leaves for the order's summary, which still shows the payment as
        // processing until it is marked paid.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        SingleOrderHistoryActivity summary = next(pay, SingleOrderHistoryActivity.class);
        await(() -> text(summary, R.id.txtOrderStatus).length() > 0);
        assertEquals(orderId, text(summary, R.id.txtOrderIdsub));
        assertEquals("Payment of \u20B9 1000 is being processed!", text(summary, R.id.txtOrderStatus));
        backend.markPaid(orderId);
        await(() -> text(summary, R.id.txtStatus).equals("SUCCESS"));
    }

    @Test
    public void nextRefusesAnUntickedBoxAndAnEmptyZeroOrTooLargeAmount() throws Exception {
        MainActivity main = bookNowTab();
        // The unticked box is checked first, with a valid amount, so the terms alert is the only
        // possible refusal.
        pressNext(main, "1000");
        assertEquals("Please agree with terms & conditions", alert());
        tick(main);
        // "0" and "00" get different messages, so a lone zero and a longer all-zero string are
        // told apart; 423151 is one more than the prefilled booking amount of 423150.
        String[][] cases = {{"", "Please enter amount"}, {"0", "You have enter more zero Amount"},
                {"00", "Please pay more than zero amount."}, {"423151", "You have enter more then booking amount"}};
        for (String[] c : cases) {
            pressNext(main, c[0]);
            // c[0] as the assertion message names the case that failed.
            assertEquals(c[0], c[1], alert());
        }
        // None of the refused presses started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loggedOutNextOpensTheLoginAndAboveTheLimitTheProjectsBankDetails() throws Exception {
        MainActivity main = bookNowTab();
        tick(main);
        // Exactly the booking amount is accepted and, while logged out, opens the login screen.
        pressNext(main, "423150");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Switching to the 980 sq.ft type raises the booking amount to 637980, so amounts above
        // 500000 can be tried.
        choose(main, R.id.sinTypes, 1, () -> text(main, R.id.edtPrice).equals("637980"));
        pressNext(main, "500000");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // 500000 still goes to login, but 500001 opens the project's bank details, with no sign-in
        // needed.
        pressNext(main, "500001");
        ProjectBankDetailsActivity bank = next(main, ProjectBankDetailsActivity.class);
        await(() -> text(bank, R.id.txtAccountNumber).length() > 0);
        assertEquals("50200018273645", text(bank, R.id.txtAccountNumber));
    }
}
