/*
 * A bottom sheet dialog that holds a two-tab pager for adding a drink to a past date. It keeps the
 * drink type and date from its arguments and passes them to VolumePastFragmentAdapter. That
 * adapter creates the preset-list page and the free-entry page. The tab strip is bound to the
 * pager and then given white text, a white indicator and a light primary colour for the selected
 * tab.
 */
package com.valrotec.easywater.VolumePast;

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

public class VolumePastFragment extends BottomSheetDialogFragment {

    /**
     * The key here is "type", unlike the "drink_type" key in the page fragments; each fragment
     * reads only its own bundle.
     */
    public static final String TYPE = "type";
    public static final String DAY = "day";
    public static final String MONTH = "month";
    public static final String YEAR = "year";

    private int type;
    private int day;
    private int month;
    private int year;

    /**
     * Use this factory: onCreate reads getArguments() without a null check.
     */
    public static VolumePastFragment newInstance(int type, int day, int month, int year) {
        VolumePastFragment volumeFragment = new VolumePastFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(TYPE, type);
        arguments.putInt(DAY, day);
        arguments.putInt(MONTH, month);
        arguments.putInt(YEAR, year);

        volumeFragment.setArguments(arguments);

        return volumeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt(TYPE);
        day = getArguments().getInt(DAY);
        month = getArguments().getInt(MONTH);
        year = getArguments().getInt(YEAR);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.volume_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        pager = view.findViewById(R.id.general_pager);
        materialTabs = view.findViewById(R.id.material_tabs);

        // The child fragment manager keeps the page fragments nested inside this dialog's
        // lifecycle.
        pagerAdapter =
                new VolumePastFragmentAdapter(
                        getChildFragmentManager(),
                        getActivity(),
                        type,
                        day,
                        month,
                        year);
        pager.setAdapter(pagerAdapter);

        // Bound after the pager has its adapter, so the tab labels come from the adapter's
        // getPageTitle.
        materialTabs.setViewPager(pager);
        materialTabs.setTextColorResource(R.color.white);
        materialTabs.setIndicatorColorResource(R.color.white);
        materialTabs.setTextColorSelectedResource(R.color.colorPrimaryLight);
    }

    /**
     * Assigned in onViewCreated and unset before it runs.
     */
    ViewPager pager;
    PagerAdapter pagerAdapter;
    MaterialTabs materialTabs;
}
