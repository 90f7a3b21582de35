/*
 * Builds the news screen. onCreateView inflates the layout, binds the views into static fields and
 * hides all three state layouts. bindViews then starts a NewsFragmentTask. The list is filled only
 * when the static showNews is called. showNews reads the shared SpleshScreenActivity.newsList and
 * uses showLayout to pick the main or not-found layout. The retry button starts a new task only
 * while AppDialogs reports a connected network, and otherwise shows the no-connection message.
 */
package com.mirarix.green.Fragment;

import android.app.Activity;
import android.os.Bundle;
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

import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.NewsAdapter;
import unnamed.NewsFragmentTask;

/**
 * Shows the news held in SpleshScreenActivity.newsList. The views and adapter are
 * static so that static callbacks can reach them. They always point at the views of the most
 * recently created instance.
 */
public class NewsFragment extends Fragment {
    ScrollView scrollView;
    Button retryButton;
    TextView noDataText;
    View rootView;
    public static LinearLayout mainLayout, notFoundLayout, noDataLayout;
    public static RecyclerView newsList;
    public static NewsAdapter newsAdapter;
    private static ArrayList<CategoryModel> categories;

    /**
     * Must run before showNews or showLayout, because those methods use the static layouts and
     * list assigned here. The task starts last, after the layout manager is attached to the list.
     */
    private void bindViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        retryButton = (Button) view.findViewById(R.id.btnRetry);
        noDataText = (TextView) view.findViewById(R.id.txtNodata);
        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.loutNotfound);
        noDataLayout = (LinearLayout) view.findViewById(R.id.loutNodataload);

        newsList = (RecyclerView) view.findViewById(R.id.recyclerNews);
        // Hides every state layout so none shows until showLayout picks one.
        hideLayouts();
        LinearLayoutManager mylayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        newsList.setLayoutManager(mylayout);
        // Starts a load on every bind without checking the network, unlike the retry button.
        new NewsFragmentTask(getActivity()).execute();
    }

    /**
     * Hides all three state layouts and then shows the one passed in. If the argument is one of
     * the three, exactly one ends up visible. A null argument throws after the others are hidden.
     */
    public static void showLayout(LinearLayout layout) {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * A null newsList shows the not-found layout. An empty list still shows the main layout with
     * an empty adapter. Needs bindViews to have run first.
     */
    public static void showNews(Activity activity) {
        categories = SpleshScreenActivity.newsList;
        if (categories != null) {
            showLayout(mainLayout);
            // Each call builds a fresh adapter rather than updating the old one.
            newsAdapter = new NewsAdapter(activity, categories);
            newsList.setAdapter(newsAdapter);
        } else
            showLayout(NewsFragment.notFoundLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bindViews(rootView);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on every tap, so retry starts working once the network
                // comes back.
                if (AppDialogs.hasConnectedNetwork(getActivity())) {
                    new NewsFragmentTask(getActivity()).execute();
                } else {
                    AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        });
        return rootView;
    }

    /**
     * Reads the static layout fields, so bindViews must assign them before this runs.
     */
    public void hideLayouts() {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }
}
