/*
 * Static helpers called from the app's screens: alerts and custom dialogs whose buttons navigate
 * or reset screens, SharedPreferences reads and writes for login, token, status and notification
 * values, and network, email and package checks. In the OTP flow the typed code goes into the
 * static requestModel of SignupActivity or ForgotPasswordActivity, and the matching task is
 * started. The dialog's resend row repeats the request that sends an OTP. Logout and session reset
 * blank the saved login file, reset the AppConstants labels and cancel the app's notifications.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Activity.ForgotPasswordActivity;
import com.mirarix.green.Activity.LoginActivity;
import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.ProjectBooknowActivity;
import com.mirarix.green.Activity.SignupActivity;
import com.mirarix.green.Activity.SingleOrderHistoryActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.BooknowFragment;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Static helpers for dialogs, saved preferences and connectivity checks. The last OTP dialog, its
 * input and the property picker dialog are kept in static fields, so each new call replaces the
 * previous reference.
 */
public class AppDialogs {
    /**
     * Views of the latest OTP dialog, reassigned on each showOtpDialog call; the listeners read
     * otpDialog and otpInput through these statics, so a listener of an earlier dialog acts on the
     * newest one.
     */
    private static LinearLayout resendLayout;
    public static Dialog otpDialog;
    private static TextView headerText;
    private static ImageView nextImage;
    private static ImageView closeImage;
    /**
     * Built and returned by loadNotificationData.
     */
    private static CategoryModel notificationModel;
    /**
     * Key of the boolean login flag in the prefsName file: saveLogin sets it true, clearLoginData
     * sets it false, and isLoggedIn and loadLoginModel read it with false as the default.
     */
    public static String loginKey = "isLogin";
    /**
     * Name of the private preferences file for login details; the user id, token and LatLng
     * helpers each use a separate file of their own.
     */
    public static String prefsName = "RAJGREEN";
    /**
     * Keys for login details in the prefsName file: saveLogin writes email, user id and buyer id
     * under them, and clearLoginData blanks all five.
     */
    static String emailKey = "EMAIL";
    static String userIdKey = "userid";
    static String buyerIdKey = "buyerID";
    static String firstNameKey = "firstName";
    static String lastNameKey = "lastName";

    /**
     * Set by showPropertyPicker to the dialog it has just shown.
     */
    public static AlertDialog propertyPickerDialog;
    /**
     * Code field of the latest OTP dialog; showOtpDialog fills it with the otp argument and the
     * submit listener reads it back.
     */
    public static EditText otpInput;

    /**
     * Shows a plain alert whose single OK button cancels it; other helpers here use it for notices
     * such as no connection or an empty OTP.
     */
    public static void showMessage(final Activity activity, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    /**
     * A flag of "1" makes the dialog non-cancelable, so back and outside taps can't dismiss it and
     * only the update button acts; any other flag lets it be cancelled. flag must not be null,
     * because equals is called on it. currentNo is shown after "Current Version ", so 1.5f gives
     * "Current Version 1.5".
     */
    public static void showUpdateDialog(final Activity activity, String flag, String updateMessage, float currentNo) {
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature has to be called before setContentView, which is why the title is
        // removed first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialogue_update);

        if (flag.equals("1")) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }

        Button btnUpdate = (Button) dialog.findViewById(R.id.btnUpdate);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtUpdateMessage);
        TextView txtVersion = (TextView) dialog.findViewById(R.id.txtCurrentVersion);
        txtVersion.setText("Current Version " + currentNo);
        txtMessage.setText(updateMessage);
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Play Store app link is tried first; if no activity handles market: links,
                // the ActivityNotFoundException leads to the same listing on the web.
                String playStorePackageName = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + playStorePackageName)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + playStorePackageName)));
                }
            }
        });

        // dialog takes 93% of the screen width and wraps its content in height
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // copyFrom keeps the window's current attributes, so only the width and height below
        // change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        // For a 1080 px wide screen this is 1080 - 75.6 = 1004.4, cast down to 1004 px.
        int dialogWindowWidth = (int) (width - (width * 0.07));

        layoutParams.width = dialogWindowWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);

        dialog.show();
    }

    /**
     * YES resets AppConstants.selectedMenuRow to -1 and closes the static MainActivity.slidingMenu
     * before navigating, so that menu must already exist. With no network, only a message is shown
     * and the order screen is not opened.
     */
    public static void showOrderConfirmDialog(final Activity activity, String title, String message, final String orderId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                AppConstants.selectedMenuRow = -1;
                MainActivity.slidingMenu.closeMenu();
                // The network check runs only after the menu has closed, so even on the offline
                // branch the menu is closed and selectedMenuRow is -1.
                if (hasConnectedNetwork(activity)) {
                    Intent i = new Intent(activity, SingleOrderHistoryActivity.class);
                    // The stored user id is sent. The order is identified by orderId, and the
                    // "AddOrder" extra marks where the request came from.
                    i.putExtra(AppConstants.userIdKey, AppConstants.userId);
                    i.putExtra(AppConstants.orderIdKey, orderId);
                    i.putExtra(AppConstants.fromKey, "AddOrder");
                    activity.startActivity(i);
                } else {
                    showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        });

        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }


    /**
     * Splits the full display width in pixels evenly by columnCount with integer division, so 1080
     * px and 3 columns give 360; a columnCount of zero throws ArithmeticException.
     */
    public static int getColumnWidth(Activity activity, int columnCount) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels / columnCount;
    }

    /**
     * The same split over the display height: 1920 px over 4 gives 480, and any remainder is
     * dropped.
     */
    public static int getColumnHeight(Activity activity, int columnCount) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels / columnCount;
    }

    /**
     * Reads the status string from the default preferences; it stays "1" until saveStatus stores
     * another value, and clearSession writes "1" back.
     */
    public static String getStatus(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("status", "1");//initially loading
    }

    /**
     * Reads the whole stream as text in the platform default charset and joins the lines without
     * their line breaks, so "a\nb" becomes "ab". On an IOException the stack trace is printed and
     * the text read so far is returned. Once the reader is created it is closed on every path,
     * which also closes the stream.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Sets the login flag and copies the account details from the response into the prefsName
     * file, with "Logout" stored under the key held in AppConstants.loginLabel at call time.
     * getUserDetails() must not return null. commit writes synchronously before this returns.
     */
    public static void saveLogin(Activity activity, ResponseModel responseModel) {
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(loginKey, true);
        edit.putString(AppConstants.mobileNoKey, responseModel.getUserDetails().getMobileNo());
        edit.putString(emailKey, responseModel.getUserDetails().getEmailId());
        edit.putString(userIdKey, responseModel.getUserId());
        edit.putString(AppConstants.loginLabel, "Logout");
        edit.putString(buyerIdKey, responseModel.getUserDetails().getBuyerId());
        edit.putString(AppConstants.firstNameParam, responseModel.getUserDetails().getFirstName());
        edit.putString(AppConstants.lastNameParam, responseModel.getUserDetails().getLastName());
        edit.commit();
    }

    /**
     * Builds the OTP dialog and stores it and its views in the static fields. type selects the
     * flow, "SignUp" or "ForgotPassword"; for any other value submit does nothing and resend only
     * dismisses the dialog. mobile must not be null, because it is trimmed to build the header.
     * requestModel is used only by the SignUp resend.
     */
    public static void showOtpDialog(final Activity activity, final String type, String otp, final String mobile, final RequestModel requestModel) {
        otpDialog = new Dialog(activity);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        otpDialog.setContentView(R.layout.dialog_otp);
        // Back and outside taps can't close it; in this method only the close icon and the resend
        // row dismiss it.
        otpDialog.setCancelable(false);

        resendLayout = (LinearLayout) otpDialog.findViewById(R.id.layoutResendOTP);
        otpInput = (EditText) otpDialog.findViewById(R.id.edtEnterOTP);
        otpInput.setText(otp);
        nextImage = (ImageView) otpDialog.findViewById(R.id.imgnext);
        headerText = (TextView) otpDialog.findViewById(R.id.txtHeaderText);

        // only the digits after the seventh are shown
        if (mobile.trim().length() > 7) {
            // The length check trims, but substring does not: "9876543210" gives "210", so the
            // header reads "*******210".
            String numberSuffix = mobile.substring(7);
            headerText.setText("We have send an OTP to *******" + numberSuffix + ". Please enter it to continue.");
        } else {
            headerText.setText("We have send an OTP to **********. Please enter it to continue.");
        }
        // Disabled while the dialog is built; it is enabled below, where its resend listener is
        // set, so the resend row works.
        resendLayout.setEnabled(false);

        closeImage = (ImageView) otpDialog.findViewById(R.id.imgClose);
        Button submitBtn = (Button) otpDialog.findViewById(R.id.btnVerify);

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
            }
        });


        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is trimmed before the check and before it is stored, so " 1234 " is
                // sent as "1234" and a field holding only spaces shows the prompt.
                if (otpInput.getText().toString().trim().length() > 0) {
                    if (type.equals("SignUp")) {
                        // The code goes into the activity's static model, not the requestModel
                        // argument, so SignupActivity.requestModel must be set before submit is
                        // tapped.
                        SignupActivity.requestModel.setOtp(otpInput.getText().toString().trim());
                        SignupOtpTask signupOtpTask = new SignupOtpTask(activity, SignupActivity.requestModel, type);
                        signupOtpTask.execute();
                    } else if (type.equals("ForgotPassword")) {
                        // Likewise, ForgotPasswordActivity.requestModel must already exist.
                        ForgotPasswordActivity.requestModel.setOtp(otpInput.getText().toString().trim());
                        ForgotPasswordOtpTask forgotPasswordOtpTask = new ForgotPasswordOtpTask(activity, ForgotPasswordActivity.requestModel, type);
                        forgotPasswordOtpTask.execute();
                    }
                } else {
                    AppDialogs.showMessage(activity, AppConstants.appName, "Please enter otp code.");
                }
            }
        });

        // dialog takes 93% of the screen width and wraps its content in height
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.copyFrom(otpDialog.getWindow().getAttributes());

        // This is the same 7% cut as in showUpdateDialog: a 720 px screen gives 720 - 50.4 =
        // 669.6, cast to 669 px.
        int dialogWindowWidth = (int) (width - (width * 0.07));

        layoutParams.width = dialogWindowWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        otpDialog.getWindow().setAttributes(layoutParams);

        // The dialog is dismissed before the request is repeated. SignUp resends through SignupTask
        // with the requestModel argument. ForgotPassword uses the activity's static model.
        resendLayout.setEnabled(true);
        resendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
                if(type.equals("SignUp")) {
                    // "0" asks for a new OTP; submit may have put a typed one in the model.
                    requestModel.setOtp("0");
                    SignupTask signupTask = new SignupTask(activity, requestModel, type);
                    signupTask.execute();
                }
                else if (type.equals("ForgotPassword")){
                    // The OTP is not reset here, so the static model is sent as it stands,
                    // including any code an earlier submit stored in it.
                    ForgotPasswordTask forgotPasswordTask = new ForgotPasswordTask(activity, ForgotPasswordActivity.requestModel, type);
                    forgotPasswordTask.execute();
                }
            }
        });

        otpDialog.show();
    }

    /**
     * Reads the id that saveUserId wrote to its own "USERID" file, or an empty string if none was
     * saved; this is separate from the user id that saveLogin writes.
     */
    public static String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USERID", context.MODE_PRIVATE);
        return prefs.getString("USERID", "");
    }

    /**
     * OK finishes this activity and starts LoginActivity. The alert has no other button, but back
     * still cancels it without navigating, because AlertDialog is cancelable by default.
     */
    public static void showLoginRedirectDialog(final Activity activity, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                activity.finish();
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        });

        alert.show();

    }

    /**
     * With flag "1", OK calls resetProjectSelection, so activity must be a ProjectBooknowActivity
     * or the cast throws ClassCastException; any other flag only closes the alert.
     */
    public static void showBooknowDialog(final Activity activity, String title, String message, final String flag) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                if (flag.equals("1")) {
                    ((ProjectBooknowActivity) activity).resetProjectSelection();
                }
            }
        });

        alert.show();

    }
    /**
     * Writes to the "USERID" file that getUserId reads; commit blocks until the value is written.
     */
    public static void saveUserId(Context context, String userId) {
        SharedPreferences prefs = context.getSharedPreferences("USERID", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("USERID", userId);
        edit.commit();
    }

    /**
     * Returns "latitude/longitude" as Java double strings, such as "12.97/77.59". When the tracker
     * can't get a location, it is asked to prompt for location settings and "0.0/0.0" is returned.
     * Any exception from GpsTracker also gives "0.0/0.0", because longitude is assigned only after
     * getLatitude returns and the catch resets latitude.
     */
    public static String getLocationString(Activity activity) {
        double latitude = 0;
        double longitude = 0;
        try {
            GpsTracker gps = new GpsTracker(activity);
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            } else {
                // no location available, let the tracker prompt the user
                gps.promptLocationSettings(activity);
            }
        } catch (Exception e) {
            latitude = 0;
        }
        return latitude + "/" + longitude;
    }

    /**
     * Reads the token that saveToken stored; it is empty until one is saved, and clearSession
     * blanks it.
     */
    public static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TOKEN", context.MODE_PRIVATE);
        return prefs.getString("token", "");
    }

    /**
     * YES clears the saved login and notifications through clearLoginData, resets
     * AppConstants.justLoggedIn and starts MainActivity. finishAffinity then closes this activity
     * and the ones below it in the task that share its affinity, so back does not return to
     * logged-in screens. NO only closes the alert.
     */
    public static void showLogoutDialog(final Activity activity, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                clearLoginData(activity);
                AppConstants.justLoggedIn = false;

                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finishAffinity();
            }
        });

        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    /**
     * Like showBooknowDialog, but flag "1" resets the spinner through the static
     * BooknowFragment.resetProjectSpinner, so the activity can be of any type.
     */
    public static void showBooknowFragmentDialog(final Activity activity, String title, String message, final String flag) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                if (flag.equals("1")) {
                    BooknowFragment.resetProjectSpinner();
                }
            }
        });

        alert.show();

    }
    /**
     * Stores the token in its own "TOKEN" file; clearSession passes an empty string to blank it.
     */
    public static void saveToken(Context context, String token) {
        SharedPreferences prefs = context.getSharedPreferences("TOKEN", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("token", token);
        edit.commit();
    }
    /**
     * Reads the isfrom flag written by saveIsFrom, or false until it is set.
     */
    public static Boolean getIsFrom(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("isfrom", false);//initially loading
    }

    /**
     * OK closes the alert and finishes the activity that was passed in.
     */
    public static void showFinishDialog(final Activity activity, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                activity.finish();
            }
        });

        alert.show();

    }

    /**
     * Writes the status that getStatus reads to the default preferences.
     */
    public static void saveStatus(Context context, String status) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("status", status);
        edit.commit();
    }

    /**
     * Is Network Connected
     */
    public static boolean hasConnectedNetwork(Activity activity) {
        // Checks every network that ConnectivityManager reports and returns true at the first one
        // in the CONNECTED state. It returns false when none is connected or when the manager or
        // the array is null.
        boolean connected = true;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = false;
        if (cm != null) {
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }

        return connected;
    }

    /**
     * Rebuilds a ResponseModel from the prefsName file, using false and empty strings as defaults,
     * so nothing saved gives a logged-out model with blank fields.
     */
    public static ResponseModel loadLoginModel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        ResponseModel responseModel = new ResponseModel();
        responseModel.setLogin(prefs.getBoolean(loginKey, false));
        responseModel.setUserId(prefs.getString(AppConstants.userIdParam, ""));
        responseModel.setMobileNo(prefs.getString(AppConstants.mobileNoKey, ""));
        responseModel.setEmail(prefs.getString(AppConstants.emailKeyUpper, ""));
        responseModel.setLogout(prefs.getString(AppConstants.loginLabel, ""));
        return responseModel;
    }

    /**
     * OK wipes the whole session through clearSession, starts SpleshScreenActivity and calls
     * finishAffinity to close this activity and the ones below it that share its affinity.
     */
    public static void showSplashRedirectDialog(final Activity activity, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                AppDialogs.clearSession(activity);
                Intent intent = new Intent(activity, SpleshScreenActivity.class);
                activity.startActivity(intent);
                activity.finishAffinity();
            }
        });

        alert.show();


    }

    /**
     * Stored in the default preferences under "sharemessage"; clearSession overwrites it with an
     * empty string.
     */
    public static void saveShareMessage(Context context, String msg) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("sharemessage", msg);
        edit.commit();
    }

    /**
     * Reads only the login flag, which is false when nothing was saved.
     */
    public static boolean isLoggedIn(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, activity.MODE_PRIVATE);
        return prefs.getBoolean(loginKey, false);
    }

    /**
     * Parses the JSON string that saveNotificationData stored into a CategoryModel. An empty
     * stored string is not a JSON object, and every getString key below is required, so either
     * case throws JSONException, which is caught and only printed.
     */
    public static CategoryModel loadNotificationData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NDATAGREEN", context.MODE_PRIVATE);
        String notificationData = prefs.getString("NDATAGREEN", "");
        Log.v("AAA", "NDATAGREEN" + notificationData);
        try {
            JSONObject jsonObject = new JSONObject(notificationData);
            String image = jsonObject.getString("image");
            String notificationTitle = jsonObject.getString("notificationTitle");
            String notificationDescription = jsonObject.getString("notificationDescription");
            String isRedirect = jsonObject.getString("isRedirect");
            String redirectScreen = jsonObject.getString("redirectScreen");
            String isShowDetail = jsonObject.getString("isShowDetail");
            String notificationDate = jsonObject.getString("notificationDate");
            String remark = jsonObject.getString("remark");
            String userId = jsonObject.getString("toUserID");
            String notificationId = jsonObject.getString("notificationID");
            String orderId = jsonObject.getString("orderID");
            String propertyId = jsonObject.getString("propertyID");
            String icon = jsonObject.getString("icon");

            // Blank or whitespace-only fields are stored as ""; non-blank values keep their
            // original spacing, because the trim is used only for the check.
            notificationModel = new CategoryModel();
            if (image.trim().length() > 0) {
                notificationModel.setImage(image);
            } else {
                notificationModel.setImage("");
            }
            if (propertyId.trim().length() > 0) {
                notificationModel.setPropertyId(propertyId);
            } else {
                notificationModel.setPropertyId("");
            }

            if (notificationTitle.trim().length() > 0) {
                notificationModel.setNotificationTitle(notificationTitle);
            } else {
                notificationModel.setNotificationTitle("");
            }
            // The detail screen reads the title as the list rows carry it, and the project
            // screen the project of the push.
            notificationModel.setTitle(notificationTitle);
            // optString returns "" for an absent key, so these two fields never stop the parse.
            notificationModel.setPmId(jsonObject.optString("pmID"));
            notificationModel.setPName(jsonObject.optString("pName"));
            if (orderId.trim().length() > 0) {
                notificationModel.setOrderId(orderId);
            } else {
                notificationModel.setOrderId("");
            }

            if (notificationDescription.trim().length() > 0) {
                notificationModel.setNotificationDescription(notificationDescription);
            } else {
                notificationModel.setNotificationDescription("");
            }
            if (isRedirect.trim().length() > 0) {
                notificationModel.setIsRedirect(isRedirect);
            } else {
                notificationModel.setIsRedirect("");
            }
            if (redirectScreen.trim().length() > 0) {
                notificationModel.setRedirectScreen(redirectScreen);
            } else {
                // redirectScreen is the only field whose blank value becomes "0" instead of "".
                notificationModel.setRedirectScreen("0");
            }
            if (isShowDetail.trim().length() > 0) {
                notificationModel.setIsShowDetail(isShowDetail);
            } else {
                notificationModel.setIsShowDetail("");
            }
            if (notificationDate.trim().length() > 0) {
                notificationModel.setNotificationDate(notificationDate);
            } else {
                notificationModel.setNotificationDate("");
            }
            if (remark.trim().length() > 0) {
                notificationModel.setRemark(remark);
            } else {
                notificationModel.setRemark("");
            }
            if (userId.trim().length() > 0) {
                notificationModel.setUserId(userId);
            } else {
                notificationModel.setUserId("");
            }
            if (notificationId.trim().length() > 0) {
                notificationModel.setNotificationId(notificationId);
            } else {
                notificationModel.setNotificationId("");
            }
            if (icon.trim().length() > 0) {
                notificationModel.setIcon(icon);
            } else {
                notificationModel.setIcon("");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return notificationModel;
    }

    /**
     * Reads the value that saveLatLng stored in the "LatLng" file, or an empty string if none was
     * saved.
     */
    public static String getLatLng(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("LatLng", activity.MODE_PRIVATE);
        return prefs.getString("LatLng", "");
    }

    public static void saveLatLng(Activity activity, String latLng) {
        SharedPreferences prefs = activity.getSharedPreferences("LatLng", activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("LatLng", latLng);
        edit.commit();
    }

    /**
     * Stores the raw notification JSON that loadNotificationData parses later; the data is also
     * logged at verbose level under the tag AAA.
     */
    public static void saveNotificationData(Context context, String data) {
        SharedPreferences prefs = context.getSharedPreferences("NDATAGREEN", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("NDATAGREEN", data);
        Log.v("AAA", "NDATAGREEN" + data);
        edit.commit();
    }

    /**
     * Writes the flag that getIsFrom reads to the default preferences.
     */
    public static void saveIsFrom(Context context, boolean isFrom) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("isfrom", isFrom);
        edit.commit();
    }

    /**
     * Checks only the active network, which must exist and be both available and connected. Unlike
     * hasConnectedNetwork, a null ConnectivityManager throws NullPointerException here.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Counts a package as installed only if the PackageManager has a launch intent for it, so an
     * installed package with no launcher activity returns false.
     */
    public static boolean isPackageInstalled(Activity activity, String packagename) {
        PackageManager pm = activity.getPackageManager();
        Intent appStartIntent = pm.getLaunchIntentForPackage(packagename);
        if (null != appStartIntent) {
            return true;
        }
        return false;
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Clears the login data through clearLoginData, blanks the token and share message, and sets
     * status back to "1", the default that getStatus reports. The USERID, LatLng, notification and
     * isfrom values are left unchanged.
     */
    public static void clearSession(Activity activity) {
        clearLoginData(activity);
        saveToken(activity, "");
        saveToken(activity, "");
        saveShareMessage(activity, "");
        saveStatus(activity, "1");
    }

    /**
     * Keeps the prefsName file but overwrites the login flag with false and the details with empty
     * strings. It then resets the in-memory AppConstants labels and cancels every notification the
     * app has posted.
     */
    public static void clearLoginData(Activity activity) {

        SharedPreferences prefs = activity.getSharedPreferences(prefsName, activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(loginKey, false);
        edit.putString(AppConstants.mobileNoKey, "");
        edit.putString(emailKey, "");
        edit.putString(userIdKey, "");
        edit.putString(buyerIdKey, "");
        edit.putString(firstNameKey, "");
        edit.putString(lastNameKey, "");
        edit.commit();
        AppConstants.mobileNumberLabel = "Mobile number";
        AppConstants.emailLabel = "Email";
        AppConstants.loginLabel = "Login";

        NotificationManager manager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * The dialog is shown before the list is filled, and the dialog is stored in the static
     * propertyPickerDialog. A null list leaves the RecyclerView with no adapter and no layout
     * manager, so it shows nothing.
     */
    public static void showPropertyPicker(Activity activity,ArrayList<CategoryModel> categoryModels,String filter){
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_cancellation_policy, null);
        // show() returns the AlertDialog it created, so the stored field holds the dialog that is
        // already on screen.
        propertyPickerDialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCancelable(true)
                .show();

        RecyclerView recyclerView=(RecyclerView) dialogView.findViewById(R.id.rcCancellationPolicy);
        LineDividerDecoration ld = new LineDividerDecoration(activity
                .getResources());
        recyclerView.addItemDecoration(ld);

        LinearLayoutManager manager=new LinearLayoutManager(activity);
        if(categoryModels!=null) {
            PropertyFilterAdapter filterAdapter = new PropertyFilterAdapter(activity, categoryModels,filter);
            recyclerView.setAdapter(filterAdapter);
            recyclerView.setLayoutManager(manager);
        }
    }

}
