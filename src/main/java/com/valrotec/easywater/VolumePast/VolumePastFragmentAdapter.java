/*
 * Supplies the two pages of the past-volume pager: position 0 is the preset-list fragment and
 * position 1 is the free-entry fragment. Both receive the same drink type and date through their
 * newInstance factories. Tab titles come from string resources through the stored context.
 */
package com.valrotec.easywater.VolumePast;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrotec.easywater.R;

public class VolumePastFragmentAdapter extends FragmentPagerAdapter {
    /**
     * getCount returns this value, so only positions 0 and 1 are paged.
     */
    private static final int COUNT = 2;
    /**
     * Used only to resolve tab titles.
     */
    private Context context;

    private int type;
    private int day;
    private int month;
    private int year;

    public VolumePastFragmentAdapter(FragmentManager fm, Context context, int type, int day, int month, int year) {
        super(fm);
        this.context = context;

        this.type = type;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, and
     * reuses the fragment after that.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return VolumePastDefinedFragment.newInstance(type, day, month, year);
            }
            case 1: {
                return VolumePastUndefinedFragment.newInstance(type, day, month, year);
            }
            // An empty Fragment is the fallback for any position outside 0 and 1.
            default: {
                return new Fragment();
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: {
                return context.getString(R.string.choose_volume);
            }
            case 1: {
                return context.getString(R.string.specify_volume);
            }
            default: {
                // An empty title is the fallback for any position outside 0 and 1.
                return "";
            }
        }
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
