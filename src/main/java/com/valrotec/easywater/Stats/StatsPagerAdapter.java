/*
 * Supplies the two statistics pages, day then month, with their titles. getCount fixes the pager
 * at two pages, so the default branches return a blank fragment and an empty title that the pager
 * does not request.
 */
package com.valrotec.easywater.Stats;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrotec.easywater.R;
import com.valrotec.easywater.Stats.Day.DayStatsFragment;
import com.valrotec.easywater.Stats.Month.MonthStatsFragment;

public class StatsPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    /**
     * The context is kept only to resolve the localized page titles.
     */
    StatsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position and
        // reuses it afterwards.
        switch (position) {
            case 0:
                return new DayStatsFragment();
            case 1:
                return new MonthStatsFragment();
            default:
                return new Fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.day_stats);
            case 1:
                return context.getString(R.string.month_stats);
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        // This count must match the cases handled in getItem and getPageTitle.
        return 2;
    }
}
