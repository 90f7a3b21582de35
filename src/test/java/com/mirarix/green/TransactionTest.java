/*
 * Robolectric tests of the transaction screens, signed in as the seed user against the backend
 * from BackendTest. They cover the order history list and its paging, the filter screen with
 * dates, property and price range, the single-order summary that keeps asking about a pending
 * order, and the invoices for one order or for a date and property range. The static helpers
 * openHistory, pickProperty, pickDate and invoiceUrl perform the shared steps. Orders placed here
 * remain in the backend after a test, so the checks read the newest rows, and tests that leave an
 * order pending call backend.markPaid when they end.
 */
package com.mirarix.green;

import static com.mirarix.green.AccountTest.alertAfter;
import static com.mirarix.green.BookedPropertyTest.book;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.mirarix.green.Activity.DownloadAllTansationActivity;
import com.mirarix.green.Activity.InvoiceActivity;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.SingleOrderHistoryActivity;
import com.mirarix.green.Activity.TransactionFilterActivity;
import com.mirarix.green.Fragment.TransactionHistoryFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;

/** The transaction jobs: the history with its filter, and the invoices. */
public class TransactionTest extends BackendTest {

    /**
     * Opens the history through menu row 5, checks that TransactionHistoryFragment is current and
     * reads row 0 before returning the list.
     */
    static RecyclerView openHistory(MainActivity main) throws Exception {
        tapMenuRow(5);
        assertTrue(MainActivity.currentFragment instanceof TransactionHistoryFragment);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerMain);
        row(list, 0);
        return list;
    }

    /** Picks the property from the filter's list by its label. */
    static void pickProperty(View propertyText, String label) throws Exception {
        // Clicking the property field opens an alert whose rcCancellationPolicy list holds the
        // choices; the loop returns at the first row whose txtPropertyName equals the label and
        // clicks that row's loutMain.
        propertyText.performClick();
        RecyclerView choices = (RecyclerView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rcCancellationPolicy);
        for (int i = 0; ; i++) {
            View choice = row(choices, i);
            if (text(choice, R.id.txtPropertyName).equals(label)) {
                choice.findViewById(R.id.loutMain).performClick();
                return;
            }
        }
    }

    /** Sets the date through the picker the view opens. */
    static void pickDate(View dateText, Calendar day) {
        dateText.performClick();
        // The latest dialog is taken to be the DatePickerDialog the click opened; Calendar months
        // are zero-based, as updateDate expects, so the fields pass through unchanged.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the date chosen with the positive button reaches the view
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the URL the invoice screen is expected to load. The /api/ segment of
     * AppConstants.baseUrl becomes /invoice/<id>.pdf, and that address, encoded with Uri.encode,
     * becomes the url parameter of the embedded document viewer. With the id all- and .pdf
     * removed, the result is the prefix of any statement URL, which the last check of the invoice
     * test relies on.
     */
    static String invoiceUrl(String id) {
        return "https://docs.google.com/gview?embedded=true&url="
                + Uri.encode(AppConstants.baseUrl.replace("/api/", "/invoice/" + id + ".pdf"));
    }

    @Test
    public void theHistoryListsTheOrdersOpensOneAndFiltersByProperty() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        // Both the order from book and the one from placeOrder appear in the history; the later
        // one, still waiting, is expected in row 0 because the list is newest first.
        String paid = book(main, "1001", "1000");
        String waiting = placeOrder(main, "1002", "1", "1", "2000");
        RecyclerView list = openHistory(main);
        View first = row(list, 0);
        assertEquals(waiting, text(first, R.id.txtOrderId));
        assertEquals("Booking of Green Meadows, Wing A 102", text(first, R.id.txtTitle));
        // touch, not performClick, opens the summary, whose intent must carry from=UpdateOrder and
        // the waiting order's id.
        touch(first.findViewById(R.id.txtTitle));
        Intent summary = shadowOf(main).getNextStartedActivity(); // its summary is the booking issue's
        assertEquals(SingleOrderHistoryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("UpdateOrder", summary.getStringExtra("from"));
        assertEquals(waiting, summary.getStringExtra("orderID"));

        // The filter screen must show the lowest and highest amounts among the user's orders as
        // its price range.
        touch(main.findViewById(R.id.fab));
        TransactionFilterActivity filter = next(main, TransactionFilterActivity.class);
        assertEquals("1000", text(filter.getWindow().getDecorView(), R.id.txtMinPrice));
        assertEquals("4630500", text(filter.getWindow().getDecorView(), R.id.txtMaxPrice)); // the seed's largest payment
        // Flat 1001 appears in the list as Wing A 101, so filtering by it must leave only the
        // order that book placed.
        pickProperty(filter.findViewById(R.id.txtSelectProperty), "Green Meadows, Wing A 101");
        assertEquals("Green Meadows, Wing A 101", text(filter.getWindow().getDecorView(), R.id.txtSelectProperty));
        filter.findViewById(R.id.btnApply).performClick();
        await(filter::isFinishing);
        RecyclerView filtered = (RecyclerView) main.findViewById(R.id.recyclerMain);
        assertEquals(1, filtered.getAdapter().getItemCount());
        assertEquals(paid, text(row(filtered, 0), R.id.txtOrderId));
    }

    @Test
    public void twoOpenSummariesEachKeepTheirOwnOrder() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        String first = placeOrder(main, "1011", "1", "1", "1000");
        String second = placeOrder(main, "1012", "1", "1", "2000");
        RecyclerView list = openHistory(main);
        // Row 1 is the older order, first, and row 0 the newer one, second; both summaries are
        // started from the same list, so two SingleOrderHistoryActivity instances are open at
        // once.
        touch(row(list, 1).findViewById(R.id.txtTitle));
        SingleOrderHistoryActivity below = next(main, SingleOrderHistoryActivity.class);
        await(() -> first.equals(text(below, R.id.txtOrderIdsub)));
        touch(row(list, 0).findViewById(R.id.txtTitle));
        SingleOrderHistoryActivity above = next(main, SingleOrderHistoryActivity.class);
        await(() -> second.equals(text(above, R.id.txtOrderIdsub)));
        long end = System.currentTimeMillis() + 2500; // both pending: each asks again once a second
        // For about two and a half seconds, covering repeated status requests, each summary must
        // keep showing its own order id; if the two summaries shared their order, one would show
        // the other's id here.
        while (System.currentTimeMillis() < end) {
            idle();
            assertEquals(second, text(above, R.id.txtOrderIdsub));
            assertEquals(first, text(below, R.id.txtOrderIdsub));
            Thread.sleep(50);
        }
        below.onBackPressed(); // their asking ends too, so they hold up no later task
        above.onBackPressed();
        backend.markPaid(first); // the other tests read only paid orders below their own
        backend.markPaid(second);
    }

    @Test
    public void aRowReusedFromAPendingOrderShowsThePaidOrdersStatus() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        placeOrder(main, "1013", "1", "1", "1000");
        RecyclerView list = openHistory(main);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One view holder is bound in turn to the pending row 0 and to each paid row, so a status
        // left over from the previous binding would show.
        RecyclerView.ViewHolder reused = adapter.onCreateViewHolder(list, 0);
        assertTrue(adapter.getItemCount() > 1); // the pending order, then the seed's paid ones
        for (int i = 1; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(reused, 0);
            // The pending order hides txtStatus, and every paid row bound into the same holder
            // must show it again with SUCCESS.
            assertEquals(View.GONE, reused.itemView.findViewById(R.id.txtStatus).getVisibility());
            adapter.onBindViewHolder(reused, i);
            assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.txtStatus).getVisibility());
            assertEquals("SUCCESS", text(reused.itemView, R.id.txtStatus));
        }
    }

    @Test
    public void anOrderShowsItsInvoiceWhichDownloadsAndTheHistoryGivesTheInvoiceOfAProperty() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        // The order paid by book on flat 1003 is row 0, so its summary leads to a paid order's
        // invoice.
        String paid = book(main, "1003", "1500");
        RecyclerView list = openHistory(main);
        touch(row(list, 0).findViewById(R.id.txtTitle));
        SingleOrderHistoryActivity summary = next(main, SingleOrderHistoryActivity.class);
        // The summary's title filling in shows that its order reply has arrived before the invoice
        // is opened.
        await(() -> text(summary.getWindow().getDecorView(), R.id.txtTitle).length() > 0);
        touch(summary.findViewById(R.id.layoutInvoice));
        InvoiceActivity invoice = next(summary, InvoiceActivity.class);
        WebView page = (WebView) invoice.findViewById(R.id.webkit);
        // The page must load exactly the viewer URL invoiceUrl builds for this order.
        await(() -> invoiceUrl(paid).equals(shadowOf(page).getLastLoadedUrl()));
        // the prompt asked on showing the invoice is granted: that alone downloads nothing
        invoice.onRequestPermissionsResult(shadowOf(invoice).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The app has not been granted the permission yet, so tapping download must request it
        // again with request code 7 and show no toast.
        invoice.findViewById(R.id.txtDownload).performClick();
        assertEquals(7, shadowOf(invoice).getLastRequestedPermission().requestCode);
        assertEquals(0, ShadowToast.shownToastCount());
        // The permission is granted in the shadow application and then reported for code 7, and
        // only then must the download finish with the Download successfully toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        invoice.onRequestPermissionsResult(7, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> "Download successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is saved in the Sample Store folder of external storage, and read as
        // Latin-1 it must contain the paid order's line.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Sample Store").listFiles();
        assertEquals(1, saved.length);
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), "ISO-8859-1").contains("Order " + paid));
        // A missing invoice address must end with the failure toast and leave no partial file, so
        // the folder still holds one file.
        invoice.downloadPdf(AppConstants.baseUrl.replace("/api/", "/invoice/missing.pdf"));
        await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no part of it is left", 1, new File(Environment.getExternalStorageDirectory(), "Sample Store").listFiles().length);

        // The download-all screen, given today as both dates and the property 103, must finish and
        // open an InvoiceActivity whose page starts with the statement prefix.
        main.findViewById(R.id.btnDownloadAll).performClick();
        DownloadAllTansationActivity all = next(main, DownloadAllTansationActivity.class);
        pickDate(all.findViewById(R.id.txtFromDate), Calendar.getInstance());
        pickDate(all.findViewById(R.id.txtToDate), Calendar.getInstance());
        pickProperty(all.findViewById(R.id.txtSelectProperty), "Green Meadows, Wing A 103");
        all.findViewById(R.id.btnApply).performClick();
        await(all::isFinishing);
        InvoiceActivity statement = next(all, InvoiceActivity.class);
        assertTrue(shadowOf((WebView) statement.findViewById(R.id.webkit)).getLastLoadedUrl()
                .startsWith(invoiceUrl("all-").replace(".pdf", "")));
    }

    @Test
    public void theHistoryPagesOnAtItsLastRow() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        // Eleven more orders push the total past ten rows, so the history needs more than one
        // page.
        for (int i = 0; i < 11; i++) {
            placeOrder(main, "1004", "1", "1", "1200");
        }
        RecyclerView list = openHistory(main);
        // totalRecords is a static String in the fragment, parsed here as the total row count.
        int total = Integer.parseInt(TransactionHistoryFragment.totalRecords);
        assertTrue(total > 10);
        // Reading row 9, the last of a ten-row page, is expected to load further pages until the
        // adapter holds every record.
        row(list, 9);
        await(() -> list.getAdapter().getItemCount() == total);

        View retry = main.findViewById(R.id.btnRetry);
        assertOnePageAtATime(list, retry, total);

        retry.performClick(); // two loads at once: each closes its own progress
        retry.performClick();
        await(() -> !progressShown());
    }


    @Test
    public void theFilterNarrowsByDatesAndPriceResetsAndSaysWhenNothingMatches() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        placeOrder(main, "1005", "1", "1", "1000");
        placeOrder(main, "1006", "1", "1", "1900");
        openHistory(main);
        touch(main.findViewById(R.id.fab));
        TransactionFilterActivity filter = next(main, TransactionFilterActivity.class);
        // alertAfter gives the alert text after the click; tapping the to-date before any
        // from-date must be refused.
        assertEquals("Select from date first", alertAfter(filter.findViewById(R.id.txtToDate)));
        // Yesterday as both ends excludes the orders just placed today, so Apply must report no
        // match and keep the filter open.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(filter.findViewById(R.id.txtFromDate), yesterday);
        pickDate(filter.findViewById(R.id.txtToDate), yesterday);
        assertEquals("No transaction matches this filter.", alertAfter(filter.findViewById(R.id.btnApply)));
        assertFalse(filter.isFinishing());

        filter.findViewById(R.id.txtDownload).performClick(); // Reset All
        assertEquals("Select Date", text(filter.getWindow().getDecorView(), R.id.txtFromDate));
        View bar = filter.findViewById(R.id.SeekBar);
        // A press at the bar's right edge dragged to x 0 must bring the maximum down to 1000, the
        // lowest amount.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1, 0));
        assertEquals("1000", text(filter.getWindow().getDecorView(), R.id.txtMaxPrice));
        filter.findViewById(R.id.btnApply).performClick();
        await(filter::isFinishing);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerMain);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // With the price range narrowed to 1000, every listed row must show a total of exactly
        // 1000 with the rupee sign.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertEquals("\u20B9 1000", text(row(list, i), R.id.txtOrderTotal));
        }
    }

    @Test
    public void theTransactionInvoiceAsksForItsChoicesAndAnUnpaidOrderHasNoInvoice() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        String waiting = placeOrder(main, "1007", "1", "1", "1100");
        RecyclerView list = openHistory(main);
        main.findViewById(R.id.btnDownloadAll).performClick();
        DownloadAllTansationActivity all = next(main, DownloadAllTansationActivity.class);
        // Apply with nothing chosen, then with only a from-date, must each give its own alert,
        // compared character for character with what the app shows.
        assertEquals("Plese select any one ", alertAfter(all.findViewById(R.id.btnApply)));
        pickDate(all.findViewById(R.id.txtFromDate), Calendar.getInstance());
        assertEquals("Plese enter to date one ", alertAfter(all.findViewById(R.id.btnApply)));
        pickDate(all.findViewById(R.id.txtToDate), Calendar.getInstance());
        // Flat 203 has no paid order in the range, so the failure message comes back as the alert.
        pickProperty(all.findViewById(R.id.txtSelectProperty), "Green Meadows, Wing A 203");
        assertEquals("No paid order was found for these dates and property.", alertAfter(all.findViewById(R.id.btnApply)));
        // A new download screen with only a property chosen gets the same message, and
        // requestModel shows that the to-date was sent as a single space.
        main.findViewById(R.id.btnDownloadAll).performClick();
        DownloadAllTansationActivity onlyProperty = next(main, DownloadAllTansationActivity.class);
        pickProperty(onlyProperty.findViewById(R.id.txtSelectProperty), "Green Meadows, Wing A 203");
        assertEquals("No paid order was found for these dates and property.", alertAfter(onlyProperty.findViewById(R.id.btnApply)));
        assertEquals("no dates: both are sent blank", " ", DownloadAllTansationActivity.requestModel.getToDate());

        // The order placed here is still waiting, so opening its invoice must end in the alert
        // that the invoice comes only after payment.
        assertEquals(waiting, text(row(list, 0), R.id.txtOrderId));
        touch(row(list, 0).findViewById(R.id.txtTitle));
        SingleOrderHistoryActivity summary = next(main, SingleOrderHistoryActivity.class);
        await(() -> text(summary.getWindow().getDecorView(), R.id.txtTitle).length() > 0);
        // Clearing earlier alerts lets the await below see only an alert raised by the invoice
        // screen.
        ShadowAlertDialog.reset();
        touch(summary.findViewById(R.id.layoutInvoice));
        next(summary, InvoiceActivity.class);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The invoice is ready once the payment is received.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        backend.markPaid(waiting); // the summary asks for the order's status until it is paid
    }
}
