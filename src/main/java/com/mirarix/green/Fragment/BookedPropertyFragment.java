/*
 * Lists the user's booked properties in a RecyclerView, a page at a time. onCreateView binds the
 * views, hides the panels and, when online, requests page 1 with type "0"; the retry button
 * repeats that request. showResults receives each response: it records the server's page number,
 * page count and status message, then either rebuilds the list ("0") or appends the new page
 * ("1"), and shows the main or not-found panel. loadProperties requests the page held in
 * pageNumber with type "1". Views, adapter, list and paging state are all static, so the class
 * shares one copy of each.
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

import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import java.util.ArrayList;

import unnamed.BookedPropertyAdapter;
import unnamed.BookedPropertyTask;
import unnamed.CircularProgressDialog;
import unnamed.AppConstants;
import unnamed.AppDialogs;

public class BookedPropertyFragment extends Fragment {
    public static BookedPropertyAdapter adapter;
    public static CircularProgressDialog progressDialog;
    View rootView;
    Button retryButton;
    TextView noDataText;
    ScrollView scrollView;
    public static LinearLayout mainLayout;
    public static LinearLayout notFoundLayout;
    public static LinearLayout noDataLoadLayout;

    /**
     * Both values are overwritten with the server's figures on every non-null result, and
     * shownPage keeps the page of that result.
     */
    public static int pageNumber = 1;
    /**
     * pageCount holds the server's total number of pages and shownPage the page of the last
     * non-null result.
     */
    public static int pageCount = 1, shownPage = 1;
    /**
     * Replaced by each new request, so it holds only the request built last.
     */
    public static RequestModel requestModel;
    public static String statusMessage;
    static RecyclerView recyclerView;

    /**
     * In the "0" branch this field and the new adapter hold the same list, which is why a later
     * addAll followed by notifyDataSetChanged shows the appended rows.
     */
    static ArrayList<CategoryModel> categories = new ArrayList<>();

    public static void hideAllLayouts() {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLoadLayout.setVisibility(View.GONE);
    }

    /**
     * Example: a response with page number "2", page count "5" and type "1" sets pageNumber and
     * shownPage to 2, sets pageCount to 5 and appends page 2's rows. A non-numeric page figure
     * makes Integer.parseInt throw before the list changes. A type other than "0" or "1" leaves
     * the list as it is but still shows the main panel. A null response leaves the paging values
     * untouched and does not dismiss the dialog.
     */
    public static void showResults(Activity activity, ResponseModel responseModel, String type) {
        if (responseModel != null) {
            pageNumber = Integer.parseInt(responseModel.getPageNumber());
            shownPage = pageNumber;
            pageCount = Integer.parseInt(responseModel.getPageCount());
            statusMessage = responseModel.getStatusMessage();
            // "1" appends the next page, "0" replaces the list with a fresh adapter
            if (type.equals("1")) {
                // Needs the adapter built by an earlier "0" result, since the static adapter
                // starts unset.
                categories.addAll(responseModel.getCategories());
                adapter.notifyDataSetChanged();
            } else if (type.equals("0")) {

                categories = responseModel.getCategories();
                adapter = new BookedPropertyAdapter(activity, categories, "0");
                recyclerView.setAdapter(adapter);
            }
            progressDialog.dismiss();
            showLayout(mainLayout);
        } else {
            showLayout(notFoundLayout);
        }
    }

    /**
     * Sets a vertical LinearLayoutManager on the list. Unlike the bank details screen it leaves
     * the panels visible, so onCreateView hides them right after.
     */
    private void initViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        retryButton = (Button) view.findViewById(R.id.btnRetry);
        noDataText = (TextView) view.findViewById(R.id.txtNodata);
        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.loutNotfound);
        noDataLoadLayout = (LinearLayout) view.findViewById(R.id.loutNodataload);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerMain);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

    }

    public static void showLayout(LinearLayout layout) {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLoadLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends pageNumber unchanged; after showResults that is the page last shown, so a caller
     * wanting the next page sets pageNumber first. Type "1" makes the result append to the list.
     */
    public static void loadProperties(final Activity activity) {
        requestModel = new RequestModel();
        requestModel.setUserId(AppConstants.userId);
        requestModel.setPageNo(String.valueOf(pageNumber));
        BookedPropertyTask loadPropertyTask = new BookedPropertyTask(activity, requestModel, "1");
        loadPropertyTask.execute();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bookedproperty, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews(rootView);
        hideAllLayouts();
        if (AppDialogs.hasConnectedNetwork(getActivity())) {
            requestModel = new RequestModel();
            requestModel.setUserId(AppConstants.userId);
            // The first load always asks for page 1 with type "0", so the list is rebuilt even if
            // pageNumber still holds a later page.
            requestModel.setPageNo("1");
            BookedPropertyTask bookedPropertyTask = new BookedPropertyTask(getActivity(), requestModel, "0");
            bookedPropertyTask.execute();
        } else {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
        }

        // Retry rebuilds the request for page 1 with type "0", replacing the list instead of
        // appending to it.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppDialogs.hasConnectedNetwork(getActivity())) {
                    requestModel = new RequestModel();
                    requestModel.setUserId(AppConstants.userId);
                    requestModel.setPageNo("1");
                    BookedPropertyTask bookedPropertyTask = new BookedPropertyTask(getActivity(), requestModel, "0");
                    bookedPropertyTask.execute();
                } else {
                    AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        });
        return rootView;
    }
}
