/*
 * Builds the projects screen: a tabbed pager of four category fragments over one shared project
 * list. bindViews wires the views and builds the pager and tabs. It then starts a
 * ProjectFragmentTask with a request that carries the default token header and the logged-in
 * user's id, or "0" for a guest. The static loadCategories splits SpleshScreenActivity.allProjects
 * into four per-type lists on SpleshScreenActivity, which the tab fragments read. It then shows
 * the main or the not-found layout. Retry sends the same requestModel again while the network is
 * connected.
 */
package com.mirarix.green.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.mirarix.green.Util.CustomPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.ProjectFragmentTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ProjectFragment extends Fragment {
    ScrollView scrollView;
    Button retryButton;
    TextView noDataText;

    View rootView;
    public static LinearLayout mainLayout, notFoundLayout, noDataLayout;
    public static CustomPager pager;
    public static TabLayout tabLayout;
    RequestModel requestModel;
    private static ArrayList<CategoryModel> allProjects;

    /**
     * Insertion order sets each tab's position and title, so residential is page 0 and
     * entertainment is page 3. Each call creates new tab fragments, kept by this fragment's own
     * manager, so a new Projects screen does not find the old screen's tabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new RecedencialProjectFragment(), "Residential");
        adapter.addFragment(new CommercialProjectFragment(), "Commercial");
        adapter.addFragment(new HospitalityProjectFragment(), "Hospitality");
        adapter.addFragment(new EntertainmentProjectFragment(), "Entertainment");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled only by addFragment, so index i in
     * one list matches index i in the other. getCount follows the fragment list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance. FragmentPagerAdapter calls this only when its manager
            // does not yet hold a fragment for the position.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    private void bindViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        retryButton = (Button) view.findViewById(R.id.btnRetry);
        noDataText = (TextView) view.findViewById(R.id.txtNodata);
        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        // Registers the main layout as an ignored view of the sliding menu.
        // MainActivity.slidingMenu must already be set when this fragment's view is created.
        MainActivity.slidingMenu.addIgnoredView(mainLayout);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.loutNotfound);
        noDataLayout = (LinearLayout) view.findViewById(R.id.loutNodataload);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);

        hideLayouts();
        pager = (CustomPager) view.findViewById(R.id.pager);
        setupViewPager(pager);
        // setupWithViewPager takes the tab labels from getPageTitle, so the tab order matches the
        // insertion order in setupViewPager.
        tabLayout.setupWithViewPager(pager);

        requestModel = new RequestModel();
        requestModel.setHeader(AppConstants.defaultToken);
        // A user who is not logged in is sent with user id "0".
        if (AppDialogs.loadLoginModel(getActivity()).isLogin())
            requestModel.setUserId(AppDialogs.loadLoginModel(getActivity()).getUserId());
        else
            requestModel.setUserId("0");

        new ProjectFragmentTask(getActivity(), requestModel).execute();
    }

    public static void showLayout(LinearLayout layout) {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * When allProjects is non-null, all four lists are replaced with new ones, so entries from an
     * earlier call never carry over. When allProjects is null, the previous four lists stay as
     * they were and the not-found layout shows.
     */
    public static void loadCategories(Activity activity) {
        allProjects = SpleshScreenActivity.allProjects;
        if (allProjects != null) {
            SpleshScreenActivity.commercialProjects = new ArrayList<>();
            SpleshScreenActivity.residentialProjects = new ArrayList<>();
            SpleshScreenActivity.hospitalityProjects = new ArrayList<>();
            SpleshScreenActivity.entertainmentProjects = new ArrayList<>();

            // Split the projects into the per-tab lists by their type code
            for (int i = 0; i < allProjects.size(); i++) {
                // Codes map as "1" residential, "2" commercial, "3" hospitality and "4"
                // entertainment. Any other code goes into no list, and a null type throws because
                // equals is called on it. For example, types 1, 2, 2, 7 give list sizes of 1
                // residential, 2 commercial, 0 hospitality and 0 entertainment.
                if (allProjects.get(i).getProjectType().equals("1"))
                    SpleshScreenActivity.residentialProjects.add(allProjects.get(i));
                else if (allProjects.get(i).getProjectType().equals("2"))
                    SpleshScreenActivity.commercialProjects.add(allProjects.get(i));
                else if (allProjects.get(i).getProjectType().equals("3"))
                    SpleshScreenActivity.hospitalityProjects.add(allProjects.get(i));
                else if (allProjects.get(i).getProjectType().equals("4"))
                    SpleshScreenActivity.entertainmentProjects.add(allProjects.get(i));
            }
            // The main layout shows even when every list comes out empty. The residential tab, for
            // example, then shows its own not-found layout.
            showLayout(mainLayout);
        } else
            showLayout(notFoundLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_project, container, false);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bindViews(rootView);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppDialogs.hasConnectedNetwork(getActivity())) {
                    // Reuses the requestModel built in bindViews, so the user id is the one read
                    // when the view was created.
                    new ProjectFragmentTask(getActivity(), requestModel).execute();
                } else {
                    AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        });
        return rootView;
    }

    public void hideLayouts() {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }
}
