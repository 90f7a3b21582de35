/*
 * Drives the forgot-password flow through Robolectric, using the same typing, dialog and alert
 * helpers as the account tests. Each test opens the login screen from the main menu, follows the
 * link to the forgot-password screen, then walks the OTP dialog and the change-password screen.
 * Every screen is reached by clicking a view and taking the activity the previous screen queued,
 * so each step relies on the click before it having finished. The first test changes the seeded
 * account's stored password. The form tests check, in order, the alert each refusal shows.
 */
package com.mirarix.green;

import static com.mirarix.green.AccountTest.alertAfter;
import static com.mirarix.green.AccountTest.assertRefusals;
import static com.mirarix.green.AccountTest.otpDialog;
import static com.mirarix.green.AccountTest.resend;
import static com.mirarix.green.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mirarix.green.Activity.ChangePasswordActivity;
import com.mirarix.green.Activity.ForgotPasswordActivity;
import com.mirarix.green.Activity.LoginActivity;
import com.mirarix.green.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Forgot password: an OTP, then a new password, from the login screen (its own class: it changes Asha's password). */
public class PasswordTest extends BackendTest {

    /** Opens the forgot-password screen from the Login row with the login field holding the text. */
    private static ForgotPasswordActivity forgot(String loginField) throws Exception {
        MainActivity main = startMain();
        // Row 9 is the Login entry while logged out; the first test later expects the same row to
        // read Logout.
        tapMenuRow(9);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.edtUsername, loginField);
        // Whatever sits in the login field when the link is tapped is what the forgot screen may
        // copy into its own field.
        login.findViewById(R.id.txtForgotPassword).performClick();
        return next(login, ForgotPasswordActivity.class);
    }

    /**
     * Reads the forgot screen's single field as text, so the tests can check what was carried over
     * from login.
     */
    private static String field(ForgotPasswordActivity forgot) {
        return ((EditText) forgot.findViewById(R.id.edtMobileOrEmail)).getText().toString();
    }

    @Test
    public void forgotPasswordThenTheNewPasswordLogsInAndTheOldOneDoesNot() throws Exception {
        ForgotPasswordActivity forgot = forgot("asha@example.com");
        assertEquals("asha@example.com", field(forgot));
        forgot.findViewById(R.id.btnContinue).performClick();
        // Verify is tapped with the code field left as the dialog opened it, and the flow is still
        // expected to reach the change-password screen.
        otpDialog().findViewById(R.id.btnVerify).performClick();
        // The OTP answer arrives later, so the test polls until the forgot screen has queued its
        // next activity before building it.
        await(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        ChangePasswordActivity change = next(forgot, ChangePasswordActivity.class);
        type(change, R.id.edtNewPassword, "newpass1");
        type(change, R.id.edtConfirmNewPassword, "newpass1");
        change.findViewById(R.id.btnUpdatePassword).performClick();
        await(() -> shadowOf(change).peekNextStartedActivity() != null);
        LoginActivity login = next(change, LoginActivity.class);
        type(login, R.id.edtUsername, "asha@example.com");
        type(login, R.id.edtPassword, "secret1");
        // The old password must now be refused with this alert, which proves the change was stored
        // before the new password is tried.
        assertEquals("The password is wrong.", alertAfter(login.findViewById(R.id.btnLogin)));
        type(login, R.id.edtPassword, "newpass1");
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        // Row 9 reads Logout only after a successful login, so this confirms the new password
        // worked.
        assertEquals("Logout", menuRow(9).getText().toString());
    }

    @Test
    public void theForgotScreenIsPrefilledOnlyWithAnAcceptableLoginAndRefusesItsForm() throws Exception {
        // A ten-digit mobile number is carried over, but the five-digit "98765" is not. That
        // leaves the field empty, which is why the first tap gives the empty-field alert.
        assertEquals("9876543210", field(forgot("9876543210")));
        ForgotPasswordActivity forgot = forgot("98765");
        assertEquals("", field(forgot));
        View button = forgot.findViewById(R.id.btnContinue);
        assertEquals("Please enter mobile no or email.", alertAfter(button));
        // Each triple types a text into a field, taps the button and expects that alert. The last
        // value passes the format checks but matches no account.
        assertRefusals(forgot, button,
                R.id.edtMobileOrEmail, "asha", "Please enter valid email address.",
                R.id.edtMobileOrEmail, "98765", "Please enter valid mobile no.",
                R.id.edtMobileOrEmail, "9000000000", "No account was found for this mobile number or e-mail.");
    }

    @Test
    public void resendSendsANewOtpAndAWrongOneClosesTheScreen() throws Exception {
        ForgotPasswordActivity forgot = forgot("9876543210");
        forgot.findViewById(R.id.btnContinue).performClick();
        // resend is applied to the first OTP dialog and yields a second one; the wrong code "0000"
        // is typed there.
        Dialog second = resend(otpDialog());
        ((EditText) second.findViewById(R.id.edtEnterOTP)).setText("0000");
        assertEquals("The OTP is wrong. Please try again.", alertAfter(second.findViewById(R.id.btnVerify)));
        // Taps the negative button of the wrong-OTP alert. Idling the main looper lets the
        // dismissal run, after which the forgot screen is finishing and has started nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forgot.isFinishing());
        assertEquals(null, shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void theNewPasswordMustBeSixOrMoreAndTypedTwice() throws Exception {
        // Built without an intent, because only the form checks are tested here.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        View button = change.findViewById(R.id.btnUpdatePassword);
        String length = "Password should be a minimum 6 or maximum 32 character long.";
        assertEquals("Please enter new password.", alertAfter(button));
        // "abc12 " has six characters but is refused for length, so the trailing space is not
        // counted. "abc123" then passes the first field, but the empty confirm field brings back
        // "Please enter new password.". The confirm field gets its own length check, and then the
        // mismatch check.
        assertRefusals(change, button,
                R.id.edtNewPassword, "abc12 ", length,
                R.id.edtNewPassword, "abc123", "Please enter new password.",
                R.id.edtConfirmNewPassword, "abc12", length,
                R.id.edtConfirmNewPassword, "abc124", "Opps! password do not match.");
    }
}
