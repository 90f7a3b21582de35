package com.mirarix.green;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.HomeFragment;
import unnamed.AppConstants;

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
