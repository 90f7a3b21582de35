/*
 * Shows the commercial projects held in SpleshScreenActivity.commercialProjects as a vertical
 * RecyclerView list, and switches between that list and a not-found layout. loadCategories reads
 * the shared list each time it runs: once from initViews when the view is built and again on every
 * resume. Because its views are static, it always acts on the most recently created view.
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

import unnamed.AppConstants;
import unnamed.ProjectAdapter;

/**
 * Lists the categories held in SpleshScreenActivity.commercialProjects.
 */
public class CommercialProjectFragment extends Fragment {
    View rootView;
    private RequestModel requestModel;
    private static ArrayList<CategoryModel> categories;
    private LinearLayoutManager layoutManager;
    private static RecyclerView recyclerView;
    public static LinearLayout mainLayout;
    public static LinearLayout notFoundLayout;
    public static LinearLayout noDataLoadLayout;
    public static ProjectAdapter categoryAdapter;

    /**
     * All three layouts start hidden, and loadCategories then makes one of them visible.
     */
    private void initViews(View view){
        mainLayout=view.findViewById(R.id.loutMain);
        notFoundLayout=view.findViewById(R.id.loutNotfound);
        noDataLoadLayout=view.findViewById(R.id.loutNodataload);
        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerMain);
        hideAll();
        layoutManager=new LinearLayoutManager(getActivity());
        layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        requestModel=new RequestModel();
        requestModel.setHeader(AppConstants.defaultToken);
        loadCategories(getActivity());
    }
    /**
     * Hides all three layouts before showing the given one, so exactly one stays visible when the
     * argument is one of them.
     */
    public static void showOnly(LinearLayout layout){
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLoadLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }
    /**
     * A null list and an empty list both show notFoundLayout. A non-empty list gets a new
     * ProjectAdapter on every call, so changes to the shared list appear on the next load.
     */
    public static void loadCategories(Activity activity){
        categories= SpleshScreenActivity.commercialProjects;
        if(categories!=null){
            if(categories.size()>0){
                categoryAdapter=new ProjectAdapter(activity,categories);
                recyclerView.setAdapter(categoryAdapter);
                showOnly(mainLayout);
            }else {
                showOnly(notFoundLayout);
            }
        }else {
            showOnly(notFoundLayout);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recedencial,
                container, false);
        initViews(rootView);
        Log.v("AAAA","onCreateView com");
        return rootView;
    }
    /**
     * Like showOnly but shows nothing; initViews uses it before the first load.
     */
    public  void hideAll(){
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLoadLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads on every resume, so the list reflects commercialProjects as it is then and not only when
     * the view was created.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v("AAAA","onResume com");
        loadCategories(getActivity());
    }
}
