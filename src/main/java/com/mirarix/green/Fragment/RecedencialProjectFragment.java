/*
 * Residential tab of the projects pager. It lists SpleshScreenActivity.residentialProjects in a
 * vertical RecyclerView through a ProjectAdapter. It sends no request of its own. loadProjects
 * reads the shared list when the view is bound and again in onResume. It shows the main layout for
 * a non-empty list and the not-found layout otherwise.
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
import android.widget.LinearLayout;

import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.ProjectAdapter;

public class RecedencialProjectFragment extends Fragment {

    View rootView;
    private static RecyclerView projectList;
    private LinearLayoutManager layoutManager;
    public static LinearLayout mainLayout, notFoundLayout, noDataLayout;
    private RequestModel requestModel;
    private static ArrayList<CategoryModel> projects;
    public static ProjectAdapter projectAdapter;

    /**
     * Must run before loadProjects, because loadProjects needs the static list and layouts
     * assigned here.
     */
    private void bindViews(View view) {
        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.loutNotfound);
        noDataLayout = (LinearLayout) view.findViewById(R.id.loutNodataload);
        projectList = (RecyclerView) view.findViewById(R.id.recyclerMain);

        hideLayouts();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        projectList.setLayoutManager(layoutManager);

        requestModel = new RequestModel();
        requestModel.setHeader(AppConstants.defaultToken);

        loadProjects(getActivity());
    }

    public static void showLayout(LinearLayout layout) {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * A null list and an empty list both show not-found and leave the previous adapter in place. A
     * list of three projects gets a new ProjectAdapter and the main layout. Because the method is
     * static, it acts on the views of whichever instance bound last; before any bind those fields
     * are null.
     */
    public static void loadProjects(final Activity activity) {
        projects = SpleshScreenActivity.residentialProjects;
        if (projects != null) {
            if (projects.size() > 0) {
                projectAdapter = new ProjectAdapter(activity, projects);
                // The adapter is attached before the main layout is made visible.
                projectList.setAdapter(projectAdapter);
                showLayout(mainLayout);
            } else
                showLayout(notFoundLayout);
        } else
            showLayout(notFoundLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recedencial, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Clears every state so that loadProjects decides which one shows.
     */
    public void hideLayouts() {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads from the shared list after super.onResume() each time onResume() runs. This picks up
     * lists rebuilt since the view was bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProjects(getActivity());
    }
}
