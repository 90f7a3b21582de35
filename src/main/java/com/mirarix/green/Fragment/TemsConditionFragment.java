/*
 * Shows the terms and conditions in a ListView. onCreateView binds the views and starts a
 * TermsConditionTask if the network is connected, and otherwise shows the no-connection message.
 * The retry button repeats the same check and start. The static showTerms fills the list through a
 * TermsAdapter from a ResponseModel, or shows the not-found layout for a null response. Unlike the
 * other screens here, bindViews does not hide the state layouts, so they keep the visibility set
 * in the layout file until showLayout runs.
 */
package com.mirarix.green.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.CircularProgressDialog;
import unnamed.TermsAdapter;
import unnamed.TermsConditionTask;

public class TemsConditionFragment extends Fragment {
    static TermsAdapter termsAdapter;
    public static CircularProgressDialog progressDialog;
    ScrollView scrollView;
    Button retryButton;
    TextView noDataText;
    View rootView;
    public static LinearLayout mainLayout, notFoundLayout, noDataLayout;
    static ListView termsList;

    /**
     * Needs bindViews to have run first, because termsList and the layouts are static. Whatever
     * getTermCondition returns goes to the adapter unchecked, and the main layout is made visible
     * before the adapter is attached.
     */
    public static void showTerms(Activity activity, ResponseModel responseModel) {
        if (responseModel != null) {
            showLayout(mainLayout);

            termsAdapter = new TermsAdapter(activity, responseModel.getTermCondition());
            termsList.setAdapter(termsAdapter);
        } else
            showLayout(notFoundLayout);
    }

    private void bindViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        retryButton = (Button) view.findViewById(R.id.btnRetry);
        noDataText = (TextView) view.findViewById(R.id.txtNodata);
        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.loutNotfound);
        noDataLayout = (LinearLayout) view.findViewById(R.id.loutNodataload);
        termsList = (ListView) view.findViewById(R.id.listMain);
    }

    /**
     * Hides all three state layouts and then shows the one passed in.
     */
    public static void showLayout(LinearLayout layout) {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_termsandcondition, container, false);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bindViews(rootView);

        // The first load runs every time the view is created, so coming back to this screen
        // fetches the terms again.
        if (AppDialogs.hasConnectedNetwork(getActivity())) {
            new TermsConditionTask(getActivity()).execute();
        } else {
            AppDialogs.showMessage(getActivity(), AppConstants.appName,
                    AppConstants.noConnectionMessage);
        }

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppDialogs.hasConnectedNetwork(getActivity())) {
                    new TermsConditionTask(getActivity()).execute();
                } else {
                    AppDialogs.showMessage(getActivity(), AppConstants.appName,
                            AppConstants.noConnectionMessage);
                }
            }
        });
        return rootView;
    }
}
