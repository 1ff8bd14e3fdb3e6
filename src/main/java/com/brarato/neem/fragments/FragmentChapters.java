/*
 * Lists the chapters of one module, which arrives as a serialized Datum in the arguments. onCreate
 * unpacks the module, and onCreateView loads its chapters from the local database by module id. It
 * then turns each chapter into a Datumold whose id is "module.chapter" and shows the rows through
 * AdapterModules. Tapping a row replaces the shared container with FragmentTopics for that chapter
 * and adds this fragment to the back stack, so Back returns here. The toolbar title is set through
 * the static toolbarTitle of SidemenuActivity.
 */
package com.brarato.neem.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarato.neem.R;
import com.brarato.neem.adapters.AdapterModules;
import com.brarato.neem.database.DatabaseUtils;
import com.brarato.neem.listeners.OnItemClick;
import com.brarato.neem.models.Datum;
import com.brarato.neem.models.Datumold;
import com.brarato.neem.models.UnitList;
import com.brarato.neem.sidemenu.SidemenuActivity;

import java.util.ArrayList;

public class FragmentChapters extends Fragment {


    /**
     * Kept so that findViews can look up the RecyclerView after onCreateView inflates it.
     */
    private View rootView;
    /**
     * Display rows handed to the adapter, in the same order as unitList, so a row position indexes
     * both lists.
     */
    private ArrayList<Datumold> list;
    private RecyclerView recyclerView;
    private AdapterModules adapter;
    /**
     * The module whose chapters are shown; it stays null when no arguments were supplied.
     */
    private Datum data;
    private ArrayList<UnitList> unitList;

    public static FragmentChapters newInstance(Datum data) {
        FragmentChapters fragmentChapters = new FragmentChapters();
        Bundle args = new Bundle();
        // The same key is read back in onCreate, so the two must match.
        args.putSerializable("extra_param_result_key", data);
        fragmentChapters.setArguments(args);
        return fragmentChapters;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            data = (Datum) getArguments().getSerializable("extra_param_result_key");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared toolbar title each time this fragment returns to the front, for
        // example after Back from the topics screen.
        SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.chapters));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_module, container, false);
        findViews();

        // Both lists are recreated on every onCreateView, so a view rebuilt from the back stack
        // does not append duplicate rows.
        list = new ArrayList<>();
        unitList = new ArrayList<>();
        // Without a module no adapter is set and the list stays empty; setMyAdapter also reads
        // data, so it may only run inside this check.
        if (data != null) {
            unitList = DatabaseUtils.getChapterDetails(getActivity(), data.getId());
            setMyAdapter(unitList);
        }

        return rootView;
    }

    private void findViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Sets the adapter with the chapters and handles their clicks.
     */
    private void setMyAdapter(final ArrayList<UnitList> chapterList) {
        // Builds one display row per chapter in list order. For example, module id "3" with
        // chapter id "2" gives the row id "3.2".
        for (int i = 0; i < chapterList.size(); i++) {
            Datumold datum = new Datumold();
            datum.setId(data.getId() + "." + chapterList.get(i).getId());
            datum.setName(chapterList.get(i).getName());
            list.add(datum);
        }
        adapter = new AdapterModules(getActivity(), list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int position, int type) {
                // The title is switched before the transaction so that it shows "topics" at once;
                // FragmentTopics' own code is not relied on here.
                SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.topics));
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The position comes from the adapter, which is built from list, so it picks the
                // matching chapter in chapterList because both share indices.
                fragmentTransaction.replace(R.id.container, FragmentTopics.newInstance(chapterList.get(position)));
                fragmentTransaction.addToBackStack(FragmentChapters.class.getName());
                fragmentTransaction.commit();

            }
        });
    }

}
