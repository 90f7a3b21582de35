/*
 * Home screen that shows data fetched by HomeDataTask. onCreateView hides the keyboard and calls
 * bindViews, which builds the request from location, device id, OS release and app version. It
 * adds the user id and starts HomeDataTask when a network is connected. The static loadHomeData
 * reads SpleshScreenActivity.homeData, fills the description, image pager and project list, and
 * may show an update dialog. All views are static, so loadHomeData works from a static context
 * only after bindViews has run; retry resends the same request and onResume restarts pager
 * scrolling.
 */
package com.mirarix.green.Fragment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;
import com.mirarix.green.Util.AutoScrollViewPager;

import me.relex.circleindicator.CircleIndicator;

import unnamed.HomeProjectAdapter;
import unnamed.ImagePagerAdapter;
import unnamed.HomeDataTask;
import unnamed.CircularProgressDialog;
import unnamed.AppConstants;
import unnamed.AppDialogs;

/**
 * Home screen with an auto-scrolling image pager, a description with a more/less toggle, and a
 * horizontal recent-project list. HomeDataTask fetches the data, and loadHomeData reads it from
 * SpleshScreenActivity.homeData.
 */
public class HomeFragment extends Fragment {

    View rootView;
    ScrollView scrollView;
    Button retryButton;
    static TextView descriptionShort, descriptionFull, noDataText, lessButton, moreButton;
    public static LinearLayout mainLayout, pagerLayout, notFoundLayout, noDataLayout;
    public static AutoScrollViewPager imagePager;
    public static CircleIndicator pagerIndicator;
    static RecyclerView projectList;
    public static CircularProgressDialog progressDialog;
    public static HomeProjectAdapter projectAdapter;
    /**
     * Default and fallback value, used when reading the location throws.
     */
    public static String location = "0.0/0.0";
    /**
     * Both start at 1.0; when a parse in loadHomeData throws, the value it was assigning keeps
     * what it held before.
     */
    public static float currentVersion = 1.0f, latestVersion = 1.0f;
    public static RequestModel request;
    public static CategoryModel homeData;

    /**
     * A saved location is reused when its trimmed text is not empty. Otherwise the location is
     * read afresh, falls back to "0.0/0.0" on any exception, and is saved so later calls reuse it.
     * The request also carries the default token, device type, android id, OS release and this
     * package's versionName.
     */
    private void prepareRequest() {
        request = new RequestModel();
        if (AppDialogs.getLatLng(getActivity()).toString().trim().length() > 0) {
            location = AppDialogs.getLatLng(getActivity()).toString().trim();
        } else {
            try {
                location = AppDialogs.getLocationString(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                location = "0.0/0.0";
            }

            AppDialogs.saveLatLng(getActivity(), location);
        }

        String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String androidVirsion = Build.VERSION.RELEASE;
        PackageInfo pInfo = null;

        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = pInfo.versionName;

        request.setHeader(AppConstants.defaultToken);
        request.setDeviceType(AppConstants.deviceType);
        request.setDeviceId(androidId);
        request.setDeviceVersion(androidVirsion);
        request.setAppVersion(appVersion);

        // location is kept as "latitude/longitude"
        if (location != null && location.length() > 0 && location.contains("/")) {
            // For "0.0/0.0" both parts are "0.0"; a location without "/" leaves latitude and
            // longitude unset.
            request.setLatitude(location.split("/")[0]);
            request.setLongitude(location.split("/")[1]);
        }

    }

    private void bindViews(View view) {
        pagerIndicator = (CircleIndicator) view.findViewById(R.id.indicator);

        projectList = (RecyclerView) view.findViewById(R.id.recyclerProject);
        imagePager = (AutoScrollViewPager) view.findViewById(R.id.image_pager);

        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        retryButton = (Button) view.findViewById(R.id.btnRetry);
        noDataText = (TextView) view.findViewById(R.id.txtNodata);
        moreButton = (TextView) view.findViewById(R.id.txt_more);
        lessButton = (TextView) view.findViewById(R.id.txt_less);
        descriptionFull = (TextView) view.findViewById(R.id.txtDescriptionfull);
        descriptionShort = (TextView) view.findViewById(R.id.txtDescriptionshort);

        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.loutNotfound);
        noDataLayout = (LinearLayout) view.findViewById(R.id.loutNodataload);
        pagerLayout = (LinearLayout) view.findViewById(R.id.lout_pager);

        // Horizontal, so recent projects scroll sideways inside the vertical screen.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        projectList.setLayoutManager(layoutManager);

        // Must run before the user id is set below, because it replaces request with a new object.
        prepareRequest();

        if (AppDialogs.hasConnectedNetwork(getActivity())) {

            // A logged-in user sends their own id; anyone else sends "0".
            if (AppDialogs.loadLoginModel(getActivity()).isLogin()) {
                request.setUserId(AppDialogs.loadLoginModel(getActivity()).getUserId());
            } else {
                request.setUserId("0");
            }

            new HomeDataTask(getActivity(), request).execute();
        } else {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
        }

        // The pager and the project list both scroll horizontally, and both are registered as
        // ignored views with the activity's sliding menu.
        MainActivity.slidingMenu.addIgnoredView(imagePager);
        MainActivity.slidingMenu.addIgnoredView(projectList);
    }

    /**
     * A null homeData means the data is not ready, so the progress dialog is shown and the
     * main layout hidden. Non-null data dismisses the dialog and fills the screen.
     */
    public static void loadHomeData(Activity activity) {
        // Copies the shared reference, so later changes to SpleshScreenActivity.homeData appear
        // only after another call.
        homeData = SpleshScreenActivity.homeData;

        if (homeData != null) {
            progressDialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);
            try {
                // Versions are compared as floats, so "1.2" < "1.3", while "1.10" reads as 1.1 and
                // compares below "1.2". A version with two dots does not parse and is skipped.
                currentVersion = Float.parseFloat(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);

                if (homeData != null) {
                    if (homeData.getVirsion() != null) {
                        // With no version from the server, latest equals current and no update
                        // dialog appears. With "1.2" installed and "1.3" received, the dialog is
                        // shown; "1.3" against "1.3" shows nothing.
                        latestVersion = Float.parseFloat(homeData.getVirsion());
                    } else {
                        latestVersion = currentVersion;
                    }
                } else {
                    latestVersion = currentVersion;
                }

            } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
                e.printStackTrace();
            }

            if (currentVersion < latestVersion) {
                AppDialogs.showUpdateDialog(activity, homeData.getIsComplusory(), homeData.getMessage(), currentVersion);
            }

            // Both description views get the same text; the more and less buttons only switch
            // which one is visible.
            descriptionShort.setText(homeData.getDescription());

            descriptionFull.setText(homeData.getDescription());

            ImagePagerAdapter adapter = new ImagePagerAdapter(activity, homeData.getImages(), imagePager, "1");
            imagePager.setAdapter(adapter);

            imagePager.startAutoScroll();

            // The indicator is attached only when there are two or more images, so a single image
            // leaves it unattached.
            if (homeData.getImages().size() > 1)
                pagerIndicator.setViewPager(imagePager);

            imagePager.setInterval(5000);

            projectAdapter  = new HomeProjectAdapter(activity, homeData.getRecentProject());

            projectList.setAdapter(projectAdapter );

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    descriptionShort.setVisibility(View.GONE);
                    descriptionFull.setVisibility(View.VISIBLE);

                    moreButton.setVisibility(View.GONE);
                    lessButton.setVisibility(View.VISIBLE);
                }
            });

            lessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    descriptionFull.setVisibility(View.GONE);
                    descriptionShort.setVisibility(View.VISIBLE);

                    moreButton.setVisibility(View.VISIBLE);
                    lessButton.setVisibility(View.GONE);
                }
            });


        } else {
            // Data is not ready yet: the dialog stays up and the main layout stays hidden until a
            // later call finds data.
            progressDialog.show();
            mainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        bindViews(rootView);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the request built by prepareRequest, so location and device fields are
                // not rebuilt; only the user id is refreshed for the current login state.
                if (AppDialogs.hasConnectedNetwork(getActivity())) {
                    if (AppDialogs.loadLoginModel(getActivity()).isLogin()) {
                        request.setUserId(AppDialogs.loadLoginModel(getActivity()).getUserId());
                    } else {
                        request.setUserId("0");
                    }
                    new HomeDataTask(getActivity(), request).execute();
                } else {
                    AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from imagePager.startAutoScroll() is ignored so onResume always completes.
        try {
            imagePager.startAutoScroll();
        } catch (Exception e) {

        }
    }
}
