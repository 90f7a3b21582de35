package backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.mirarix.green.Activity.LoginActivity;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.SingleOrderHistoryActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.BackendTest;
import com.mirarix.green.Model.RequestModel;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.SignInTask;

/** One request of each kind through the app's own tasks against the backend stand-in. */
public class BackendServerTest extends BackendTest {

    @Test
    public void projectListReachesTheProjectsTab() throws Exception {
        SpleshScreenActivity.residentialProjects = null;
        AppConstants.flagLoading = true;
        AppConstants.noIndex = 2;
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return SpleshScreenActivity.residentialProjects != null;
            }
        });
        assertEquals(5, SpleshScreenActivity.categoryGroup.size());
        assertEquals(2, SpleshScreenActivity.residentialProjects.size());
        assertEquals("Lakeview Villas", SpleshScreenActivity.residentialProjects.get(1).getPName());
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RequestModel request = new RequestModel();
        request.setEmail("asha@example.com");
        request.setPassword("not-her-password");
        new SignInTask(login, request).execute();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The password is wrong.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void staleTokenSendsTheUserToTheSplash() throws Exception {
        AppDialogs.saveToken(RuntimeEnvironment.getApplication(), "a-token-never-issued");
        Intent intent = new Intent().putExtra(AppConstants.orderIdKey, "5001").putExtra(AppConstants.fromKey, "UpdateOrder");
        final SingleOrderHistoryActivity order = Robolectric.buildActivity(SingleOrderHistoryActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(order).peekNextStartedActivity() != null;
            }
        });
        assertEquals(SpleshScreenActivity.class.getName(),
                shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }
}
