/*
 * Drives the main screen's tabs and side menu against the test backend and checks what each
 * company page shows. That covers the news list and its detail pager, the team, the bank and
 * contact fields, the contact form's checks and the terms lists. It also checks how each screen
 * reacts when the backend answers with the "0" reply or cannot be reached. Screens are found
 * through the static MainActivity.currentFragment, so every lookup first waits until the expected
 * fragment is current and its view exists. The helpers at the top hold that pattern.
 */
package com.mirarix.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.PaymentTemsCondition;
import com.mirarix.green.Activity.SingleDataDispalyActivity;
import com.mirarix.green.Fragment.BankDetailFragment;
import com.mirarix.green.Fragment.ContactusFragment;
import com.mirarix.green.Fragment.ManagementDetailsFragment;
import com.mirarix.green.Fragment.NewsFragment;
import com.mirarix.green.Fragment.ProjectFragment;
import com.mirarix.green.Fragment.TemsConditionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppConstants;
import unnamed.MenuItemView;

/** News, management, the company's bank details and contact, and the terms. */
public class CompanyPagesTest extends BrowsingBase {

    /** Taps the side menu's row with this title and waits until its screen is the current one. */
    static MainActivity menuRow(String title, Class<?> screen) throws Exception {
        // Starts a fresh main screen for tests that open only one menu page.
        MainActivity main = startMain();
        menuRow(main, title, screen);
        return main;
    }

    static void menuRow(MainActivity main, String title, Class<?> screen) throws Exception {
        // The side menu's rows are the siblings of MenuItemView.menuLayout. Each row is taken to
        // be a ViewGroup whose second child is its title TextView.
        ViewGroup rows = (ViewGroup) MenuItemView.menuLayout.getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Every row whose title matches is clicked. With no match nothing is clicked and the
            // condition below stays false.
            if (title.equals(((TextView) row.getChildAt(1)).getText().toString())) {
                row.performClick();
            }
        }
        // A fragment can be current before its view is created, so both are required before
        // callers look up views in it.
        await(() -> screen.isInstance(MainActivity.currentFragment) && MainActivity.currentFragment.getView() != null);
    }

    /** Waits for the current screen's layout with this id to show. */
    static void awaitLayout(Class<?> screen, int id) throws Exception {
        // screen() is null until the fragment's view exists, so that is checked before
        // findViewById. A layout that exists but is hidden keeps the condition false.
        await(() -> screen.isInstance(MainActivity.currentFragment) && screen() != null && shown(screen().findViewById(id)));
    }

    /**
     * Null while the current fragment has no view yet.
     */
    static View screen() {
        return MainActivity.currentFragment.getView();
    }

    static String termTitle(ListView list, int position) {
        // Passing null as the recycled view makes the adapter build a fresh row, so any position
        // can be read whether or not the list has laid it out.
        return text(list.getAdapter().getView(position, null, list), R.id.txtTitle);
    }

    @Test
    public void theNewsTabListsTheNewsAndARowOpensItsPage() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.loutNews).performClick();
        // The condition also waits for the list's adapter, which is null until the news list has
        // been filled.
        await(() -> MainActivity.currentFragment instanceof NewsFragment && screen() != null
                && ((RecyclerView) screen().findViewById(R.id.recyclerNews)).getAdapter() != null);
        RecyclerView list = (RecyclerView) screen().findViewById(R.id.recyclerNews);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Green Meadows wing B tops out", text(row(list, 0), R.id.txtTitle));
        assertEquals("12-02-2024", text(row(list, 0), R.id.txtTime));
        row(list, 1).findViewById(R.id.lotMain).performClick();
        // Tapping the second row opens the detail pager at index 1, so the tapped row's position
        // carries over to the page shown first.
        SingleDataDispalyActivity page = next(main, SingleDataDispalyActivity.class);
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shown(ProjectScreensTest.page(pager, "Acme Business Park opens bookings").findViewById(R.id.loutImage)));
        assertEquals("News", text(page, R.id.action_bar_title));

        // The third news item has no picture, so its page hides the picture area.
        row(list, 2).findViewById(R.id.lotMain).performClick();
        ViewPager third = (ViewPager) next(main, SingleDataDispalyActivity.class).findViewById(R.id.pager);
        assertFalse("news without a picture has no picture area",
                shown(ProjectScreensTest.page(third, "Site visits every Sunday").findViewById(R.id.loutImage)));
    }

    @Test
    public void managementListsTheTeam() throws Exception {
        menuRow("Management", ManagementDetailsFragment.class);
        RecyclerView list = (RecyclerView) screen().findViewById(R.id.recyclerTeam);
        // The team arrives from the backend after the screen shows, so the adapter is awaited
        // before counting.
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        View second = row(list, 1);
        assertEquals("Neha Kulkarni", text(second, R.id.txtName));
        assertEquals("Director, Projects", text(second, R.id.txtTitle));
        assertTrue(text(second, R.id.txtDescription).startsWith("Neha runs construction"));
    }

    @Test
    public void bankDetailsShowEveryField() throws Exception {
        menuRow("Bank Details", BankDetailFragment.class);
        // A non-empty bank name is taken as the sign that the reply has been applied. The
        // remaining fields are then read without waiting.
        await(() -> text(screen(), R.id.txtBanlName).length() > 0);
        assertEquals("30291847561", text(screen(), R.id.txtAccountNumber));
        assertEquals("Current", text(screen(), R.id.txtType));
        assertEquals("MG Road", text(screen(), R.id.txtBranch));
        assertEquals("SBIN0000432", text(screen(), R.id.txtIfsccode));
        assertEquals("AAACA1234F", text(screen(), R.id.txtPanno));
        assertEquals("Pune", text(screen(), R.id.txtCity));
        assertEquals("411001", text(screen(), R.id.txtPincode));
    }

    @Test
    public void contactUsShowsTheCompanyAndSendsTheEnquiry() throws Exception {
        MainActivity main = menuRow("Contact Us", ContactusFragment.class);
        await(() -> text(screen(), R.id.txtMobile).length() > 0);
        assertEquals("Acme Homes, 4th floor, Riverside House, MG Road, Pune 411001", text(screen(), R.id.txtAddress));
        assertEquals("Mobile : +919822000111", text(screen(), R.id.txtMobile));
        assertEquals("Phone : 020 2612 3400", text(screen(), R.id.txtPhone));
        assertEquals("Email : care@acmehomes.example", text(screen(), R.id.txtEmail));
        ProjectScreensTest.fill(main, "Meera", "meera@example.com", "9900011122", "Please call me about offices.");
        awaitAlert("Thank you for writing to us. We will call you back soon.");
        // After a successful send the form is emptied, so the email field reads as empty.
        assertEquals("", text(screen(), R.id.edtEmail));
    }

    @Test
    public void theContactFormRefusesABadEmailAndAShortMobile() throws Exception {
        MainActivity main = menuRow("Contact Us", ContactusFragment.class);
        // There is no await here because each check is expected to raise its alert at once. The
        // checks run in the order email, mobile, message, and a six-digit mobile is refused where
        // the ten-digit one passes.
        ProjectScreensTest.fill(main, "Meera", "meera.example.com", "9900011122", "Hello");
        assertEquals("Please enter valid email address.", alert());
        ProjectScreensTest.fill(main, "Meera", "meera@example.com", "990001", "Hello");
        assertEquals("Please enter valid mobile no.", alert());
        ProjectScreensTest.fill(main, "Meera", "meera@example.com", "9900011122", "");
        assertEquals("Please enter message.", alert());
    }

    @Test
    public void termsListEverySection() throws Exception {
        menuRow("Terms & Condition", TemsConditionFragment.class);
        ListView list = (ListView) screen().findViewById(R.id.listMain);
        await(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Booking", termTitle(list, 0));
        assertEquals("Cancellation", termTitle(list, 3));
    }

    @Test
    public void theBookNowTermsLinkOpensThePaymentTerms() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.loutBooknow).performClick();
        // The Book Now screen's terms line carries clickable spans, and the first span found is
        // taken as the link to the payment terms.
        await(() -> MainActivity.currentFragment != null && screen() != null && screen().findViewById(R.id.txtTermsCondition) != null);
        TextView terms = (TextView) screen().findViewById(R.id.txtTermsCondition);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(terms);
        // The payment terms reuse the list layout with four sections; index 1 is the payment
        // section.
        PaymentTemsCondition payment = next(main, PaymentTemsCondition.class);
        ListView list = (ListView) payment.findViewById(R.id.listMain);
        await(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Payment terms", termTitle(list, 1));
    }

    @Test
    public void theTabsShowTheZeroMessageWithTheNotFoundLayoutAndTheNoDataLayoutWhenUnreachableWhoseRetryLoadsThem() throws Exception {
        // Walks both tabs through three backend states in a row. The "0" reply shows the not-found
        // layout and a "Not found" alert. An unreachable backend shows the no-data layout with the
        // timeout message. After the URL is restored, Retry brings the normal layout back.
        MainActivity main = startMain();
        backendAnswersZero();
        main.findViewById(R.id.loutProject).performClick();
        awaitLayout(ProjectFragment.class, R.id.loutNotfound);
        answerAlert("Not found");
        main.findViewById(R.id.loutNews).performClick();
        awaitLayout(NewsFragment.class, R.id.loutNotfound);
        answerAlert("Not found");
        backendUnreachable();
        main.findViewById(R.id.loutProject).performClick();
        awaitLayout(ProjectFragment.class, R.id.loutNodataload);
        answerAlert(AppConstants.timeoutMessage);
        // The URL is restored before Retry; otherwise the retry would hit the dead port again and
        // stay on the no-data layout.
        restoreBaseUrl();
        screen().findViewById(R.id.btnRetry).performClick();
        awaitLayout(ProjectFragment.class, R.id.loutMain);
        // A project name in row 1 of the first tab shows that the retried load filled the list.
        assertEquals("Lakeview Villas", text(row(ProjectBrowsingTest.tab(main, 0), 1), R.id.txtProjectname));
        backendUnreachable();
        main.findViewById(R.id.loutNews).performClick();
        awaitLayout(NewsFragment.class, R.id.loutNodataload);
        answerAlert(AppConstants.timeoutMessage);
        restoreBaseUrl();
        screen().findViewById(R.id.btnRetry).performClick();
        awaitLayout(NewsFragment.class, R.id.loutMain);
        assertEquals(3, ((RecyclerView) screen().findViewById(R.id.recyclerNews)).getAdapter().getItemCount());
    }

    @Test
    public void menuScreensShowTheZeroMessageWithTheirLayout() throws Exception {
        // Each case gives a menu title, its fragment and the layout the "0" reply should show. The
        // terms screen shows its no-data layout rather than the not-found one.
        Object[][] cases = {{"Management", ManagementDetailsFragment.class, R.id.loutNotfound},
                {"Bank Details", BankDetailFragment.class, R.id.loutNotfound},
                {"Terms & Condition", TemsConditionFragment.class, R.id.loutNodataload}};
        for (Object[] c : cases) {
            // Each case starts its own main screen and ends by restoring the URL, so the next
            // startMain loads against the live backend.
            MainActivity main = startMain();
            backendAnswersZero();
            menuRow(main, (String) c[0], (Class<?>) c[1]);
            awaitLayout((Class<?>) c[1], (Integer) c[2]);
            answerAlert("Not found");
            restoreBaseUrl();
        }
        // Contact Us shows no layout for the "0" reply; answering its alert finishes the main
        // screen instead.
        MainActivity main = startMain();
        backendAnswersZero();
        menuRow(main, "Contact Us", ContactusFragment.class);
        answerAlert("Not found");
        assertTrue("its OK closes the main screen", main.isFinishing());
    }

    @Test
    public void unreachableMenuScreensShowTheNoDataLayoutAndRetryLoadsThem() throws Exception {
        // The third column is a view of each screen that must be shown once Retry has loaded it.
        Object[][] cases = {{"Management", ManagementDetailsFragment.class, R.id.recyclerTeam},
                {"Bank Details", BankDetailFragment.class, R.id.txtBanlName},
                {"Terms & Condition", TemsConditionFragment.class, R.id.listMain}};
        for (Object[] c : cases) {
            MainActivity main = startMain();
            backendUnreachable();
            menuRow(main, (String) c[0], (Class<?>) c[1]);
            awaitLayout((Class<?>) c[1], R.id.loutNodataload);
            answerAlert(AppConstants.timeoutMessage);
            restoreBaseUrl();
            screen().findViewById(R.id.btnRetry).performClick();
            awaitLayout((Class<?>) c[1], R.id.loutMain);
            assertTrue(c[0].toString(), shown(screen().findViewById((Integer) c[2])));
            assertFalse(shown(screen().findViewById(R.id.loutNodataload)));
        }
        // For Contact Us the timeout alert is answered without closing the main screen, unlike the
        // "0" reply case.
        MainActivity main = startMain();
        backendUnreachable();
        menuRow(main, "Contact Us", ContactusFragment.class);
        answerAlert(AppConstants.timeoutMessage);
        assertFalse(main.isFinishing());
    }

    @Test
    public void anEnquiryIsAcceptedWhenNoReplyHasGivenATokenYet() throws Exception {
        // The URL points at the dead port before the main screen is built, and the screen is built
        // directly rather than through startMain, so every request it makes on start fails. The
        // enquiry is then sent after restoring the URL, with no earlier successful reply behind
        // it.
        backendUnreachable();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menuRow(main, "Contact Us", ContactusFragment.class);
        // Only waits for the alert and leaves it open, so the form is filled while it still shows.
        awaitAlert(AppConstants.timeoutMessage);
        restoreBaseUrl();
        ProjectScreensTest.fill(main, "Meera", "meera@example.com", "9900011122", "Please call me.");
        awaitAlert("Thank you for writing to us. We will call you back soon.");
    }
}
