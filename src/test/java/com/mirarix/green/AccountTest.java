/*
 * Drives the account screens end to end against the backend started by BackendTest: logging in and
 * out from the side menu's row 9, signing up through the OTP dialog, and the alerts each form
 * shows for bad input or a backend refusal. Small helpers type into fields, tap a view and read
 * the alert that follows, and wait on the main looper until a new OTP dialog is showing. Most
 * tests start a main screen, tap a row or button, build the started activity with next, then check
 * the menu labels and the backend's user record. The other test classes reuse alertAfter,
 * assertRefusals and post.
 */
package com.mirarix.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.mirarix.green.Activity.LoginActivity;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.SignupActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import unnamed.AppConstants;
import unnamed.AppDialogs;

/** Sign up with an OTP, log in and log out, each from the side menu's Login row. */
public class AccountTest extends BackendTest {

    /**
     * Replaces the whole text of the EditText with that id; the cast fails if the id names another
     * kind of view.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the message of the alert it leads to, at once or after a reply. */
    static String alertAfter(View tap) throws Exception {
        // Clearing the recorded alerts first means the wait below only ends on an alert raised by
        // this tap, never on one left from an earlier step.
        ShadowAlertDialog.reset();
        tap.performClick();
        // Waiting rather than reading at once covers both cases: a form check that alerts during
        // the click and a backend reply that alerts once its task posts back to the main looper.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** In turn types each text into its field, taps the button and expects the message: id, text, message, ... */
    static void assertRefusals(Activity a, View button, Object... steps) throws Exception {
        // Steps come in threes, so i walks 0, 3, 6 and so on; fields keep their earlier text, so
        // each step fixes one input and the next message shows which check comes after it. A step
        // list whose length is not a multiple of three fails on a missing index.
        for (int i = 0; i < steps.length; i += 3) {
            type(a, (Integer) steps[i], (String) steps[i + 1]);
            assertEquals(steps[i + 2], alertAfter(button));
        }
    }

    /** Waits for a new OTP dialog (dialog_otp) and returns it. */
    static Dialog otpDialog() throws Exception {
        // A dialog counts only while it is showing and holds btnVerify, so a progress dialog shown
        // during the request, or an OTP dialog already closed, is not returned.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnVerify) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's resend as a user would; returns the OTP dialog that replaces it. */
    static Dialog resend(Dialog otp) throws Exception {
        // The assertion fails when the tap is not handled; the old dialog must then be closed and
        // a different instance must take its place.
        assertTrue(ShadowView.clickOn(otp.findViewById(R.id.layoutResendOTP)));
        assertFalse(otp.isShowing());
        Dialog next = otpDialog();
        assertTrue(next != otp);
        return next;
    }

    /**
     * Row 9 reads Logout only while logged in, and rows 1 and 2 switch from their placeholder
     * labels to the user's mobile and e-mail. The last check ties the session to this device: the
     * backend must hold the same token the app gets from FirebaseInstanceId.
     */
    static void assertLoggedInAs(String mobile, String email) {
        assertEquals("Logout", menuRow(9).getText().toString());
        assertEquals(mobile, menuRow(1).getText().toString());
        assertEquals(email, menuRow(2).getText().toString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), backend.user(email).get("deviceToken"));
    }

    /**
     * Sends the form body straight to an endpoint under AppConstants.baseUrl, bypassing the app's
     * tasks, and parses the JSON reply into a Map with Gson. setDoOutput makes the request a POST;
     * an error status makes getInputStream throw, so the caller fails with an IOException instead
     * of reading an error body.
     */
    static Map<?, ?> post(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.baseUrl + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(in, Map.class);
        }
    }

    @Test
    public void logInFromTheMenuShowsTheUserTheLogoutRowAndTheUnreadCount() throws Exception {
        MainActivity.notificationCount = null; // no badge left by an earlier test
        MainActivity main = startMain();
        assertEquals("Login", menuRow(9).getText().toString());
        tapMenuRow(9);
        // Tapping Login while logged out starts LoginActivity; next takes that intent and builds
        // the screen from it.
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.edtUsername, "asha@example.com");
        type(login, R.id.edtPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // The login reply arrives from another thread, so the test waits until the screen has
        // started its next activity before building it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity home = next(login, MainActivity.class);
        assertLoggedInAs("9876543210", "asha@example.com");
        await(() -> "4".equals(NotificationTest.badge())); // the seed's payments
        assertTrue(AppDialogs.isLoggedIn(home));
    }

    @Test
    public void signUpWithTheOtpFromTheLoginScreen() throws Exception {
        MainActivity main = startMain();
        tapMenuRow(9);
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.texSignup).performClick();
        SignupActivity signup = next(login, SignupActivity.class);
        fillSignup(signup, "ravi@example.com", "Ravi", "Shah", "9123456780", "ravi123");
        signup.findViewById(R.id.btnSignup).performClick();
        Dialog otp = otpDialog();
        // The header masks all but the last three digits of the mobile: the ten digits become
        // seven stars followed by 780.
        assertEquals("We have send an OTP to *******780. Please enter it to continue.",
                ((TextView) otp.findViewById(R.id.txtHeaderText)).getText().toString());
        otp.findViewById(R.id.btnVerify).performClick();
        await(() -> shadowOf(signup).peekNextStartedActivity() != null);
        next(signup, MainActivity.class);
        assertLoggedInAs("9123456780", "ravi@example.com");
    }

    static void fillSignup(Activity signup, String email, String first, String last, String mobile, String password) {
        type(signup, R.id.txtEmail, email);
        type(signup, R.id.txtFirstName, first);
        type(signup, R.id.txtLasttName, last);
        type(signup, R.id.txtMobile, mobile);
        type(signup, R.id.txtPassword, password);
    }

    @Test
    public void logOutAsksThenTheMenuShowsLoginAndGatedRowsAskForALogin() throws Exception {
        // signIn returns a fresh main screen whose home data has loaded, so the badge can be read
        // at once.
        MainActivity main = signIn("asha@example.com", "secret1");
        assertEquals("4", NotificationTest.badge());
        tapMenuRow(9);
        // While logged in, row 9 first asks for confirmation in an alert instead of logging out
        // straight away.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to logout ? ", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirm button posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity after = next(main, MainActivity.class);
        assertFalse(AppDialogs.isLoggedIn(after));
        assertEquals("Login", menuRow(9).getText().toString());
        assertEquals("Mobile number", menuRow(1).getText().toString());
        assertEquals("Email", menuRow(2).getText().toString());
        // The unread badge is emptied on logout rather than kept from the session.
        assertEquals("", NotificationTest.badge());
        // Rows 4 and 5 are gated: logged out, each tap starts LoginActivity, and next consumes
        // that intent so the following tap is checked on its own.
        for (int gated : new int[]{4, 5}) {
            tapMenuRow(gated);
            next(after, LoginActivity.class);
        }
        tapMenuRow(9);
        next(after, LoginActivity.class);
    }

    @Test
    public void aSessionTheBackendNoLongerKnowsSendsTheUserToTheSplash() throws Exception {
        MainActivity main = signIn("asha@example.com", "secret1");
        // Overwriting the stored token with one the backend never issued makes the next gated
        // request fail; the expected outcome is the splash screen started and the main screen
        // finishing.
        AppDialogs.saveToken(main, "a-token-never-issued");
        tapMenuRow(4);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SpleshScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLoginScreenRefusesItsFormAndShowsTheBackendsRefusals() throws Exception {
        // startMain runs first so that MainActivity's static slidingMenu exists for the back-press
        // check at the end.
        startMain();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.btnLogin);
        // An empty form is refused before any request is made.
        assertEquals("Please enter email or mobile number address.", alertAfter(button));
        // The order traces the checks: a name without a password is refused first; with a
        // password, a bare word fails as an e-mail and nine digits fail as a mobile; well-formed
        // names then reach the backend, which answers no account for unknown ones and a wrong
        // password for the known number with secret2.
        assertRefusals(login, button,
                R.id.edtUsername, "asha", "Please enter password.",
                R.id.edtPassword, "secret2", "Please enter valid email address.",
                R.id.edtUsername, "987654321", "Please enter valid mobile no.",
                R.id.edtUsername, "nobody@example.com", "No account was found for this e-mail or mobile number.",
                R.id.edtUsername, "al@ex.in", "No account was found for this e-mail or mobile number.",
                R.id.edtUsername, "9876543210", "The password is wrong.");
        // None of these refusals may leave a session behind.
        assertFalse(AppDialogs.isLoggedIn(login));

        TextView show = (TextView) login.findViewById(R.id.txtShowPassword);
        EditText password = (EditText) login.findViewById(R.id.edtPassword);
        show.performClick();
        assertEquals("Hide", show.getText().toString());
        // Show switches the field to a visible-password text type and Hide back to a masked one,
        // the label always naming the next action.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        show.performClick();
        assertEquals("Show", show.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        // With every network down the tap is expected to alert AppConstants.noConnectionMessage
        // rather than send anything.
        offline(login);
        assertEquals(AppConstants.noConnectionMessage, alertAfter(button));

        // With the main screen's side menu open, back from login must both close that menu and
        // finish the login screen.
        MainActivity.slidingMenu.openMenu(0);
        login.onBackPressed();
        assertFalse(MainActivity.slidingMenu.isOpened());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theSignupScreenRefusesItsFormAndAKnownUser() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        View button = signup.findViewById(R.id.btnSignup);
        assertEquals("Please enter email address.", alertAfter(button));
        // Empty fields are refused in form order, e-mail to password; once all are filled the
        // format rules follow: an e-mail without a domain, a nine-digit mobile, a five-character
        // password, a two-letter first name. Only when every rule passes does the backend answer,
        // here that the e-mail is already registered.
        assertRefusals(signup, button,
                R.id.txtEmail, "meera@", "Please enter first name.",
                R.id.txtFirstName, "Me", "Please enter last name.",
                R.id.txtLasttName, "Iyer", "Please enter mobile number.",
                R.id.txtMobile, "912345678", "Please enter password.",
                R.id.txtPassword, "meera", "Please enter valid email address.",
                R.id.txtEmail, "asha@example.com", "Please enter valid mobile number.",
                R.id.txtMobile, "9123400000", "Please enter password more than 6 character.",
                R.id.txtPassword, "meera1", "Please enter first name more than 3 character.",
                R.id.txtFirstName, "Meera", "This mobile number or e-mail is already registered. Please log in.");
    }

    @Test
    public void aWrongSignupOtpIsRefusedAndResendSendsANewOne() throws Exception {
        startMain();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fillSignup(signup, "meera@example.com", "Meera", "Iyer", "9123400000", "meera1");
        signup.findViewById(R.id.btnSignup).performClick();
        Dialog first = otpDialog();
        ((EditText) first.findViewById(R.id.edtEnterOTP)).setText("0000");
        // A wrong OTP is refused by alert and the user stays logged out.
        assertEquals("The OTP is wrong. Please try again.", alertAfter(first.findViewById(R.id.btnVerify)));
        assertFalse(AppDialogs.isLoggedIn(signup));

        // The replacement dialog's verify is tapped as it opens; this time signup completes and
        // the main screen starts.
        resend(first).findViewById(R.id.btnVerify).performClick();
        await(() -> shadowOf(signup).peekNextStartedActivity() != null);
        next(signup, MainActivity.class);
        assertLoggedInAs("9123400000", "meera@example.com");
    }
}
