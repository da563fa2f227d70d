/*
 * Turns each DayStats into a list row showing the date, the percent of the daily target and the
 * drunk volume, with a background bar drawn by PercentDrawable. Row views are reused, and a
 * ViewHolder stored in each view's tag caches its child views. The target volume and unit are read
 * from the default shared preferences on every bind, so the rows follow setting changes.
 */
package com.valrotec.easywater.Stats.Day;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotec.easywater.Constants;
import com.valrotec.easywater.R;

import java.util.List;

public class DayStatsAdapter extends ArrayAdapter<DayStats> {

    private LayoutInflater inflater;
    private List<DayStats> dayStats;

    public DayStatsAdapter(Context context, List<DayStats> days) {
        // Resource id 0 is passed because getView inflates R.layout.day_stats itself and never
        // uses ArrayAdapter's default view.
        super(context, 0, days);
        this.dayStats = days;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and tagged; a recycled row keeps its holder and is just
        // filled again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.day_stats, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        DayStats days = getDayStats(position);
        ((ViewHolder) convertView.getTag()).prepare(days);
        return convertView;
    }

    /**
     * Package-private accessor that DayStatsFragment's click listener uses to map a tapped
     * position back to its day.
     */
    DayStats getDayStats(int position) {
        return getItem(position);
    }

    public class ViewHolder {

        View itemView;

        TextView day;
        TextView volume;
        ImageView extendedImage;

        public ViewHolder(View itemView) {
            day = itemView.findViewById(R.id.day_text_view);
            volume = itemView.findViewById(R.id.day_volume_text_view);
            extendedImage = itemView.findViewById(R.id.day_extend_image);

            this.itemView = itemView;
        }

        public void prepare(DayStats days) {
            String dateString;
            // Day and month are zero-padded to two digits, so day 5 and month 3 give "05.03."
            // followed by the year.
            if (days.getDay() < 10) {
                dateString = "0" + days.getDay();
            } else {
                dateString = days.getDay() + "";
            }
            dateString += ".";
            if (days.getMonth() < 10) {
                dateString += "0" + days.getMonth();
            } else {
                dateString += days.getMonth() + "";
            }
            dateString += "." + days.getYear();
            day.setText(dateString);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The target defaults to 100 when unset, and the percent is truncated: 750 of a 2000
            // target gives 0.375 * 100 = 37.
            int stdVolume = prefs.getInt("volume", 100);
            String volumeString;
            int percent;
            // A unit of "1" shows ml. Any other value, including unset, converts with 0.033814 and
            // shows oz. For example, 1000 becomes (int) 33.81 = 33 oz, and the percent is taken
            // from that converted value.
            if (prefs.getString("unit", "").compareTo("1") == 0) {
                int dayVolume = (int) days.getDayVolume();
                percent = (int) (((float) dayVolume) / stdVolume * 100);
                volumeString = percent + "% - " + dayVolume + " " + getContext().getResources().getString(R.string.ml);
            } else {
                int dayVolume = (int) (days.getDayVolume() * Constants.MILLILITER_TO_OZ);
                percent = (int) (((float) dayVolume) / stdVolume * 100);
                volumeString = percent + "% - " + dayVolume + " " + getContext().getResources().getString(R.string.oz);
            }
            volume.setText(volumeString);

            itemView.setBackground(new PercentDrawable(getContext(), percent));

            // At 50 percent or more the fill covers at least half the row, so the text turns
            // white; below that it is black at alpha 128.
            if (percent >= 50) {
                day.setTextColor(Color.WHITE);
                volume.setTextColor(Color.WHITE);
                extendedImage.setColorFilter(Color.WHITE);
            } else {
                int color = Color.argb(128, 0, 0, 0);
                day.setTextColor(color);
                volume.setTextColor(color);
                extendedImage.setColorFilter(color);
            }

        }

    }
}
