package com.mirarix.green;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppConstants;

/** Helpers of the browsing tests: following the screens, reading rows, texts and dialogs. */
abstract class BrowsingBase extends BackendTest {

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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    /** The screen the activity started last, built from its intent after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The row at a position, laid out by scrolling the list to it. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits for a showing alert with this message. */
    static void awaitAlert(String message) throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(alert()));
    }

    /** Waits for a showing alert with this message and taps its OK. */
    static void answerAlert(String message) throws Exception {
        awaitAlert(message);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
