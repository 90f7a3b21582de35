/*
 * Shared helpers for the browsing tests. They switch the static AppConstants.baseUrl between three
 * targets: the live backend, a path answered with the "0" reply, and a dead port. They also wait
 * for or answer alert dialogs through Robolectric's ShadowAlertDialog.
 */
package com.mirarix.green;

import android.content.DialogInterface;
import android.view.View;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppConstants;

/** Helpers of the browsing tests: following the screens, reading rows, texts and dialogs. */
abstract class BrowsingBase extends BackendTest {

    /**
     * Runs after every test because baseUrl is static, so a test that left it on the dead port or
     * the "/none/" path would break the next one. Tests also call it mid-way, before a retry, to
     * point back at the live backend.
     */
    @After
    public void restoreBaseUrl() {
        AppConstants.baseUrl = "http://127.0.0.1:" + backend.port() + "/api/";
    }

    /** Points the app at a path the backend answers with its "0" (Not found) reply. */
    static void backendAnswersZero() {
        AppConstants.baseUrl = "http://127.0.0.1:" + backend.port() + "/none/";
    }

    /** Points the app at a port nobody answers, so every request fails. */
    static void backendUnreachable() {
        AppConstants.baseUrl = "http://127.0.0.1:1/api/";
    }

    /** Waits for a showing alert with this message. */
    static void awaitAlert(String message) throws Exception {
        // The latest dialog is null until one has been shown, so it is checked before isShowing
        // and before the message is compared.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(alert()));
    }

    /** Waits for a showing alert with this message and taps its OK. */
    static void answerAlert(String message) throws Exception {
        awaitAlert(message);
        // Taps the negative button, then calls idle so whatever the click triggers has run before
        // the caller checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
