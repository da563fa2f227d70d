/*
 * Chart marker shown over a highlighted point of the month line chart. Its text is "volume unit -
 * DD.MM.YY", taken from the entry's y and x values and the month and year given at construction.
 * refreshContent rebuilds the text on every redraw, and getOffset places the marker centered above
 * the point.
 */
package com.valrotec.easywater.Stats.Month;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.valrotec.easywater.R;

public class MonthMarkerView extends MarkerView
{
    /**
     * Field initializers run after the super constructor has inflated the layout, so tvContent is
     * found at this point.
     */
    private TextView tvContent = findViewById(R.id.tvContent);

    private MPPointF mOffset;
    private int month, year;

    /**
     * month is zero-based, as in Calendar.MONTH, so one is added to it when it is printed.
     */
    public MonthMarkerView(Context context, int layoutResource, int month, int year)
    {
        super(context, layoutResource);
        this.month = month;
        this.year = year;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight)
    {
        String text;

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String appendix;
        if (sharedPref.getString("unit", "").compareTo("1") == 0)
        {
            appendix = getContext().getString(R.string.ml);
        }
        else
        {
            appendix = getContext().getString(R.string.oz);
        }

        // x is the day of the month and is zero-padded to two digits. For example, day 5 with
        // month index 2 prints "05.03".
        String day = ((int)e.getX()) + "";
        if(day.length() == 1){ day = "0" + day; }

        String month = (this.month + 1) + "";
        if(month.length() == 1){ month = "0" + month; }

        String year = this.year + "";
        // Keeps only the digits from the third character on, so a four-digit year prints as its
        // last two digits.
        year = year.substring(2);

        // The volume is truncated to an int before the unit suffix is appended.
        text = (int)e.getY() + appendix + " - " + day + "." + month + "." + year;
        tvContent.setText(text);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset()
    {

        // The offset is computed once from the marker's size at its first call and reused after
        // that.
        if(mOffset == null) {
            // center the marker horizontally above the point
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }
}
