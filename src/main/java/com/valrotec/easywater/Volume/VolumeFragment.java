/*
 * Bottom-sheet dialog that hosts two drink-volume pages in a ViewPager with tabs above it. The
 * drink type is read from the arguments in onCreate and passed to VolumeFragmentAdapter in
 * onViewCreated, which hands it to each page. The child fragment manager is used so the pages
 * belong to this dialog rather than to the activity.
 */
package com.valrotec.easywater.Volume;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrotec.easywater.R;

import io.karim.MaterialTabs;

public class VolumeFragment extends BottomSheetDialogFragment
{
    public static final String TYPE = "type";

    private int type;

    ViewPager pager;
    PagerAdapter pagerAdapter;
    MaterialTabs materialTabs;

    public static VolumeFragment newInstance(int type) {
        final VolumeFragment volumeFragment = new VolumeFragment();
        final Bundle args = new Bundle();
        args.putInt(TYPE, type);
        volumeFragment.setArguments(args);

        return volumeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The bundle comes from newInstance, so the dialog must be created through that factory.
        type = getArguments().getInt(TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.volume_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        pager = view.findViewById(R.id.general_pager);
        materialTabs = view.findViewById(R.id.material_tabs);
        pagerAdapter = new VolumeFragmentAdapter(getChildFragmentManager(), getActivity(), type);
        pager.setAdapter(pagerAdapter);
        // The tabs take their titles and count from the pager's adapter, so the adapter has to be
        // set first.
        materialTabs.setViewPager(pager);

        materialTabs.setTextColorResource(R.color.white);
        materialTabs.setIndicatorColorResource(R.color.white);
        materialTabs.setTextColorSelectedResource(R.color.colorPrimaryLight);
    }

}
