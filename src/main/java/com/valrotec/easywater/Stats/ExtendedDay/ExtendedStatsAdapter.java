/*
 * Adapter that turns each ExtendedStatsItem into a row with a drink icon, a "name - volume unit"
 * line and an H:MM time. Inflated rows are reused through a ViewHolder kept in the view tag.
 * Volumes follow the "unit" preference with the same rule as the fragment's progress bar.
 */
package com.valrotec.easywater.Stats.ExtendedDay;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotec.easywater.Constants;
import com.valrotec.easywater.R;
import com.valrotec.easywater.WaterElements;

import java.util.List;

public class ExtendedStatsAdapter extends ArrayAdapter<ExtendedStatsItem>
{
    private List<ExtendedStatsItem> extendedStatsItems;
    private LayoutInflater inflater;

    /**
     * The list is handed to ArrayAdapter itself, so removals made by the fragment appear after
     * notifyDataSetChanged. The resource id is 0 because getView inflates its own layout.
     */
    ExtendedStatsAdapter(Context context, List<ExtendedStatsItem> extendedStatsItems)
    {
        super(context, 0, extendedStatsItems);
        this.extendedStatsItems = extendedStatsItems;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        // Inflates only when no recycled view is offered. The holder is stored as the tag, so
        // later reuse skips the findViewById calls.
        if (view == null)
        {
            view = inflater.inflate(R.layout.extended_day_stats, parent, false);
            view.setTag(new ViewHolder(view));
        }

        ExtendedStatsItem extendedDayStatsItem = getExtendedDayStatsItem(position);

        ExtendedStatsAdapter.ViewHolder holder = (ExtendedStatsAdapter.ViewHolder) view.getTag();
        holder.prepare(extendedDayStatsItem);

        return view;
    }

    private ExtendedStatsItem getExtendedDayStatsItem(int position)
    {
        return getItem(position);
    }

    public class ViewHolder
    {
        TextView description;
        TextView time;
        ImageView drink;

        ViewHolder(View view)
        {
            description = view.findViewById(R.id.stats_description);
            time = view.findViewById(R.id.stats_time);
            drink = view.findViewById(R.id.drink_image);
        }

        void prepare(ExtendedStatsItem item)
        {
            drink.setImageResource(WaterElements.getResourceIdByDrink(getContext(), item.getType()));

            String drinkName = WaterElements.getResourceStringByDrink(getContext(), item.getType());
            String text;

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Uses the same unit rule as the progress bar. Unit "1" shows the stored volume with
            // the ml suffix; otherwise it is scaled by 0.033814, truncated, and shown with oz.
            if (sharedPref.getString("unit", "").compareTo("1") == 0)
            {
                // The int cast drops any fraction of the stored volume.
                text = drinkName + " - " + (int)item.getVolume();
                text += getContext().getResources().getString(R.string.ml);
            }
            else
            {
                text = drinkName + " - " + (int)(item.getVolume() * Constants.MILLILITER_TO_OZ);
                text += getContext().getResources().getString(R.string.oz);
            }

            description.setText(text);

            // The hour is not padded and the minute is padded to two digits. For example, 9 and 5
            // give "9:05", and 14 and 30 give "14:30".
            String sHour = item.getHour() + "";
            String sMinute = item.getMinute() + "";

            String timeText = sHour;
            timeText += ":";

            if (sMinute.length() < 2)
            {
                timeText += "0";
            }

            timeText += sMinute;

            time.setText(timeText);
        }
    }
}
