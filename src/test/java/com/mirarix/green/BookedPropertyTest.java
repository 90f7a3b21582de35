/*
 * Tests the booked-property screens for a signed-in user against the backend: the side menu's row
 * 4 list with its paging and blocked rows, the summary with its prices and two PieViews, the
 * instalment list and its pay dialog, and the documents with their viewers, downloads, shares and
 * request form. Each test first books flats with placeOrder and marks those orders paid on the
 * backend, so the screens have data. The helpers chain screens in the order a user reaches them,
 * menu list then summary then instalments or documents, each built from the intent the screen
 * before started.
 */
package com.mirarix.green;

import static com.mirarix.green.AccountTest.alertAfter;
import static com.mirarix.green.AccountTest.assertRefusals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.mirarix.green.Activity.DocumentPDfActivity;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.OrderProcessActivity;
import com.mirarix.green.Activity.ProjectBankDetailsActivity;
import com.mirarix.green.Activity.RequestDocumentActivity;
import com.mirarix.green.Activity.SingleInstallmentActivity;
import com.mirarix.green.Activity.ZoomImageActivity;
import com.mirarix.green.Activity.SingleBookedPropertyActivity;
import com.mirarix.green.Fragment.BookedPropertyFragment;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.Util.PieView;

import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConstants;
import unnamed.AppDialogs;

/** The booked-property jobs: the list, the property summary, the instalments and the documents. */
public class BookedPropertyTest extends BackendTest {

    /** Books the flat: its booking order, of the amount, paid. */
    static String book(Activity activity, String flat, String amount) throws Exception {
        // Flag 1 with instalment 1 is the booking order; marking it paid on the backend is what
        // makes the flat appear as booked.
        String order = placeOrder(activity, flat, "1", "1", amount);
        backend.markPaid(order);
        return order;
    }

    /** Signs Asha in and books the flat for her; returns the main screen. */
    static MainActivity signInWithBooked(String flat, String amount) throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        book(main, flat, amount);
        return main;
    }

    /** Opens the summary of the booked flat from the side menu's Booked Property list. */
    static SingleBookedPropertyActivity openSummary(MainActivity main, String flat) throws Exception {
        tapMenuRow(4);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerMain);
        // There is no end bound: if the flat is never found, row waits past the list's end and
        // await fails with a timeout.
        for (int i = 0; ; i++) {
            View row = row(list, i);
            if (text(row, R.id.txtOrderId).equals("Property Id : " + flat)) {
                // The title is touched through the window so the row's real click handling opens
                // the summary.
                touch(row.findViewById(R.id.txtTitle));
                SingleBookedPropertyActivity summary = next(main, SingleBookedPropertyActivity.class);
                // The summary fills its details after it opens; a non-empty property id shows they
                // are in.
                await(() -> text(summary.getWindow().getDecorView(), R.id.txtPropertyId).length() > 0);
                return summary;
            }
        }
    }

    /** Opens the instalments of the booked flat and taps Next; returns the pay dialog. */
    static Dialog openPayDialog(MainActivity main, String flat) throws Exception {
        SingleBookedPropertyActivity summary = openSummary(main, flat);
        summary.findViewById(R.id.btnNext).performClick();
        touch(next(summary, SingleInstallmentActivity.class).findViewById(R.id.btnNext));
        // The pay dialog is the latest dialog once Next on the instalments has been touched.
        return ShadowDialog.getLatestDialog();
    }

    /** The colour an instalment row is filled with, or 0 when it only has a border. */
    static int background(View row) {
        Object fill = row.findViewById(R.id.loutMain).getBackground();
        // A bordered row's background is not a ColorDrawable and reads as 0, so it never equals
        // the orange or green fill.
        return fill instanceof ColorDrawable ? ((ColorDrawable) fill).getColor() : 0;
    }

    static RequestDocumentActivity openDocuments(MainActivity main, String flat) throws Exception {
        SingleBookedPropertyActivity summary = openSummary(main, flat);
        summary.findViewById(R.id.loutRequestDocument).performClick();
        return next(summary, RequestDocumentActivity.class);
    }

    @Test
    public void theMenuListsTheBookedPropertiesAndARowOpensItsSummary() throws Exception {
        MainActivity main = signInWithBooked("1003", "1000");
        tapMenuRow(4);
        // The menu row swaps the main screen's current fragment to the booked list.
        assertTrue(MainActivity.currentFragment instanceof BookedPropertyFragment);
        View first = row((RecyclerView) main.findViewById(R.id.recyclerMain), 0);
        assertEquals("Property Id : 1003", text(first, R.id.txtOrderId));
        assertEquals("Green Meadows, Wing A 103", text(first, R.id.txtTitle));
        touch(first.findViewById(R.id.txtTitle));
        SingleBookedPropertyActivity summary = next(main, SingleBookedPropertyActivity.class);
        await(() -> text(summary.getWindow().getDecorView(), R.id.txtPropertyId).length() > 0);
        assertEquals("Property Id : 1003", text(summary.getWindow().getDecorView(), R.id.txtPropertyId));
    }

    @Test
    public void theSummaryShowsThePricesAndWhatIsPaidOnTwoPiesAndLeadsOn() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        book(main, "1001", "423150"); // the first instalment, a tenth of Rs. 4,231,500
        SingleBookedPropertyActivity summary = openSummary(main, "1001");
        View screen = summary.getWindow().getDecorView();
        assertEquals("Green Meadows, Wing A 101", text(screen, R.id.txtTitle));
        assertEquals("Type : 1 BHK", text(screen, R.id.txtPropertyType));
        assertEquals("\u20B9 4,231,500", text(screen, R.id.txtFinalAmount));
        assertEquals("\u20B9 423,150", text(screen, R.id.txtPaidAmount1));
        assertEquals("Ins.(Paid): 1", text(screen, R.id.txtPaidInst));
        assertEquals("Ins.(Remaining): 4", text(screen, R.id.txtRemainInst));
        PieView paid = (PieView) summary.findViewById(R.id.pieViewPaid);
        PieView remaining = (PieView) summary.findViewById(R.id.pieViewRemaining);
        // 423,150 of 4,231,500 gives 10% paid and 90% remaining.
        assertEquals("10%", ReflectionHelpers.getField(paid, "innerText"));
        assertEquals("90%", ReflectionHelpers.getField(remaining, "innerText"));
        // The same reply the summary uses is fetched straight from the backend with the summary's
        // token, so a copy of it can be altered.
        String reply = new Gson().toJson(AccountTest.post(AppConstants.singleBookedPropertyEndpoint,
                AppConstants.tokenKey + "=" + AppDialogs.getToken(summary) + "&" + AppConstants.propertyIdKey + "=1001"));
        ResponseModel large = new Gson().fromJson(reply, ResponseModel.class);
        // This checks the percentage against an int product: 30,000,000 × 100 is 3,000,000,000,
        // beyond an int's maximum of 2,147,483,647, yet 30,000,000 of 60,000,000 must show 50%.
        ReflectionHelpers.setField(large.getData().getPropertyData().get(0), "paidAmount", "30000000");
        ReflectionHelpers.setField(large.getData().getPropertyData().get(0), "finalAmount", "60000000");
        summary.showPropertyDetails(summary, large);
        assertEquals("half of a price above Rs. 21,474,836", "50%", ReflectionHelpers.getField(paid, "innerText"));
        // Showing the unaltered reply again restarts the pies; 3 seconds of looper time let their
        // animation finish before the angle is read.
        summary.showPropertyDetails(summary, new Gson().fromJson(reply, ResponseModel.class));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(36f, (float) ReflectionHelpers.getField(remaining, "angle"), 0.01f);

        View overview = summary.findViewById(R.id.loutPaymentOverview);
        View data = summary.findViewById(R.id.loutData);
        // The payment overview starts collapsed and each tap toggles loutData.
        assertEquals(View.GONE, data.getVisibility());
        overview.performClick();
        assertEquals(View.VISIBLE, data.getVisibility());
        overview.performClick();
        assertEquals(View.GONE, data.getVisibility());

        summary.findViewById(R.id.loutRequestDocument).performClick();
        // The documents screen gets the flat's id in its propertyID extra.
        assertEquals("1001", next(summary, RequestDocumentActivity.class).getIntent().getStringExtra("propertyID"));
        summary.findViewById(R.id.btnNext).performClick();
        next(summary, SingleInstallmentActivity.class);
    }

    @Test
    public void theInstalmentsShowTheirStateAndNextPaysWhatIsDue() throws Exception {
        MainActivity main = signInWithBooked("1002", "1000");
        SingleBookedPropertyActivity summary = openSummary(main, "1002");
        summary.findViewById(R.id.btnNext).performClick();
        SingleInstallmentActivity instalments = next(summary, SingleInstallmentActivity.class);
        ListView list = (ListView) instalments.findViewById(R.id.list);
        // Five instalments: the first holds the 1,000 booking payment and is filled orange, the
        // second is unpaid and lacks that fill.
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1000", text(first, R.id.txtPaidAmount));
        assertEquals(instalments.getResources().getColor(R.color.orange), background(first));
        assertNotEquals(instalments.getResources().getColor(R.color.orange), background(list.getAdapter().getView(1, null, list)));
        touch(instalments.findViewById(R.id.btnNext));
        Dialog pay = ShadowDialog.getLatestDialog();
        // The amount field starts at what is still due: 422,150 plus the 1,000 already paid makes
        // 423,150.
        assertEquals("422150", ((EditText) pay.findViewById(R.id.edtEnterOTP)).getText().toString());
        assertEquals("Your Installment No : 1.", text(pay.getWindow().getDecorView(), R.id.txtInstno));
        pay.findViewById(R.id.btnVerify).performClick();
        Intent[] next = new Intent[1];
        // Verify places an order and starts OrderProcessActivity; once that order is paid, the
        // summary counts one paid instalment.
        await(() -> (next[0] = shadowOf(instalments).getNextStartedActivity()) != null);
        assertEquals(OrderProcessActivity.class.getName(), next[0].getComponent().getClassName());
        backend.markPaid(next[0].getStringExtra("ORDERID"));
        assertEquals("Ins.(Paid): 1", text(openSummary(main, "1002").getWindow().getDecorView(), R.id.txtPaidInst));
    }

    @Test
    public void theDocumentsOpenAndARequestIsSent() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        String receipt = book(main, "1005", "1000");
        RequestDocumentActivity documents = openDocuments(main, "1005");
        RecyclerView list = (RecyclerView) documents.findViewById(R.id.recyclerview);
        // Row 0 is the flat's floor plan, opened zoomed; row 1 is the booking's receipt, opened in
        // a WebView at the invoice URL that TransactionTest.invoiceUrl builds for the order.
        View plan = row(list, 0);
        assertEquals("Floor plan", text(plan, R.id.txtTitle));
        plan.findViewById(R.id.card_view).performClick();
        ZoomImageActivity zoom = next(documents, ZoomImageActivity.class);
        assertTrue(zoom.getIntent().getStringExtra("URL").endsWith("/media/layout-flat.png"));
        View pdf = row(list, 1);
        assertEquals("Payment receipt " + receipt, text(pdf, R.id.txtTitle));
        pdf.findViewById(R.id.card_view).performClick();
        DocumentPDfActivity viewer = next(documents, DocumentPDfActivity.class);
        assertEquals(TransactionTest.invoiceUrl(receipt), shadowOf((WebView) viewer.findViewById(R.id.webkit)).getLastLoadedUrl());

        // After the backend confirms, the form clears both fields, and the request model kept on
        // RequestDocumentActivity carries the signed-in user's id.
        documents.findViewById(R.id.loutRequestDocument).performClick();
        ((EditText) documents.findViewById(R.id.edtTitle)).setText("Sale deed");
        ((EditText) documents.findViewById(R.id.edtDescription)).setText("A copy of the sale deed, please.");
        assertEquals("Your request for \"Sale deed\" has been sent. The document will appear here when it is ready.",
                alertAfter(documents.findViewById(R.id.btnUpdate)));
        assertEquals("", ((EditText) documents.findViewById(R.id.edtTitle)).getText().toString());
        assertEquals("", ((EditText) documents.findViewById(R.id.edtDescription)).getText().toString());
        assertEquals(backend.user("asha@example.com").get("userID"), RequestDocumentActivity.requestModel.getUserId());
    }

    @Test
    public void theListPagesOnAtItsLastRowAndABlockedRowOnlyShowsItsMessage() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        // Eleven bookings make sure the list runs past one page of 10.
        for (int flat = 1017; flat <= 1027; flat++) {
            book(main, String.valueOf(flat), "1000");
        }
        // The backend now answers 1017 with a block message instead of its details.
        backend.block("1017", "This property is on hold. Please call our office.");
        tapMenuRow(4);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerMain);
        row(list, 0);
        // Once the first page is in, the fragment's statusMessage is parsed as the total count of
        // booked properties.
        int total = Integer.parseInt(BookedPropertyFragment.statusMessage);
        // Reaching row 9, the last of the first page, asks for the rest, and the wait holds until
        // every row has arrived.
        row(list, 9);
        await(() -> list.getAdapter().getItemCount() == total);
        assertOnePageAtATime(list, main.findViewById(R.id.btnRetry), total);
        for (int i = 0; i < total; i++) {
            View row = row(list, i);
            if (text(row, R.id.txtOrderId).equals("Property Id : 1017")) {
                // A blocked row only alerts its message and starts nothing.
                assertEquals("This property is on hold. Please call our office.", alertAfter(row.findViewById(R.id.layoutOrderItem)));
                assertNull(shadowOf(main).getNextStartedActivity());
                return;
            }
        }
        throw new AssertionError("no row of 1017");
    }

    @Test
    public void withoutOrdersBothListsSaySoAndAFailedLoadOffersRetry() throws Exception {
        // Registers a user without orders through two direct posts: the first reply carries an
        // OTP, the second sends the same form with that OTP.
        String form = "token=guest&mobileNo=9123456780&EMAIL=ravi@example.com&password=ravi123&firstName=Ravi";
        AccountTest.post("buyerRegister", form + "&otp=" + AccountTest.post("buyerRegister", form).get("otp"));
        MainActivity main = signIn("ravi@example.com", "ravi123");
        String backendUrl = AppConstants.baseUrl;
        // Port 1 on the loopback address refuses connections, so the list's load fails; the
        // expected alert is AppConstants.timeoutMessage, with the no-data layout and its Retry
        // shown.
        AppConstants.baseUrl = "http://127.0.0.1:1/api/";
        tapMenuRow(4);
        await(() -> main.findViewById(R.id.loutNodataload).getVisibility() == View.VISIBLE);
        assertEquals(AppConstants.timeoutMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        AppConstants.baseUrl = backendUrl;
        // With the backend restored, Retry loads an empty list: the alert says so and the
        // not-found layout replaces the no-data one.
        assertEquals("You have not booked a property yet.", alertAfter(main.findViewById(R.id.btnRetry)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.loutNotfound).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loutNodataload).getVisibility());
        // Cleared so the wait below ends only on the transactions list's alert.
        ShadowAlertDialog.reset();
        tapMenuRow(5);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("You have no transactions yet.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.VISIBLE, main.findViewById(R.id.loutNotfound).getVisibility());
    }

    @Test
    public void aFullyPaidPropertyShowsFullPiesAndNoPayButton() throws Exception {
        MainActivity main = signInWithBooked("1006", "423150");
        // With the booking's 423,150 these four instalments, numbered 2 to 5, add up to 4,231,500,
        // the whole price.
        String[] rest = {"846300", "846300", "1057875", "1057875"};
        for (int i = 0; i < rest.length; i++) {
            backend.markPaid(placeOrder(main, "1006", "0", String.valueOf(i + 2), rest[i]));
        }
        SingleBookedPropertyActivity summary = openSummary(main, "1006");
        assertEquals("100%", ReflectionHelpers.getField(summary.findViewById(R.id.pieViewPaid), "innerText"));
        assertEquals("0%", ReflectionHelpers.getField(summary.findViewById(R.id.pieViewRemaining), "innerText"));
        assertEquals("Ins.(Remaining): 0", text(summary.getWindow().getDecorView(), R.id.txtRemainInst));
        summary.findViewById(R.id.btnNext).performClick();
        SingleInstallmentActivity instalments = next(summary, SingleInstallmentActivity.class);
        ListView list = (ListView) instalments.findViewById(R.id.list);
        // The last instalment holds its 1,057,875 and is filled green, and the footer with the pay
        // button is gone.
        View last = list.getAdapter().getView(4, null, list);
        assertEquals("1057875", text(last, R.id.txtPaidAmount));
        assertEquals(instalments.getResources().getColor(R.color.green), background(last));
        assertEquals(View.GONE, instalments.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void thePayDialogRefusesNothingAndZeroTheBackendRefusesMoreThanDueAndAboveTheLimitGoesToTheBank() throws Exception {
        MainActivity main = signInWithBooked("1009", "1000");
        Dialog pay = openPayDialog(main, "1009");
        EditText amount = (EditText) pay.findViewById(R.id.edtEnterOTP);
        View verify = pay.findViewById(R.id.btnVerify);
        // Empty is refused before zero, and zero has its own message; 422,151 is one rupee over
        // the 422,150 due and the backend names that due; 600,000 closes the dialog and opens the
        // bank-details screen instead of a payment.
        amount.setText("");
        assertEquals("Please enter amount.", alertAfter(verify));
        amount.setText("0");
        assertEquals("You have already paid this month emi ", alertAfter(verify));
        amount.setText("422151");
        assertEquals("The amount is more than the Rs. 422150 due.", alertAfter(verify));
        amount.setText("600000");
        verify.performClick();
        assertFalse(pay.isShowing());
        // This start is recorded on the application rather than on a screen, so it is read there.
        Intent bank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProjectBankDetailsActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals("1", bank.getStringExtra("propertyID"));
    }

    @Test
    public void theRequestFormRefusesAMissingOrShortNameOrDetail() throws Exception {
        MainActivity main = signInWithBooked("1010", "1000");
        RequestDocumentActivity documents = openDocuments(main, "1010");
        documents.findViewById(R.id.loutRequestDocument).performClick();
        // " NOC " has five characters yet is refused as short while "Deed", at four, passes, so
        // surrounding spaces do not count; " copy " likewise falls short of the detail rule.
        assertRefusals(documents, documents.findViewById(R.id.btnUpdate),
                R.id.edtTitle, "", "Please enter document name.",
                R.id.edtTitle, " NOC ", "Please enter document detail.",
                R.id.edtDescription, " copy ", "Please enter name more then 4 character.",
                R.id.edtTitle, "Deed", "Please enter detail more then 6 character.");
        // After a refusal the typed title is kept.
        assertEquals("Deed", text(documents.getWindow().getDecorView(), R.id.edtTitle));
    }

    @Test
    public void aDocumentSavesAndSharesItsFileSharingOnlyOnceStorageIsAllowed() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        String receipt = book(main, "1013", "1000");
        RequestDocumentActivity documents = openDocuments(main, "1013");
        RecyclerView list = (RecyclerView) documents.findViewById(R.id.recyclerview);
        // Downloading row 0 writes one non-empty file in the listed external storage folder; row
        // 1's receipt is then saved there as a .pdf.
        row(list, 0).findViewById(R.id.imgDownload).performClick();
        await(() -> "Download successfully".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SampleHomes").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        row(list, 1).findViewById(R.id.imgDownload).performClick(); // the receipt, a PDF attachment
        await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(Arrays.stream(new File(Environment.getExternalStorageDirectory(), "SampleHomes").list()).anyMatch(n -> n.endsWith(".pdf")));

        row(list, 0).findViewById(R.id.imgShare).performClick();
        // Without WRITE_EXTERNAL_STORAGE the share tap only requests it, with request code 12, and
        // shares nothing.
        assertEquals(12, shadowOf(documents).getLastRequestedPermission().requestCode);
        // Anything started so far is dropped, so the next started activity read is the share
        // chooser.
        shadowOf(documents).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, 0).findViewById(R.id.imgShare).performClick();
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = shadowOf(documents).getNextStartedActivity()) != null);
        // The chooser wraps an ACTION_SEND whose stream is the file saved as downloadedFile.png.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("downloadedFile.png"));
        // A second of looper time lets any delayed start run; none may follow, so only the
        // permitted tap shares.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNull("only the tap with storage allowed shares", shadowOf(documents).getNextStartedActivity());

        row(list, 1).findViewById(R.id.card_view).performClick();
        DocumentPDfActivity viewer = next(documents, DocumentPDfActivity.class);
        viewer.findViewById(R.id.txtDownload).performClick();
        await(() -> ShadowToast.shownToastCount() == 3);
        File[] pdf = new File(Environment.getExternalStorageDirectory(), "Example Estates").listFiles();
        // ISO-8859-1 maps every byte to one character, so the binary PDF reads as a string in
        // which the order line can be found.
        assertTrue(new String(Files.readAllBytes(pdf[0].toPath()), "ISO-8859-1").contains("Order " + receipt));

        // items is the adapter's list; pointing row 0's frontImg at a missing file makes the next
        // download fail.
        List<?> items = ReflectionHelpers.getField(list.getAdapter(), "items");
        ReflectionHelpers.setField(items.get(0), "frontImg", ProjectScreensTest.media("missing.png"));
        row(list, 0).findViewById(R.id.imgDownload).performClick();
        await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
