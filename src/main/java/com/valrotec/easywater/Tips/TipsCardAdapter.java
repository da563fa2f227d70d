/*
 * Lets callers read a pager's card views by position, its card count and its base elevation.
 */
package com.valrotec.easywater.Tips;

import android.support.v7.widget.CardView;

public interface TipsCardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
