/*
 * A fragment that only inflates the static about-us layout. It reads no arguments and holds no
 * state.
 */
package com.brarato.neem.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarato.neem.R;

public class FragmentAboutUs extends Fragment{

    /**
     * The arguments bundle stays empty, so the factory exists only for symmetry with the other
     * fragments.
     */
    public static FragmentAboutUs newInstance() {
        FragmentAboutUs fragmentAboutUs = new FragmentAboutUs();
        Bundle args = new Bundle();
        fragmentAboutUs.setArguments(args);
        return fragmentAboutUs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager, which
        // adds it to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);

        return rootView;
    }
}
