/*
 * Supplies the two pages of the volume bottom sheet: the preset list at position 0 and free entry
 * at position 1, both given the same drink type. Their tab titles come from string resources.
 */
package com.valrotec.easywater.Volume;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrotec.easywater.R;

public class VolumeFragmentAdapter extends FragmentPagerAdapter
{
    /**
     * Must match the switch cases in getItem and getPageTitle; any other position gets an empty
     * Fragment or an empty title.
     */
    public static final int COUNT = 2;
    Context context;
    int type;

    public VolumeFragmentAdapter(FragmentManager fm, Context context, int type)
    {
        super(fm);
        this.context = context;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position)
    {
        switch (position) {
            case 0:
                return VolumeDefinedFragment.newInstance(type);
            case 1:
                return VolumeUndefinedFragment.newInstance(type);
        }
        return new Fragment();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        switch (position) {
            case 0:
                return context.getString(R.string.choose_volume);
            case 1:
                return context.getString(R.string.specify_volume);
        }

        return "";
    }

    @Override
    public int getCount()
    {
        return COUNT;
    }
}
