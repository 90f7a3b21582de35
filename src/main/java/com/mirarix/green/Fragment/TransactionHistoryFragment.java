/*
 * Shows the user's transaction history as a paged list, with filter and download-all actions.
 * onCreateView resets currentPage to 1. If the network is connected, it sends page 1 with blank
 * filters as mode "0", and the retry button sends the same request. The static loadHistory builds
 * a request for the current page, using TransactionFilterActivity's values for mode "2" and blanks
 * otherwise, and gives the task mode "1" in both cases. showHistory updates the static counters,
 * filter properties and record total from a response. It then appends to the list for mode "1" or
 * replaces it for modes "0" and "2".
 */
package com.mirarix.green.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirarix.green.Activity.DownloadAllTansationActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Activity.TransactionFilterActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.OrderHistoryAdapter;
import unnamed.TransactionHistoryTask;

public class TransactionHistoryFragment extends Fragment {
    ScrollView scrollView;
    Button retryButton;
    TextView noDataText;
    View rootView;
    private FloatingActionButton filterButton;
    /**
     * Rebuilt for every request, so it holds the last request built.
     */
    public static RequestModel requestModel;
    public static OrderHistoryAdapter adapter;
    public static String totalRecords;
    /**
     * Each counter starts at 1 and is overwritten from every response. loadHistory sends
     * currentPage as it stands, so any move to another page must change currentPage before that
     * call.
     */
    public static int currentPage = 1, lastPage = 1, totalPages = 1;
    public static RelativeLayout mainLayout, notFoundLayout, noDataLayout;
    public static RecyclerView transactionList;
    /**
     * Starts as an empty list. Responses in modes "0" and "2" replace it with the response's list,
     * and mode "1" appends to whichever list it holds at that point.
     */
    public static ArrayList<CategoryModel> transactions = new ArrayList<CategoryModel>();

    /**
     * The page fields go through Integer.parseInt, so a null or non-numeric value throws
     * NumberFormatException before any layout changes. currentPage and lastPage both take
     * getCurrentpage: currentpage "3" with totalPages "5" gives 3, 3 and 5. Counters and
     * filterProperties update for any mode value, even one matching no branch.
     */
    public static void showHistory(Activity activity, ResponseModel responseModel, String mode) {
        if (responseModel != null) {
            currentPage = Integer.parseInt(responseModel.getCurrentpage());
            totalPages = Integer.parseInt(responseModel.getTotalPages());
            lastPage = Integer.parseInt(responseModel.getCurrentpage());
            // Overwrites the shared filter properties with every non-null response.
            SpleshScreenActivity.filterProperties = responseModel.getFilterArgs();
            totalRecords = responseModel.getTotalRecord();
            showLayout(mainLayout);
            // Mode "1" adds to the existing list and calls notifyDataSetChanged() on the existing
            // adapter, so an earlier "0" or "2" response must have created that adapter.
            if (mode.equals("1")) {
                transactions.addAll(responseModel.getOrderData());
                adapter.notifyDataSetChanged();
            } else if (mode.equals("0")) {
                // Modes "0" and "2" differ only in the tag string passed to the new adapter.
                transactions = responseModel.getOrderData();
                adapter = new OrderHistoryAdapter(activity, transactions, "0");
                transactionList.setAdapter(adapter);
            } else if (mode.equals("2")) {
                transactions = responseModel.getOrderData();
                adapter = new OrderHistoryAdapter(activity, transactions, "2");
                transactionList.setAdapter(adapter);
            }
        } else
            showLayout(notFoundLayout);
    }

    /**
     * Mode "2" copies the date range, property and price bounds from TransactionFilterActivity's
     * static fields. Any other mode sends a single space for each of these, the same blanks that
     * onCreateView uses. Both branches send the page number held in currentPage.
     */
    public static void loadHistory(final Activity activity, final String mode) {
        if (mode.equals("2")) {
            requestModel = new RequestModel();
            requestModel.setUserId(AppConstants.userId);
            requestModel.setPageNo(String.valueOf(currentPage));
            requestModel.setUserId(AppConstants.userId);
            requestModel.setFromDate(TransactionFilterActivity.fromDate);
            requestModel.setToDate(TransactionFilterActivity.toDate);
            requestModel.setPropertyId(TransactionFilterActivity.propertyId);
            requestModel.setMinPrice(TransactionFilterActivity.minPrice);
            requestModel.setMaxPrice(TransactionFilterActivity.maxPrice);
            new TransactionHistoryTask(activity, requestModel, "1").execute();
        } else {
            requestModel = new RequestModel();
            requestModel.setUserId(AppConstants.userId);
            requestModel.setPageNo(String.valueOf(currentPage));
            requestModel.setUserId(AppConstants.userId);
            // A single space stands for "no filter" here and in onCreateView.
            requestModel.setFromDate(" ");
            requestModel.setToDate(" ");
            requestModel.setPropertyId(" ");
            requestModel.setMinPrice(" ");
            requestModel.setMaxPrice(" ");

            new TransactionHistoryTask(activity, requestModel, "1").execute();
        }
    }

    /**
     * The three state layouts are found and hidden before the list and buttons are set up.
     * hideLayouts needs only those three fields.
     */
    private void bindViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        retryButton = (Button) view.findViewById(R.id.btnRetry);
        noDataText = (TextView) view.findViewById(R.id.txtNodata);

        mainLayout = (RelativeLayout) view.findViewById(R.id.loutMain);
        notFoundLayout = (RelativeLayout) view.findViewById(R.id.loutNotfound);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.loutNodataload);

        hideLayouts();

        transactionList = (RecyclerView) view.findViewById(R.id.recyclerMain);
        LinearLayoutManager mylayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        transactionList.setLayoutManager(mylayout);

        filterButton = (FloatingActionButton) view.findViewById(R.id.fab);
        // The filter screen holds the static values that loadHistory reads in mode "2".
        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TransactionFilterActivity.class);
                startActivity(intent);
            }
        });
        // Opens the invoice of the transactions of a date range or a property.
        view.findViewById(R.id.btnDownloadAll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DownloadAllTansationActivity.class));
            }
        });
    }

    /**
     * Same pattern as the other screens, but typed to RelativeLayout because this layout uses
     * RelativeLayout containers.
     */
    public static void showLayout(RelativeLayout layout) {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transactionhistory, container, false);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bindViews(rootView);
        // Reset after binding and before any request. currentPage is static and keeps its value
        // from an earlier visit, so this reset makes each visit start at page 1.
        currentPage = 1;

        if (AppDialogs.hasConnectedNetwork(getActivity())) {
            requestModel = new RequestModel();
            requestModel.setUserId(AppConstants.userId);
            requestModel.setPageNo("1");
            requestModel.setFromDate(" ");
            requestModel.setToDate(" ");
            requestModel.setPropertyId(" ");
            requestModel.setMinPrice(" ");
            requestModel.setMaxPrice(" ");

            // Mode "0" marks the first load, which replaces the list and builds a new adapter in
            // showHistory.
            new TransactionHistoryTask(getActivity(), requestModel, "0").execute();
        } else {
            AppDialogs.showMessage(getActivity(), AppConstants.appName,
                    AppConstants.noConnectionMessage);
        }

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppDialogs.hasConnectedNetwork(getActivity())) {
                    requestModel = new RequestModel();
                    requestModel.setUserId(AppConstants.userId);
                    requestModel.setPageNo("1");
                    requestModel.setFromDate(" ");
                    requestModel.setToDate(" ");
                    requestModel.setPropertyId(" ");
                    requestModel.setMinPrice(" ");
                    requestModel.setMaxPrice(" ");

                    // Retry repeats the first load from page 1 with blank filters.
                    new TransactionHistoryTask(getActivity(), requestModel, "0").execute();
                } else {
                    AppDialogs.showMessage(getActivity(), AppConstants.appName,
                            AppConstants.noConnectionMessage);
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
