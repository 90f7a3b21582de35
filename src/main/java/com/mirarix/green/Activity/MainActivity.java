/*
 * Hosts the main screen: one frame whose fragment is swapped by four bottom tabs, a sliding side
 * menu, Back presses and redirects from a tapped notification. Navigation state lives in static
 * fields, chiefly ten selection flags plus homeShown. Each swap sets one flag true and the other
 * nine false, and the tab listeners, navigateTo and onBackPressed read them to skip repeat taps
 * and to decide what Back does. onCreate sets the order: setupActionBar binds the title and badge
 * views, initViews loads the stored login, shows home or the start tab and handles a pending
 * notification, checkAppUpdate compares versions, and the side menu is built last. Most swaps are
 * posted to a Handler with a 100 ms delay, so the flags change only when that runnable runs.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirarix.green.Fragment.BankDetailFragment;
import com.mirarix.green.Fragment.BookedPropertyFragment;
import com.mirarix.green.Fragment.BooknowFragment;
import com.mirarix.green.Fragment.ContactusFragment;
import com.mirarix.green.Fragment.HomeFragment;
import com.mirarix.green.Fragment.ManagementDetailsFragment;
import com.mirarix.green.Fragment.NewsFragment;
import com.mirarix.green.Fragment.ProjectFragment;
import com.mirarix.green.Fragment.TemsConditionFragment;
import com.mirarix.green.Fragment.TransactionHistoryFragment;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;
import com.mirarix.green.Util.RoundedLetterView;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.MenuItemView;
import unnamed.NotificationMarkReadTask;
import unnamed.SlidingMenu;

/**
 * Implements the sliding menu's item-click listener, so a tapped side-menu row reaches navigateTo
 * through onMenuItemClick; the menu is created with this activity as both context and listener.
 */
public class MainActivity extends AppCompatActivity implements SlidingMenu.OnMenuItemClickListener {
    /**
     * Assigned inside each swap just before its transaction, so during the 100 ms delay it still
     * refers to the previous fragment.
     */
    public static Fragment currentFragment;
    /**
     * Static and assigned in onCreate only after initViews has run; every path that refreshes,
     * opens or closes the menu, and every touch through dispatchTouchEvent, reads this field.
     */
    public static SlidingMenu slidingMenu;
    /**
     * Defaults to 1.0f and is overwritten in checkAppUpdate with the installed versionName parsed
     * as a float; if that parse throws, the earlier value stays.
     */
    public static float currentVersion = 1.0f;
    public static boolean flag = false;
    /**
     * Filled in initViews from AppDialogs.loadNotificationData when the activity is opened from a
     * notification, then passed straight to handleNotificationRedirect.
     */
    public static CategoryModel notificationModel;
    /**
     * Bound from the inflated action-bar view in setupActionBar; refreshHomeScreen and every
     * navigation branch write to it, so setupActionBar must run before initViews.
     */
    public static TextView titleText;
    public static ImageView homeIcon;
    public static TextView homeText;
    public static LinearLayout homeLayout;
    public static LinearLayout projectLayout;
    public static ImageView projectIcon;
    public static TextView projectText;
    public static LinearLayout bookNowLayout;
    public static ImageView bookNowIcon;
    public static TextView bookNowText;
    public static ImageView newsIcon;
    public static TextView newsText;
    public static ImageView appLogo;
    public static LinearLayout newsLayout;
    RelativeLayout notificationLayout;
    ImageView notificationIcon;
    /**
     * Emptied in setupActionBar and again on the logout path of navigateTo.
     */
    public static RoundedLetterView notificationCount;
    /**
     * homeShown tells onBackPressed whether Back should first return to home or start the exit
     * sequence; backPressedOnce marks the 3000 ms window in which a second Back exits. Both are
     * boxed Booleans and are read through auto-unboxing.
     */
    public static Boolean backPressedOnce = false, homeShown = false;
    /**
     * Selection flags guarding each screen against being rebuilt when it is already shown. Because
     * they change only when a delayed swap runs, a second tap within 100 ms still sees the old
     * values and schedules its own swap.
     */
    public static boolean homeSelected = false, projectSelected = false, bookNowSelected = false, newsSelected = false, managementSelected = false, bookedPropertySelected = false, transactionsSelected = false, bankDetailsSelected = false, contactSelected = false, termsSelected = false;
    ListView drawerList;
    LinearLayout backLayout;
    /**
     * Only refreshHomeScreen touches these two, and it always hides cantConnectLayout and shows
     * mainLayout, online or offline.
     */
    private RelativeLayout cantConnectLayout, mainLayout;
    ImageView imageView;


    /**
     * Opens the destination. The values 1-4 match the bottom tabs; 5 is management, 6 booked
     * property, 7 transactions, 8 bank details, 9 contact, 10 terms and 11 login or logout. Any
     * other destination only clears openTabOnStart. A branch whose flag is already set does nothing,
     * apart from the selectedMenuRow reset and menu refresh that follow branches 1 and 11.
     */
    private void navigateTo(Activity activity, int destination) {
        // Cleared first on every call, so that a later refreshHomeScreen shows home instead of
        // reopening AppConstants.startTab.
        AppConstants.openTabOnStart = false;
        if (destination == 1) {
            if (!homeSelected) {

                // Offline, only the message appears; tab colors, title, fragment and flags stay as
                // they were, so tapping again once connected still passes the homeSelected guard.
                if (AppDialogs.hasConnectedNetwork(activity)) {
                    titleText.setText("Acme Homes");
                    // Colors change at once, before the 100 ms delay, so the bar shows the new tab
                    // while the old fragment is still on screen. The select color goes to the
                    // chosen tab and unselect to the other three.
                    homeIcon.setColorFilter(activity.getResources().getColor(R.color.select));
                    projectIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    bookNowIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    newsIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    homeText.setTextColor(activity.getResources().getColor(R.color.select));
                    projectText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    bookNowText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    newsText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    // The runnable runs on the Handler's looper, the main one when called from a
                    // tap or from onCreate, after 100 ms; the fragment swap and the flag updates
                    // happen together there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentFragment = new HomeFragment();
                            // replace drops whatever fragment sits in R.id.frame and adds the new
                            // one; commit only schedules the transaction, and it is not added to
                            // the back stack, so Back never pops it.
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                            homeSelected = true;
                            // homeShown goes true together with homeSelected, so the next Back
                            // from this screen starts the exit sequence instead of reloading home.
                            homeShown = true;
                            projectSelected = false;
                            bookNowSelected = false;
                            newsSelected = false;
                            managementSelected = false;
                            bookedPropertySelected = false;
                            transactionsSelected = false;
                            bankDetailsSelected = false;
                            contactSelected = false;
                            termsSelected = false;
                        }
                    }, 100);
                } else {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
            // Runs even when home was already selected. With selectedMenuRow at -1, no side-menu row
            // matches, so none is highlighted.
            AppConstants.selectedMenuRow = -1;
            slidingMenu.refreshMenu();
        } else if (destination == 2) {
            // The title is set before the network check here, so offline the title changes while
            // the tab colors, fragment and flags keep their previous state. Unlike branch 1, the
            // menu highlight is left alone.
            if (!projectSelected) {
                titleText.setText("Projects");
                if (AppDialogs.hasConnectedNetwork(activity)) {
                    homeIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    projectIcon.setColorFilter(activity.getResources().getColor(R.color.select));
                    bookNowIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    newsIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    homeText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    projectText.setTextColor(activity.getResources().getColor(R.color.select));
                    bookNowText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    newsText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentFragment = new ProjectFragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                            homeSelected = false;
                            // homeShown is cleared for every screen other than home, so a Back
                            // press from here returns to home first.
                            homeShown = false;
                            projectSelected = true;
                            bookNowSelected = false;
                            newsSelected = false;
                            managementSelected = false;
                            bookedPropertySelected = false;
                            transactionsSelected = false;
                            bankDetailsSelected = false;
                            contactSelected = false;
                            termsSelected = false;
                        }
                    }, 100);

                } else {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        } else if (destination == 3) {
            if (!bookNowSelected) {
                // Book-now branch, reached from the bottom tab code 3 and from a notification
                // whose redirect screen is book now.
                titleText.setText("Booked Now");
                if (AppDialogs.hasConnectedNetwork(activity)) {
                    homeIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    projectIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    bookNowIcon.setColorFilter(activity.getResources().getColor(R.color.select));
                    newsIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    homeText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    projectText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    bookNowText.setTextColor(activity.getResources().getColor(R.color.select));
                    newsText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentFragment = new BooknowFragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                            homeSelected = false;
                            homeShown = false;
                            projectSelected = false;
                            bookNowSelected = true;
                            newsSelected = false;
                            managementSelected = false;
                            bookedPropertySelected = false;
                            transactionsSelected = false;
                            bankDetailsSelected = false;
                            contactSelected = false;
                            termsSelected = false;
                        }
                    }, 100);
                } else {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                }

            }
        } else if (destination == 4) {
            if (!newsSelected) {
                titleText.setText("News");
                if (AppDialogs.hasConnectedNetwork(activity)) {
                    homeIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    projectIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    bookNowIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    newsIcon.setColorFilter(activity.getResources().getColor(R.color.select));
                    homeText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    projectText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    bookNowText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    newsText.setTextColor(activity.getResources().getColor(R.color.select));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentFragment = new NewsFragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                            homeSelected = false;
                            homeShown = false;
                            projectSelected = false;
                            bookNowSelected = false;
                            newsSelected = true;
                            managementSelected = false;
                            bookedPropertySelected = false;
                            transactionsSelected = false;
                            bankDetailsSelected = false;
                            contactSelected = false;
                            termsSelected = false;
                        }
                    }, 100);
                } else {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        } else if (destination == 5) {
            // Side-menu screens have no bottom tab, so all four tabs are drawn with the unselect
            // color; the same holds for destinations 6 to 10.
            if (!managementSelected) {
                titleText.setText("Management");
                if (AppDialogs.hasConnectedNetwork(activity)) {
                    homeIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    projectIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    bookNowIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    newsIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    homeText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    projectText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    bookNowText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    newsText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Management screen from side-menu row 3; once it is shown,
                            // managementSelected stops a repeated row tap from rebuilding it.
                            currentFragment = new ManagementDetailsFragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                            homeSelected = false;
                            homeShown = false;
                            projectSelected = false;
                            bookNowSelected = false;
                            newsSelected = false;
                            managementSelected = true;
                            bookedPropertySelected = false;
                            transactionsSelected = false;
                            bankDetailsSelected = false;
                            contactSelected = false;
                            termsSelected = false;
                        }
                    }, 100);
                } else {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        } else if (destination == 6) {
            // The login check runs before the title or colors change, so a logged-out user gets
            // LoginActivity and this activity's title, tabs and flags stay untouched.
            if (!bookedPropertySelected) {
                if (AppDialogs.isLoggedIn(MainActivity.this)) {
                    titleText.setText("Booked Property");
                    if (AppDialogs.hasConnectedNetwork(activity)) {
                        homeIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                        projectIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                        bookNowIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                        newsIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                        homeText.setTextColor(activity.getResources().getColor(R.color.unselect));
                        projectText.setTextColor(activity.getResources().getColor(R.color.unselect));
                        bookNowText.setTextColor(activity.getResources().getColor(R.color.unselect));
                        newsText.setTextColor(activity.getResources().getColor(R.color.unselect));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentFragment = new BookedPropertyFragment();
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                                homeSelected = false;
                                homeShown = false;
                                projectSelected = false;
                                bookNowSelected = false;
                                newsSelected = false;
                                managementSelected = false;
                                bookedPropertySelected = true;
                                transactionsSelected = false;
                                bankDetailsSelected = false;
                                contactSelected = false;
                                termsSelected = false;
                            }
                        }, 100);
                    } else {
                        AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                } else {
                    // Uses this activity as the context for the login intent, whereas the branch
                    // 11 login path uses the activity argument.
                    startActivity(new Intent(this, LoginActivity.class));
                }
            }
        } else if (destination == 7) {
            if (!transactionsSelected) {
                // Transactions checks the login flag straight from the shared preferences rather
                // than through AppDialogs.isLoggedIn. A missing key counts as logged out.
                if ((getSharedPreferences(AppDialogs.prefsName, MODE_PRIVATE).getBoolean(AppDialogs.loginKey, false))) {
                    titleText.setText("Transactions History");
                    if (AppDialogs.hasConnectedNetwork(activity)) {
                        homeIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                        projectIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                        bookNowIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                        newsIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                        homeText.setTextColor(activity.getResources().getColor(R.color.unselect));
                        projectText.setTextColor(activity.getResources().getColor(R.color.unselect));
                        bookNowText.setTextColor(activity.getResources().getColor(R.color.unselect));
                        newsText.setTextColor(activity.getResources().getColor(R.color.unselect));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentFragment = new TransactionHistoryFragment();
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                                homeSelected = false;
                                homeShown = false;
                                projectSelected = false;
                                bookNowSelected = false;
                                newsSelected = false;
                                managementSelected = false;
                                bookedPropertySelected = false;
                                transactionsSelected = true;
                                bankDetailsSelected = false;
                                contactSelected = false;
                                termsSelected = false;

                            }
                        }, 100);
                    } else {
                        AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            }
        } else if (destination == 8) {
            // Bank details has no login check, unlike destinations 6 and 7; only the network check
            // gates it.
            if (!bankDetailsSelected) {
                titleText.setText("Bank Details");
                if (AppDialogs.hasConnectedNetwork(activity)) {
                    homeIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    projectIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    bookNowIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    newsIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    homeText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    projectText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    bookNowText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    newsText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentFragment = new BankDetailFragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                            homeSelected = false;
                            homeShown = false;
                            projectSelected = false;
                            bookNowSelected = false;
                            newsSelected = false;
                            managementSelected = false;
                            bookedPropertySelected = false;
                            transactionsSelected = false;
                            bankDetailsSelected = true;
                            contactSelected = false;
                            termsSelected = false;
                        }
                    }, 100);
                } else {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        } else if (destination == 9) {
            // Contact screen from side-menu row 7, following the row-plus-two mapping between menu
            // rows 3 to 9 and destinations 5 to 11.
            if (!contactSelected) {
                titleText.setText("Contact US");
                if (AppDialogs.hasConnectedNetwork(activity)) {
                    homeIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    projectIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    bookNowIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    newsIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    homeText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    projectText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    bookNowText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    newsText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentFragment = new ContactusFragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                            homeSelected = false;
                            homeShown = false;
                            projectSelected = false;
                            bookNowSelected = false;
                            newsSelected = false;
                            managementSelected = false;
                            bookedPropertySelected = false;
                            transactionsSelected = false;
                            bankDetailsSelected = false;
                            contactSelected = true;
                            termsSelected = false;
                        }
                    }, 100);
                } else {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        } else if (destination == 10) {
            // Terms screen from side-menu row 8; the fragment class name is used as it stands.
            if (!termsSelected) {
                titleText.setText("Terms & Condition");
                if (AppDialogs.hasConnectedNetwork(activity)) {
                    homeIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    projectIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    bookNowIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    newsIcon.setColorFilter(activity.getResources().getColor(R.color.unselect));
                    homeText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    projectText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    bookNowText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    newsText.setTextColor(activity.getResources().getColor(R.color.unselect));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentFragment = new TemsConditionFragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                            homeSelected = false;
                            homeShown = false;
                            projectSelected = false;
                            bookNowSelected = false;
                            newsSelected = false;
                            managementSelected = false;
                            bookedPropertySelected = false;
                            transactionsSelected = false;
                            bankDetailsSelected = false;
                            contactSelected = false;
                            termsSelected = true;
                        }
                    }, 100);
                } else {
                    AppDialogs.showMessage(activity, AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        } else if (destination == 11) {
            // The email label doubles as login state here: when its text, trimmed, is exactly
            // "Email", the login screen opens; any other text is treated as a signed-in user and
            // leads to the logout prompt. No selection flag guards this branch, so it runs on
            // every tap.
            if (AppConstants.emailLabel.toString().trim().equals("Email")) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else {
                // These three steps run before the logout dialog is shown: the menu closes,
                // AppConstants.loggedIn drops to false and the notification badge is emptied.
                slidingMenu.closeMenu();
                AppConstants.loggedIn = false;
                notificationCount.setTitleText("");
                AppDialogs.showLogoutDialog(activity, AppConstants.appName, "Are you sure want to logout ? ");
            }
            // Reached after both the login and the logout path, clearing the side-menu highlight
            // and redrawing the menu.
            AppConstants.selectedMenuRow = -1;
            slidingMenu.refreshMenu();
        }

    }


    // Opens the screen a tapped notification points to and marks the notification as read.
    private void handleNotificationRedirect(MainActivity activity, CategoryModel categoryModel) {
        // Logs the raw redirect flag and target screen before they are compared, which shows what
        // arrived when no branch matches.
        Log.v("AAAA", "getIsRedirect " + categoryModel.getIsRedirect());
        Log.v("AAAA", "getIsRedirect " + categoryModel.getRedirectScreen());
        // Only an isRedirect of exactly "1" acts; any other value opens nothing and leaves the
        // notification unread. A null from either getter throws here, and the try block in
        // initViews catches and prints it.
        if (categoryModel.getIsRedirect().equals("1")) {
            // Each matched branch opens its target first and then calls markAsRead with the
            // notification id; a redirect screen that matches none of the branches leaves the
            // notification unread.
            if (categoryModel.getRedirectScreen().equals(AppConstants.redirectNotificationDetail)) {
                // NotificationDetailActivity is started without extras.
                activity.startActivity(new Intent(activity, NotificationDetailActivity.class));
                markAsRead(categoryModel.getNotificationId());
            } else if (categoryModel.getRedirectScreen().equals(AppConstants.redirectNone)) {
                markAsRead(categoryModel.getNotificationId());
            } else if (categoryModel.getRedirectScreen().equals(AppConstants.redirectProjects)) {
                // Opens projects (2) or book now (3) in this activity.
                navigateTo(activity, 2);
                markAsRead(categoryModel.getNotificationId());
            } else if (categoryModel.getRedirectScreen().equals(AppConstants.redirectBookNow)) {
                // Book now goes through the same network check and bookNowSelected guard as a tab
                // tap, so offline it shows the no-connection message but still marks the
                // notification read.
                navigateTo(activity, 3);
                markAsRead(categoryModel.getNotificationId());
            } else if (categoryModel.getRedirectScreen().equals(AppConstants.redirectBookedProperty)) {
                // Booked property opens in its own activity, keyed only by the notification's
                // property id.
                Intent intent = new Intent(activity, SingleBookedPropertyActivity.class);
                intent.putExtra(AppConstants.propertyIdKey, categoryModel.getPropertyId());
                activity.startActivity(intent);
                markAsRead(categoryModel.getNotificationId());
            } else if (categoryModel.getRedirectScreen().equals(AppConstants.redirectOrder)) {
                Log.v("AAAA", "55 ");
                // Order redirect passes three extras: the stored user id, the order id and a
                // fromKey value of "UpdateOrder".
                Intent intent = new Intent(activity, SingleOrderHistoryActivity.class);
                // userId holds the stored user id that initViews loads when logged in.
                intent.putExtra(AppConstants.userIdKey, AppConstants.userId);
                intent.putExtra(AppConstants.orderIdKey, categoryModel.getOrderId());
                intent.putExtra(AppConstants.fromKey, "UpdateOrder");
                activity.startActivity(intent);
                markAsRead(categoryModel.getNotificationId());
            } else if (categoryModel.getRedirectScreen().equals(AppConstants.redirectProjectDetails)) {

                // Project details uses literal extra keys instead of AppConstants keys, so these
                // strings must match what ProjectDetailsActivity reads; the logo extra is passed
                // as an empty string.
                Intent intent = new Intent(activity, ProjectDetailsActivity.class);
                intent.putExtra("PID", categoryModel.getPmId());
                intent.putExtra("pName", categoryModel.getPName());
                intent.putExtra("logo", "");
                activity.startActivity(intent);
                markAsRead(categoryModel.getNotificationId());
            }
        }
    }


    /**
     * Wires the four bottom tabs. Each listener repeats the matching navigateTo branch inline,
     * using this activity's resources, but they differ in when the side-menu highlight is reset.
     */
    private void setupClickListeners() {

        homeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For home, the selectedMenuRow reset and menu refresh sit inside the homeSelected
                // guard, so tapping home while it is already shown does nothing at all.
                if (!homeSelected) {

                    if (AppDialogs.hasConnectedNetwork(MainActivity.this)) {
                        titleText.setText("AcmeHomes");
                        homeIcon.setColorFilter(getResources().getColor(R.color.select));
                        projectIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        bookNowIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        newsIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        homeText.setTextColor(getResources().getColor(R.color.select));
                        projectText.setTextColor(getResources().getColor(R.color.unselect));
                        bookNowText.setTextColor(getResources().getColor(R.color.unselect));
                        newsText.setTextColor(getResources().getColor(R.color.unselect));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentFragment = new HomeFragment();
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                                homeSelected = true;
                                homeShown = true;
                                projectSelected = false;
                                bookNowSelected = false;
                                newsSelected = false;
                                managementSelected = false;
                                bookedPropertySelected = false;
                                transactionsSelected = false;
                                bankDetailsSelected = false;
                                contactSelected = false;
                                termsSelected = false;
                            }
                        }, 100);
                    } else {
                        AppDialogs.showMessage(MainActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                    // Inside the guard but outside the network check, so the highlight is cleared
                    // even when the no-connection message appears.
                    AppConstants.selectedMenuRow = -1;
                    slidingMenu.refreshMenu();
                }
            }
        });


        projectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as home, with the title set before the network check, as in
                // navigateTo branch 2.
                if (!projectSelected) {
                    titleText.setText("Projects");
                    if (AppDialogs.hasConnectedNetwork(MainActivity.this)) {
                        homeIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        projectIcon.setColorFilter(getResources().getColor(R.color.select));
                        bookNowIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        newsIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        homeText.setTextColor(getResources().getColor(R.color.unselect));
                        projectText.setTextColor(getResources().getColor(R.color.select));
                        bookNowText.setTextColor(getResources().getColor(R.color.unselect));
                        newsText.setTextColor(getResources().getColor(R.color.unselect));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentFragment = new ProjectFragment();
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                                homeSelected = false;
                                homeShown = false;
                                projectSelected = true;
                                bookNowSelected = false;
                                newsSelected = false;
                                managementSelected = false;
                                bookedPropertySelected = false;
                                transactionsSelected = false;
                                bankDetailsSelected = false;
                                contactSelected = false;
                                termsSelected = false;

                            }
                        }, 100);
                    } else {
                        AppDialogs.showMessage(MainActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }
                // Outside the projectSelected guard, so every tap on the project tab clears the
                // side-menu highlight, even when projects is already shown.
                AppConstants.selectedMenuRow = -1;
                slidingMenu.refreshMenu();
            }
        });


        bookNowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!bookNowSelected) {
                    // The book-now tab sets its own title text, and as with projects, the
                    // highlight reset below runs on every tap.
                    titleText.setText("Book Now");
                    if (AppDialogs.hasConnectedNetwork(MainActivity.this)) {
                        homeIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        projectIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        bookNowIcon.setColorFilter(getResources().getColor(R.color.select));
                        newsIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        homeText.setTextColor(getResources().getColor(R.color.unselect));
                        projectText.setTextColor(getResources().getColor(R.color.unselect));
                        bookNowText.setTextColor(getResources().getColor(R.color.select));
                        newsText.setTextColor(getResources().getColor(R.color.unselect));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentFragment = new BooknowFragment();
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                                homeSelected = false;
                                homeShown = false;
                                projectSelected = false;
                                bookNowSelected = true;
                                newsSelected = false;
                                managementSelected = false;
                                bookedPropertySelected = false;
                                transactionsSelected = false;
                                bankDetailsSelected = false;
                                contactSelected = false;
                                termsSelected = false;
                            }
                        }, 100);
                    } else {
                        AppDialogs.showMessage(MainActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }
                AppConstants.selectedMenuRow = -1;
                slidingMenu.refreshMenu();
            }
        });


        newsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The news tab follows the project pattern: title first, network check, delayed
                // swap, then an unconditional menu reset.
                if (!newsSelected) {
                    titleText.setText("News");
                    if (AppDialogs.hasConnectedNetwork(MainActivity.this)) {
                        homeIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        projectIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        bookNowIcon.setColorFilter(getResources().getColor(R.color.unselect));
                        newsIcon.setColorFilter(getResources().getColor(R.color.select));
                        homeText.setTextColor(getResources().getColor(R.color.unselect));
                        projectText.setTextColor(getResources().getColor(R.color.unselect));
                        bookNowText.setTextColor(getResources().getColor(R.color.unselect));
                        newsText.setTextColor(getResources().getColor(R.color.select));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentFragment = new NewsFragment();
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                                homeSelected = false;
                                homeShown = false;
                                projectSelected = false;
                                bookNowSelected = false;
                                newsSelected = true;
                                managementSelected = false;
                                bookedPropertySelected = false;
                                transactionsSelected = false;
                                bankDetailsSelected = false;
                                contactSelected = false;
                                termsSelected = false;
                            }
                        }, 100);
                    } else {
                        AppDialogs.showMessage(MainActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }
                // Runs on every news tap, whether or not the news screen was already selected.
                AppConstants.selectedMenuRow = -1;
                slidingMenu.refreshMenu();
            }
        });


    }

    // Offers an update when the version reported at start-up is newer than the installed one.
    private void checkAppUpdate() {
        // Both parses sit in one try, so an exception from either leaves currentVersion or
        // latestVersion holding its earlier value. As floats, "1.10" becomes 1.1 and "1.9" becomes
        // 1.9, so 1.9 counts as newer.
        try {
            // versionName is read as a decimal, so "2.3" becomes 2.3f. A name with two dots does
            // not parse as a float and is skipped.
            currentVersion = Float.parseFloat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            // With no version model from the splash screen, or a null version string,
            // latestVersion is set to currentVersion and the strict comparison below shows
            // nothing.
            if (SpleshScreenActivity.versionModel != null) {
                if (SpleshScreenActivity.versionModel.getVirsion() != null) {
                    latestVersion = Float.parseFloat(SpleshScreenActivity.versionModel.getVirsion());
                } else {
                    latestVersion = currentVersion;
                }
            } else {
                latestVersion = currentVersion;
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }

        // Strict less-than: equal versions show no dialog. For example, an installed "1.2" against
        // a reported "1.5" gives 1.2 < 1.5 and opens the update dialog.
        if (currentVersion < latestVersion) {
            // Hands the dialog the server's compulsory flag and message plus the installed
            // version; what a compulsory flag does is up to AppDialogs.showUpdateDialog.
            AppDialogs.showUpdateDialog(this, SpleshScreenActivity.versionModel.getIsComplusory(), SpleshScreenActivity.versionModel.getMessage(), currentVersion);
        }
    }


    /**
     * Installs the toolbar as the support action bar with its default title hidden and a custom
     * view in its place. It binds titleText, appLogo, the badge and the notification icon, which
     * later code reads, so it has to run before initViews.
     */
    public void setupActionBar(String title) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Inflated with a null parent, so layout attributes on the actionbar layout's root element
        // are not applied; setCustomView then uses default custom-view params.
        View customView = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        titleText = (TextView) customView.findViewById(R.id.action_bar_title);
        titleText.setText(title);
        appLogo = (ImageView) customView.findViewById(R.id.imgAppLogo);

        getSupportActionBar().setCustomView(customView);
        notificationLayout = (RelativeLayout) customView.findViewById(R.id.layoutNotification);
        // The bell and its badge are forced visible here whatever the layout declares.
        notificationLayout.setVisibility(View.VISIBLE);

        notificationCount = (RoundedLetterView) customView.findViewById(R.id.txtNotificationCount);
        notificationCount.setVisibility(View.VISIBLE);
        notificationCount.setTitleText("");

        notificationIcon = (ImageView) customView.findViewById(R.id.imgNotification);

        // The back layout is found in the activity layout, not in the custom view; tapping it
        // opens the side menu rather than navigating back.
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slidingMenu.openMenu(0);
            }
        });
        // The bell opens NotificationActivity over this one, leaving the current fragment and
        // flags in place.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(i);
            }
        });

    }


    /**
     * One icon per menu row, in row order, ten in all. The build loop in onCreate reads
     * menuIcons[i] for every index of AppConstants.menuTitles, so menuTitles must not hold more
     * than ten entries or an ArrayIndexOutOfBoundsException follows.
     */
    public static int[] menuIcons = {

            R.drawable.main_logo, R.drawable.icon_phone, R.drawable.icon_email,
            R.drawable.icon_management, R.drawable.icon_bookproperty, R.drawable.icon_transhistory,
            R.drawable.icon_bankdetail, R.drawable.icon_contctus,
            R.drawable.icon_termcondition, R.drawable.icon_logout
    };


    /**
     * The menu hands over the tapped row's navigateTo code (row 3, management, gives 5; row 9,
     * login or logout, gives 11), which is passed straight to navigateTo.
     */
    @Override
    public void onMenuItemClick(int index) {
        // Passes this activity as the context, so login starts and dialogs from menu taps attach
        // here.
        navigateTo(this, index);
    }


    /**
     * Builds a request with the stored token as its header and the notification id, then runs
     * NotificationMarkReadTask; the call returns at once and does not wait for the result.
     */
    public void markAsRead(String notificationId) {
        RequestModel model = new RequestModel();
        model.setHeader(AppDialogs.getToken(this));
        model.setNotificationId(notificationId);
        new NotificationMarkReadTask(this, model, -1).execute();
    }

    /**
     * Every touch on the window goes to the sliding menu, and its result is returned. This
     * override does not call super, so normal dispatch to the activity's views happens only
     * through the menu's own dispatchTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return slidingMenu.dispatchTouchEvent(ev);
    }


    /**
     * Binds the bottom-bar and layout views into the static fields, loads the stored login into
     * AppConstants, shows home or the start tab, wires the tabs, and last handles a pending
     * notification. It relies on setupActionBar having bound titleText.
     */
    public void initViews() {
        this.imageView = (ImageView) findViewById(R.id.imageView);
        this.drawerList = (ListView) findViewById(R.id.drawer_list);
        this.homeLayout = (LinearLayout) findViewById(R.id.loutHome);
        this.homeIcon = (ImageView) findViewById(R.id.imgHome);
        this.homeText = (TextView) findViewById(R.id.txtHome);
        this.projectLayout = (LinearLayout) findViewById(R.id.loutProject);
        this.projectIcon = (ImageView) findViewById(R.id.imgProject);
        this.projectText = (TextView) findViewById(R.id.txtProject);
        this.bookNowLayout = (LinearLayout) findViewById(R.id.loutBooknow);
        this.bookNowIcon = (ImageView) findViewById(R.id.imgBooknow);
        this.bookNowText = (TextView) findViewById(R.id.txtBooknow);

        this.newsLayout = (LinearLayout) findViewById(R.id.loutNews);
        this.newsIcon = (ImageView) findViewById(R.id.imgNews);
        this.newsText = (TextView) findViewById(R.id.txtNews);

        this.cantConnectLayout = (RelativeLayout) findViewById(R.id.layoutCantConnect);
        this.mainLayout = (RelativeLayout) findViewById(R.id.layoutmain);
        // User fields are copied only when the stored login flag is true; when logged out, the
        // AppConstants values keep whatever they already held.
        SharedPreferences prefs = getSharedPreferences(AppDialogs.prefsName, MODE_PRIVATE);
        if (prefs.getBoolean(AppDialogs.loginKey, false)) {
            AppConstants.userId = prefs.getString(AppConstants.userIdParam, "");
            AppConstants.loggedIn = prefs.getBoolean(AppDialogs.loginKey, false);
            AppConstants.mobileNumberLabel = prefs.getString(AppConstants.mobileNoKey, "");
            AppConstants.emailLabel = prefs.getString(AppConstants.emailKeyUpper, "");
            AppConstants.loginLabel = prefs.getString(AppConstants.loginLabel, "");
            // Rows 1, 2 and 9 show the mobile number, email and login label, so a matching
            // selectedMenuRow refreshes the static menu label with the newly loaded value.
            if (AppConstants.selectedMenuRow == 1) {
                MenuItemView.menuLabel.setText(AppConstants.mobileNumberLabel);
            }
            if (AppConstants.selectedMenuRow == 2) {
                MenuItemView.menuLabel.setText(AppConstants.emailLabel);
            }
            if (AppConstants.selectedMenuRow == 9) {
                MenuItemView.menuLabel.setText(AppConstants.loginLabel);
            }

        }


        // The first screen is shown before the tab listeners exist. A notification redirect is
        // handled afterwards, so its delayed swap is posted after home's with the same 100 ms
        // delay and replaces it once it runs.
        refreshHomeScreen();
        setupClickListeners();
        try {
            // Both a connection and the stored from-notification flag are needed. The flag is
            // cleared before the data is loaded, so an exception during loading or redirect does
            // not make the next start redirect again.
            if (AppDialogs.hasConnectedNetwork(this) && AppDialogs.getIsFrom(this)) {
                Log.v("AAABB", "true");
                AppDialogs.saveIsFrom(this, false);
                notificationModel = AppDialogs.loadNotificationData(this);
                Log.v("AAAA", "Noti Model" + notificationModel.toString());
                handleNotificationRedirect(this, notificationModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Shows the main layout and the home fragment. When openTabOnStart is set, it opens
     * AppConstants.startTab through navigateTo instead.
     */
    public void refreshHomeScreen() {

        // navigateTo clears openTabOnStart on its way in, so only the first refresh after it was
        // set opens startTab.
        if (AppConstants.openTabOnStart) {
            this.cantConnectLayout.setVisibility(View.GONE);
            this.mainLayout.setVisibility(View.VISIBLE);
            navigateTo(this, AppConstants.startTab);
        } else {
            this.cantConnectLayout.setVisibility(View.GONE);
            this.mainLayout.setVisibility(View.VISIBLE);

            // Offline, the main layout stays visible with no fragment added and only the
            // no-connection message shown, since cantConnectLayout was hidden just above.
            if (AppDialogs.hasConnectedNetwork(this)) {
                titleText.setText("AcmeHomes");
                this.cantConnectLayout.setVisibility(View.GONE);
                this.mainLayout.setVisibility(View.VISIBLE);
                homeIcon.setColorFilter(getResources().getColor(R.color.select));
                projectIcon.setColorFilter(getResources().getColor(R.color.unselect));
                bookNowIcon.setColorFilter(getResources().getColor(R.color.unselect));
                newsIcon.setColorFilter(getResources().getColor(R.color.unselect));
                homeText.setTextColor(getResources().getColor(R.color.select));
                projectText.setTextColor(getResources().getColor(R.color.unselect));
                bookNowText.setTextColor(getResources().getColor(R.color.unselect));
                newsText.setTextColor(getResources().getColor(R.color.unselect));
                // Same delayed home swap as navigateTo branch 1, but the side-menu highlight is
                // not reset here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentFragment = new HomeFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                        homeSelected = true;
                        homeShown = true;
                        projectSelected = false;
                        bookNowSelected = false;
                        newsSelected = false;
                        managementSelected = false;
                        bookedPropertySelected = false;
                        transactionsSelected = false;
                        bankDetailsSelected = false;
                        contactSelected = false;
                        termsSelected = false;
                    }
                }, 100);
            } else {
                AppDialogs.showMessage(this, AppConstants.appName, AppConstants.noConnectionMessage);
            }
        }


    }


    /**
     * Back is handled in four steps, checked in order: an open side menu is closed; away from
     * home, home is restored; on home, the first press warns; a second press within 3000 ms exits.
     */
    @Override
    public void onBackPressed() {
        if (slidingMenu.isOpened()) {
            // Closing the menu also ends any pending exit window, so the next two presses on home
            // are needed to leave.
            backPressedOnce = false;
            slidingMenu.closeMenu();
        } else if (!homeShown) {
            // homeShown is set before the network check, so an offline press leaves the old
            // fragment in place yet counts home as shown, and the next Back enters the exit
            // sequence.
            homeShown = true;
            if (AppDialogs.hasConnectedNetwork(this)) {
                titleText.setText("AcmeHomes");
                homeIcon.setColorFilter(getResources().getColor(R.color.select));
                projectIcon.setColorFilter(getResources().getColor(R.color.unselect));
                bookNowIcon.setColorFilter(getResources().getColor(R.color.unselect));
                newsIcon.setColorFilter(getResources().getColor(R.color.unselect));
                homeText.setTextColor(getResources().getColor(R.color.select));
                projectText.setTextColor(getResources().getColor(R.color.unselect));
                bookNowText.setTextColor(getResources().getColor(R.color.unselect));
                newsText.setTextColor(getResources().getColor(R.color.unselect));
                // The current fragment is removed and home replaces it straight away, with no 100
                // ms delay, unlike the tab and menu paths.
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.frame)).commit();
                currentFragment = new HomeFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, currentFragment).commit();
                homeSelected = true;
                homeShown = true;
                projectSelected = false;
                bookNowSelected = false;
                newsSelected = false;
                managementSelected = false;
                bookedPropertySelected = false;
                transactionsSelected = false;
                bankDetailsSelected = false;
                contactSelected = false;
                termsSelected = false;

            } else {
                AppDialogs.showMessage(this, AppConstants.appName, AppConstants.noConnectionMessage);
            }
            // Both online and offline, the side-menu highlight is cleared after a Back to home.
            AppConstants.selectedMenuRow = -1;
            slidingMenu.refreshMenu();
        } else if (!backPressedOnce) {
            // Opens a 3000 ms window. A second Back inside it exits; after it, the next Back warns
            // again.
            backPressedOnce = true;
            Toast.makeText(this, "Press Back again to exit.", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the exit window; a press after this point gets the warning again
                    // instead of exiting.
                    backPressedOnce = false;
                }
            }, 3000);
        } else {
            // No transaction in this activity is added to the back stack, so the default handling
            // finishes the activity.
            super.onBackPressed();
        }
    }

    /**
     * Mirrors the loop index in onCreate while each menu row is styled.
     */
    public static int menuPosition = 0;

    /**
     * The order matters: setupActionBar binds titleText before initViews writes it, initViews
     * loads the login labels that the menu rows show, and the sliding menu is created only after
     * both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupActionBar("AcmeHomes");

        initViews();

        // Runs after initViews, so an update dialog opens over whichever screen initViews
        // scheduled.
        checkAppUpdate();
        // Both branches put the stored mobile number and email in rows 1 and 2 and set the login
        // label from the current login state. Only the first branch clears justLoggedIn.
        if (AppConstants.justLoggedIn) {
            // Rows 1 and 2 of the shared title array are overwritten with the stored mobile number
            // and email before the menu is built, so the row labels follow the login loaded in
            // initViews.
            AppConstants.menuTitles[1] = AppConstants.mobileNumberLabel;
            AppConstants.menuTitles[2] = AppConstants.emailLabel;
            if (AppDialogs.isLoggedIn(MainActivity.this)) {
                AppConstants.loginLabel = "Logout";
            } else {
                AppConstants.loginLabel = "Login";
            }

            AppConstants.justLoggedIn = false;
        } else {

            AppConstants.menuTitles[1] = AppConstants.mobileNumberLabel;
            AppConstants.menuTitles[2] = AppConstants.emailLabel;
            if (AppDialogs.isLoggedIn(MainActivity.this)) {
                AppConstants.loginLabel = "Logout";
            } else {
                AppConstants.loginLabel = "Login";
            }
        }


        // Created on every onCreate and stored in the static field, replacing any menu from an
        // earlier instance; it is attached to this activity before any rows are added.
        slidingMenu = new SlidingMenu(this, this);
        slidingMenu.setBackground(R.drawable.menu_back);
        slidingMenu.attachToActivity(this);


        // Each pass builds one row, then styles it through the static MenuItemView.menuIcon,
        // menuLabel and menuLayout right after the constructor call, before the next row is
        // created.
        for (int i = 0; i < AppConstants.menuTitles.length; i++) {
            MenuItemView view = new MenuItemView(this, i, menuIcons[i], AppConstants.menuTitles[i]);
            menuPosition = i;


            Log.i("AAA", " " + AppConstants.selectedMenuRow + " " + menuPosition + "  " + i);

            // Layout params are in pixels, so row 0 shows the logo at 415 by 250 px in a 250 px
            // high row, with the first menu title as its label.
            if (menuPosition == 0) {
                MenuItemView.menuIcon.getLayoutParams().width = 415;
                MenuItemView.menuIcon.getLayoutParams().height = 250;
                MenuItemView.menuLayout.getLayoutParams().height = 250;


                MenuItemView.menuIcon.setImageResource(menuIcons[0]);

                MenuItemView.menuLabel.setText(AppConstants.menuTitles[0]);
            } else {
                if (menuPosition == 1) {
                    AppConstants.initialVersion = 1;
                    MenuItemView.menuIcon.getLayoutParams().width = 100;
                    MenuItemView.menuIcon.getLayoutParams().height = 100;
                    // Row heights in pixels: 120 for row 1, 115 for row 2 and 150 for rows 3 to 9;
                    // row 1 shows the stored mobile number.
                    MenuItemView.menuLayout.getLayoutParams().height = 120;
                    MenuItemView.menuLabel.setText(AppConstants.mobileNumberLabel);
                    MenuItemView.menuIcon.setImageResource(menuIcons[1]);
                } else {
                    if (menuPosition == 2) {
                        MenuItemView.menuIcon.getLayoutParams().width = 100;
                        MenuItemView.menuIcon.getLayoutParams().height = 100;
                        MenuItemView.menuLayout.getLayoutParams().height = 115;
                        MenuItemView.menuLabel.setText(AppConstants.emailLabel);

                        MenuItemView.menuIcon.setImageResource(menuIcons[2]);

                        // This cast holds only while menuLayout's params are LinearLayout ones;
                        // the 100 px bottom margin spaces row 2 from row 3.
                        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) MenuItemView.menuLayout.getLayoutParams();
                        layoutParam.setMargins(0, 0, 0, 100);
                        MenuItemView.menuLayout.setLayoutParams(layoutParam);


                    } else {
                        // Row 9 always shows the login label and never takes the highlight,
                        // whatever selectedMenuRow holds.
                        if (menuPosition == 9) {

                            MenuItemView.menuIcon.getLayoutParams().width = 100;
                            MenuItemView.menuIcon.getLayoutParams().height = 100;
                            // Row 9's label comes from loginLabel, set just above in onCreate to
                            // "Login" or "Logout" from the stored login state.
                            MenuItemView.menuLayout.getLayoutParams().height = 150;


                            MenuItemView.menuLabel.setText(AppConstants.loginLabel);

                            MenuItemView.menuIcon.setImageResource(menuIcons[9]);
                        } else {


                            // Rows 3 to 8 take their label and icon straight from the arrays at
                            // the same index, so both arrays must keep the same row order.
                            MenuItemView.menuIcon.getLayoutParams().width = 100;
                            MenuItemView.menuIcon.getLayoutParams().height = 100;
                            MenuItemView.menuLayout.getLayoutParams().height = 150;

                            MenuItemView.menuLabel.setText(AppConstants.menuTitles[i]);

                            MenuItemView.menuIcon.setImageResource(menuIcons[i]);
                            // Highlight the entry for the currently selected menu index.
                            if (AppConstants.selectedMenuRow == menuPosition) {
                                // White behind primary-colored text and icon; other rows are
                                // transparent. For example, selectedMenuRow 4 whitens row 4 only.
                                MenuItemView.menuLayout.setBackgroundColor(Color.WHITE);
                                MenuItemView.menuIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                                MenuItemView.menuLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                            } else {
                                Log.v("AAA", "!");
                                MenuItemView.menuLayout.setBackgroundColor(Color.TRANSPARENT);
                                MenuItemView.menuIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
                                MenuItemView.menuLabel.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }
                }
            }
            // Every row is added, whatever branch styled it; the second argument is passed as 0
            // for all rows.
            slidingMenu.addMenuItem(view, 0);
        }
        // Called once all rows have been added to the menu.
        slidingMenu.setSwipeDirectionDisable(1);
    }


    /**
     * Instance field initialised at construction, before onCreate runs, so checkAppUpdate starts
     * from 1.0f; it stays there if the reported version is missing or fails to parse.
     */
    private float latestVersion = 1.0f;

}
