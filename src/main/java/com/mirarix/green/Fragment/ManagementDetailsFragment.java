/*
 * Lists the management team. onCreateView hides the keyboard and calls bindViews, which stores the
 * state layouts and RecyclerView in static fields and hides all layouts. It also sets a vertical
 * layout manager and, when a network is connected, starts TeamTask with the default token. The
 * static showTeam then shows the main layout and fills the list from the response. Without a
 * network only a message appears and every layout stays hidden, and the retry button repeats the
 * check and the fetch.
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

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.TeamAdapter;
import unnamed.TeamTask;
import unnamed.CircularProgressDialog;
import unnamed.AppConstants;
import unnamed.AppDialogs;

public class ManagementDetailsFragment extends Fragment {


    View rootView;
    ScrollView scrollView;
    Button retryButton;
    TextView noDataText;
    public static LinearLayout mainLayout, notFoundLayout, noDataLayout;
    public static CircularProgressDialog loader;
    static RecyclerView teamList;
    static TeamAdapter teamAdapter;

    private RequestModel request;

    /**
     * Shows the main layout and builds a new TeamAdapter from response.getMgtlist() on each call.
     * The response must be non-null, and bindViews must already have set the static views.
     */
    public static void showTeam(Activity activity, ResponseModel response) {

        showOnly(mainLayout);
        teamAdapter = new TeamAdapter(activity, response.getMgtlist());
        teamList.setAdapter(teamAdapter);
    }

    private void bindViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        retryButton = (Button) view.findViewById(R.id.btnRetry);
        noDataText = (TextView) view.findViewById(R.id.txtNodata);

        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.loutNotfound);
        noDataLayout = (LinearLayout) view.findViewById(R.id.loutNodataload);

        teamList = (RecyclerView) view.findViewById(R.id.recyclerTeam);

        // Every layout starts hidden, so nothing is visible until showTeam runs.
        hideAll();

        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        teamList.setLayoutManager(layoutManager);

        if (AppDialogs.hasConnectedNetwork(getActivity())) {
            request = new RequestModel();
            request.setHeader(AppConstants.defaultToken);
            new TeamTask(getActivity(), request).execute();
        } else {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
        }
    }

    /**
     * Hides all three state layouts, then shows the given one; in this class only showTeam calls
     * it, passing mainLayout.
     */
    public static void showOnly(LinearLayout layout) {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_management, container, false);

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        bindViews(rootView);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each retry builds a new request instead of reusing the one from bindViews.
                if (AppDialogs.hasConnectedNetwork(getActivity())) {
                    request = new RequestModel();
                    request.setHeader(AppConstants.defaultToken);
                    new TeamTask(getActivity(), request).execute();
                } else {
                    AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        });
        return rootView;
    }

    public void hideAll() {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }
}
