/*
 * Lists entertainment projects from a shared static list. bindViews stores the three state layouts
 * and the RecyclerView in static fields, hides every layout, gives the list a vertical
 * LinearLayoutManager and calls loadCategories. loadCategories either attaches a new
 * ProjectAdapter and shows the main layout, or shows the not-found layout. Because the views are
 * static, loadCategories can run from a static context, but only after bindViews has set them.
 */
package com.mirarix.green.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;

import java.util.ArrayList;

import unnamed.ProjectAdapter;
import unnamed.AppConstants;

/**
 * Shows SpleshScreenActivity.entertainmentProjects without making a network call. The list is read
 * again on every resume, so changes to it appear when returning to the screen.
 */
public class EntertainmentProjectFragment extends Fragment {

    View rootView;
    /**
     * Rebuilt each time loadCategories finds a non-empty list.
     */
    public static ProjectAdapter categoryAdapter;
    public static LinearLayout mainLayout, notFoundLayout, noDataLayout;
    private static ArrayList<CategoryModel> categories;
    private static RecyclerView categoryList;
    private RequestModel request;
    private LinearLayoutManager layoutManager;

    private void bindViews(View view) {

        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.loutNotfound);
        noDataLayout = (LinearLayout) view.findViewById(R.id.loutNodataload);

        categoryList = (RecyclerView) view.findViewById(R.id.recyclerMain);

        hideAll();

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(layoutManager);

        request = new RequestModel();
        request.setHeader(AppConstants.defaultToken);

        loadCategories(getActivity());
    }

    /**
     * Hides all three state layouts and then shows the given one, so exactly one of them is
     * visible afterwards.
     */
    public static void showOnly(LinearLayout layout) {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Example: a list of 3 projects shows the main layout with 3 rows. A null or empty list shows
     * the not-found layout and leaves any earlier adapter attached but hidden.
     */
    public static void loadCategories(Activity activity) {
        categories = SpleshScreenActivity.entertainmentProjects;

        if (categories != null) {
            if (categories.size() > 0) {
                categoryAdapter = new ProjectAdapter(activity, categories);
                categoryList.setAdapter(categoryAdapter);
                showOnly(mainLayout);
            } else {
                showOnly(notFoundLayout);
            }
        } else {
            showOnly(notFoundLayout);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_entertentment, container, false);

        bindViews(rootView);
        Log.v("AAAA", "onCreateView com");
        return rootView;
    }

    public void hideAll() {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("AAAA", "onResume com");
        loadCategories(getActivity());
    }
}
