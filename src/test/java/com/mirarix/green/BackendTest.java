package com.mirarix.green;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import com.mirarix.green.Activity.LoginActivity;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.HomeFragment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConstants;
import unnamed.AppDialogs;

/** Starts the backend stand-in on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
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
        AppConstants.invalidIndex = -1;
        AppConstants.flagLoading = false;
        AppConstants.emptyText = "";
        AppConstants.loginLabel = "Login";
        AppConstants.mobileNumberLabel = "Mobile number";
        AppConstants.emailKey = "Email";
        SpleshScreenActivity.selectedCategory = SpleshScreenActivity.versionModel = null;
        HomeFragment.homeData = null;
    }

    /** Logs in through the login screen over a main screen, as the Login row does; returns the new main screen. */
    protected static MainActivity signIn(String user, String password) throws Exception {
        HomeFragment.homeData = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> HomeFragment.homeData != null); // its guest reply would overwrite the session token
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> AppDialogs.isLoggedIn(login));
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds: the
     * tasks post their replies to it and the screens post their own delayed steps.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
