/*
 * Hosts the statistics screen: a ViewPager with StatsPagerAdapter's day and month pages and a
 * MaterialTabs strip bound to it. The adapter uses the child fragment manager, so the pages belong
 * to this fragment rather than the activity.
 */
package com.valrotec.easywater.Stats;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrotec.easywater.R;

import io.karim.MaterialTabs;

public class StatsFragment extends Fragment {

    ViewPager pager;
    MaterialTabs materialTabs;
    PagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stats_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.stats_pager);
        materialTabs = view.findViewById(R.id.material_tabs);
        // The child manager makes the page fragments follow this fragment's lifecycle; the
        // activity serves only to look up title strings.
        pagerAdapter = new StatsPagerAdapter(getChildFragmentManager(), getActivity());
        pager.setAdapter(pagerAdapter);
        // The pager already has its adapter at this point, so the tabs are bound to a pager whose
        // pages exist.
        materialTabs.setViewPager(pager);
        materialTabs.setTextColorResource(R.color.white);
        materialTabs.setIndicatorColorResource(R.color.white);
        materialTabs.setTextColorSelectedResource(R.color.colorPrimaryLight);
    }

}
