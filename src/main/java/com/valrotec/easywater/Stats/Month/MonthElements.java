/*
 * Maps a zero-based month index, from 0 for January to 11 for December, to its localized name
 * through string resources.
 */
package com.valrotec.easywater.Stats.Month;

import android.content.Context;

import com.valrotec.easywater.R;

import java.util.HashMap;

public class MonthElements
{
    private static HashMap<Integer, Integer> idToTitleMap = new HashMap<>();

    static
    {
        idToTitleMap.put(0, R.string.january);
        idToTitleMap.put(1, R.string.february);
        idToTitleMap.put(2, R.string.march);
        idToTitleMap.put(3, R.string.april);
        idToTitleMap.put(4, R.string.may);
        idToTitleMap.put(5, R.string.june);
        idToTitleMap.put(6, R.string.july);
        idToTitleMap.put(7, R.string.august);
        idToTitleMap.put(8, R.string.september);
        idToTitleMap.put(9, R.string.october);
        idToTitleMap.put(10, R.string.november);
        idToTitleMap.put(11, R.string.december);
    }

    public static String getResourceStringByMonth(Context context, int id)
    {
        // Any id outside 0 to 11 returns null from the map, and unboxing that null throws a
        // NullPointerException.
        int resId = idToTitleMap.get(id);
        return context.getResources().getString(resId);
    }
}
