/*
 * Lists a logged-in user's notifications page by page and keeps the unread badge on MainActivity
 * current. loadNotifications sends the token, user id and page number through
 * NotificationListTask. handleNotificationResponse then fills the list, page counters and pending
 * count, which live in static fields of SpleshScreenActivity and AppConstants. Views are held in
 * static fields, which the static methods read. A signed-out user sees a login and sign-up panel,
 * and needsRestart makes onResume relaunch this screen after either one is opened.
 * Swipe-to-refresh reloads page 1, and clear-all sends NotificationDeleteTask with the delete-all
 * flags.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.CircularProgressDialog;
import unnamed.NotificationAdapter;
import unnamed.NotificationDeleteTask;
import unnamed.NotificationListTask;

public class NotificationActivity extends AppCompatActivity {
    private ImageView appLogo;
    private Button loginButton, signUpButton;
    public static LinearLayout mainLayout, notLoginLayout, settingsLayout;
    public static RelativeLayout notificationLayout, dataNotFoundLayout, optionsLayout;
    public static RecyclerView notificationList;
    public static TextView messageText, offerTitle, offerDetail, clearAllButton;
    public static ImageView notificationDetailImage, offerDefaultImage, settingImage;
    public static ResponseModel userSession;
    public static LinearLayoutManager layoutManager;
    public static NotificationAdapter notificationAdapter;
    public static CircularProgressDialog loadingDialog;
    public static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set when the login or sign-up screen is opened; onResume reads it and clears it.
     */
    public boolean needsRestart = false;
    public static int pageNumber = 1;

    /**
     * The page is sent as a string, so 3 becomes "3". The stored login model supplies the user id.
     * When offline, a message is shown and no request is sent.
     */
    public static void loadNotifications(Activity activity, int page) {
        if (AppDialogs.hasConnectedNetwork(activity)) {
            RequestModel requestModel = new RequestModel();
            requestModel.setHeader(AppDialogs.getToken(activity));
            requestModel.setUserId(AppDialogs.loadLoginModel(activity).getUserId());
            requestModel.setPageNo("" + page);
            new NotificationListTask(activity, requestModel).execute();
        }
        else {
            AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
        }
    }

    /**
     * Status statusSuccess carries a page of data and statusFailure carries none. Any exception inside,
     * such as a non-numeric count, is only logged. The refresh spinner is then stopped in its own
     * try, so it stops even after a failure.
     */
    public static void handleNotificationResponse(Activity activity, ResponseModel responseModel) {
        try {
            if (responseModel.getStatus().equals(AppConstants.statusSuccess)) {
                loadingDialog.dismiss();
                mainLayout.setVisibility(View.VISIBLE);
                // Totals and the current page come from the response and are kept in
                // SpleshScreenActivity's static fields. notificationPage becomes the page just received.
                SpleshScreenActivity.totalNotifications = Integer.parseInt(responseModel.getTotalItems());
                SpleshScreenActivity.totalNotificationPages = responseModel.getTotalPages();
                SpleshScreenActivity.notificationPage = Integer.parseInt(responseModel.getCurrentpage());
                AppConstants.pendingCount = Integer.parseInt(responseModel.getNotificationCount());
                // The first page replaces the list, later pages are appended
                if (SpleshScreenActivity.notificationPage == 1) {
                    SpleshScreenActivity.notifications = new ArrayList<>();
                    // The list from this response replaces whatever was there before.
                    SpleshScreenActivity.notifications = responseModel.getNotification();
                    dataNotFoundLayout.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                    messageText.setVisibility(View.GONE);
                    notificationDetailImage.setVisibility(View.GONE);
                    notificationList.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    messageText.setText(responseModel.getMessage());
                    // Each page-1 response gets a new layout manager and adapter, so a refresh
                    // shows only the new rows.
                    layoutManager = new LinearLayoutManager(activity);
                    notificationList.setLayoutManager(layoutManager);
                    notificationAdapter = new NotificationAdapter(activity, SpleshScreenActivity.notifications);
                    notificationList.setAdapter(notificationAdapter);
                } else {
                    // Needs an earlier page-1 response, so that notifications and
                    // notificationAdapter exist. Pages 1, 2 and 3 of 10 items each give 30 rows.
                    SpleshScreenActivity.notifications.addAll(responseModel.getNotification());
                    notificationAdapter.refresh();
                }
                // The badge is hidden at a count of zero. Otherwise it shows the count, but only
                // for a logged-in user.
                if (AppConstants.pendingCount == 0) {
                    MainActivity.notificationCount.setVisibility(View.GONE);
                } else {
                    if (AppDialogs.loadLoginModel(activity).isLogin()) {
                        MainActivity.notificationCount.setVisibility(View.VISIBLE);
                        MainActivity.notificationCount.setTitleText("" + AppConstants.pendingCount);
                    }
                    else {
                        MainActivity.notificationCount.setVisibility(View.GONE);
                    }
                }
                // Clear-all is offered only when at least one notification is listed.
                if (SpleshScreenActivity.notifications.size() > 0) {
                    clearAllButton.setVisibility(View.VISIBLE);
                }
                else {
                    clearAllButton.setVisibility(View.GONE);
                }
            } else {
                // A failure on page 1 switches to the empty state with the server's message. On a
                // later page, only the dialog and the main layout change, so rows already loaded
                // stay on screen. Any other status changes nothing but the refresh spinner.
                if (responseModel.getStatus().equals(AppConstants.statusFailure)) {
                    loadingDialog.dismiss();
                    mainLayout.setVisibility(View.VISIBLE);
                    if (SpleshScreenActivity.notificationPage == 1) {
                        dataNotFoundLayout.setVisibility(View.VISIBLE);
                        loadingDialog.dismiss();
                        messageText.setVisibility(View.VISIBLE);
                        notificationDetailImage.setVisibility(View.VISIBLE);
                        notificationList.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        messageText.setText(responseModel.getMessage());
                        clearAllButton.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MainActivity.notificationCount must exist. The badge is set from
     * AppConstants.pendingCount before any request returns.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupActionBar("Notification");
        mainLayout = (LinearLayout) findViewById(R.id.lotMain);
        notificationLayout = (RelativeLayout) findViewById(R.id.layoutNotification);
        notificationList = (RecyclerView) findViewById(R.id.rcNotification);
        notLoginLayout = (LinearLayout) findViewById(R.id.layoutNotLogin);
        dataNotFoundLayout = (RelativeLayout) findViewById(R.id.layoutDataNotFound);
        messageText = (TextView) findViewById(R.id.txtMessage);
        notificationDetailImage = (ImageView) findViewById(R.id.imgNotificationDetail);
        offerDefaultImage = (ImageView) findViewById(R.id.imgOfferDefault);
        offerTitle = (TextView) findViewById(R.id.txtOfferTitle);
        offerDetail = (TextView) findViewById(R.id.txtOfferDetail);
        clearAllButton = (TextView) findViewById(R.id.txtClearAll);
        settingImage = (ImageView) findViewById(R.id.imgNotificationSetting);
        optionsLayout = (RelativeLayout) findViewById(R.id.layoutOptions);
        if (AppConstants.pendingCount > 0) {
            if (AppDialogs.loadLoginModel(NotificationActivity.this).isLogin()) {
                MainActivity.notificationCount.setVisibility(View.VISIBLE);
                MainActivity.notificationCount.setTitleText("" + AppConstants.pendingCount);
            }
            else {
                MainActivity.notificationCount.setVisibility(View.GONE);
            }
        } else {
            MainActivity.notificationCount.setVisibility(View.GONE);
        }
        settingsLayout = (LinearLayout) findViewById(R.id.layoutSetting);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        loginButton = (Button) findViewById(R.id.btnLogin);
        signUpButton = (Button) findViewById(R.id.btnSignUp);
        // needsRestart tells onResume to rebuild this screen when the user comes back, so the new
        // login state is picked up.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationActivity.this, LoginActivity.class);
                startActivity(intent);
                needsRestart = true;
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationActivity.this, SignupActivity.class);
                startActivity(intent);
                needsRestart = true;
            }
        });
        // Sends a request only when a list exists and has at least one row.
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpleshScreenActivity.notifications != null) {
                    if (SpleshScreenActivity.notifications.size() > 0) {
                        clearAllNotifications(NotificationActivity.this);
                    }
                }
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationActivity.this, NotificationSettingActivity.class);
                intent.putExtra("", AppDialogs.getStatus(NotificationActivity.this));
                startActivity(intent);
            }
        });
        // Resets the shared page to 1 so that the response replaces the list instead of adding to
        // it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppDialogs.hasConnectedNetwork(NotificationActivity.this)) {
                    SpleshScreenActivity.notificationPage = 1;
                    loadNotifications(NotificationActivity.this, SpleshScreenActivity.notificationPage);
                }
                else {
                    AppDialogs.showMessage(NotificationActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        });
    }

    /**
     * Deletes every notification in one request: the message is empty and both isDelete and
     * deleteAll are "1".
     */
    public void clearAllNotifications(Activity activity) {
        if (AppDialogs.hasConnectedNetwork(activity)) {
            RequestModel requestModel = new RequestModel();
            requestModel.setHeader(AppDialogs.getToken(activity));
            requestModel.setMessage("");
            requestModel.setUserId(AppDialogs.loadLoginModel(activity).getUserId());
            requestModel.setIsDelete("1");
            requestModel.setDeleteAll("1");
            new NotificationDeleteTask(activity, requestModel, -1).execute();
        }
        else {
            AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
        }
    }

    /**
     * Same custom bar as other screens. The back layout is found after setCustomView has added it
     * to the window, and tapping it finishes the activity.
     */
    public void setupActionBar(String headerTitle) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View viewCustomActionBar = mInflater.inflate(R.layout.actionbar, null);
        TextView txtCustomFont = (TextView) viewCustomActionBar.findViewById(R.id.action_bar_title);
        appLogo = (ImageView) viewCustomActionBar.findViewById(R.id.imgAppLogo);
        txtCustomFont.setText(headerTitle);
        getSupportActionBar().setCustomView(viewCustomActionBar);
        appLogo.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        LinearLayout layoutBack = (LinearLayout) findViewById(R.id.back);

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        pageNumber = 1;
        initViews();
        userSession = AppDialogs.loadLoginModel(NotificationActivity.this);
        Log.v("AAA", "ISLOGIN" + userSession.isLogin());
        if (userSession.isLogin()) {
            optionsLayout.setVisibility(View.VISIBLE);
            if (AppDialogs.hasConnectedNetwork(NotificationActivity.this)) {
                notLoginLayout.setVisibility(View.GONE);
                dataNotFoundLayout.setVisibility(View.VISIBLE);
                notificationDetailImage.setVisibility(View.GONE);
                messageText.setVisibility(View.GONE);
                notificationList.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
                layoutManager = new LinearLayoutManager(this);
                notificationList.setLayoutManager(layoutManager);
                SpleshScreenActivity.notificationPage = 1;
                loadNotifications(NotificationActivity.this, SpleshScreenActivity.notificationPage);
            }
            else {
                dataNotFoundLayout.setVisibility(View.VISIBLE);
                notLoginLayout.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
            }
        }
        else {
            notLoginLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.GONE);
            dataNotFoundLayout.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            notificationDetailImage.setVisibility(View.GONE);
            notificationList.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reload the screen after returning from login or sign-up
        if (needsRestart) {
            Intent intent = new Intent(this, NotificationActivity.class);
            startActivity(intent);
            finish();
            needsRestart = false;
        }
    }
}
