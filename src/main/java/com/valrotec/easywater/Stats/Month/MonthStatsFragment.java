/*
 * Draws a line chart of daily drink totals for one month, for subscribers only; other users see a
 * prompt that opens SubscriptionsActivity. lastCalendar holds the month on screen, and the arrow
 * buttons step it, with AddMonth refusing to go past the current month. setMonth gets the per-day
 * totals from getMonthStatsList, converts units, builds one entry per calendar day and sets the
 * chart, the title and the empty state. The Realm opened in onCreate is closed in onDestroy.
 */
package com.valrotec.easywater.Stats.Month;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.valrotec.easywater.Constants;
import com.valrotec.easywater.Model.WaterStatsElement;
import com.valrotec.easywater.R;
import com.valrotec.easywater.Stats.Day.DayStats;
import com.valrotec.easywater.SubscriptionsActivity;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MonthStatsFragment extends Fragment
{
    private Realm realm;
    LineChart chartView;
    TextView monthTitleTextView;
    ImageView emptyImageView;
    TextView emptyTextView;
    /**
     * Holds the displayed month. It starts as the current time, and both step methods move it
     * after first setting it to day 1.
     */
    Calendar lastCalendar;

    public MonthStatsFragment()
    {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        realm = Realm.getDefaultInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.month_stats_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Views and buttons are bound only on this path, and it is the only path that reaches the
        // chart methods.
        if (sharedPref.getBoolean("is_subscription", false))
        {
            this.chartView = view.findViewById(R.id.chartView);
            this.monthTitleTextView = view.findViewById(R.id.month_title);
            this.emptyImageView = view.findViewById(R.id.imageViewEmpty);
            this.emptyTextView = view.findViewById(R.id.textViewEmpty);


            Calendar currentDate = Calendar.getInstance();
            setMonth(currentDate.get(Calendar.MONTH), currentDate.get(Calendar.YEAR));
            lastCalendar = currentDate;

            FloatingActionButton buttonSub = view.findViewById(R.id.sub_month);
            FloatingActionButton buttonAdd = view.findViewById(R.id.add_month);

            buttonSub.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    SubMonth();
                }
            });

            buttonAdd.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AddMonth();
                }
            });
        }
        else
        {
            LinearLayout freeVersionLayout = view.findViewById(R.id.free_version_layout);
            freeVersionLayout.setVisibility(View.VISIBLE);

            RelativeLayout graphicLayout = view.findViewById(R.id.graphic_layout);
            graphicLayout.setVisibility(View.GONE);

            RelativeLayout swapMonthLayout = view.findViewById(R.id.swap_month_layout);
            swapMonthLayout.setVisibility(View.GONE);

            Button button = view.findViewById(R.id.button_more);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private void AddMonth()
    {
        // Moving to day 1 first keeps the month step from overflowing. For example, the 31st plus
        // one month could otherwise skip a 30-day month.
        lastCalendar.set(Calendar.DAY_OF_MONTH, 1);
        Calendar currentDate = Calendar.getInstance();

        // When the current month is already shown, forward does nothing.
        if(currentDate.get(Calendar.MONTH) != lastCalendar.get(Calendar.MONTH) ||
                currentDate.get(Calendar.YEAR) != lastCalendar.get(Calendar.YEAR))
        {
            lastCalendar.add(Calendar.MONTH, 1);

            // The step is kept only if day 1 of the new month is not later than now; otherwise it
            // is undone.
            if(lastCalendar.compareTo(currentDate) <= 0)
            {
                // Clears the chart's child views before it is drawn for the other month.
                chartView.removeAllViews();
                setMonth(lastCalendar.get(Calendar.MONTH), lastCalendar.get(Calendar.YEAR));
            }
            else
            {
                lastCalendar.add(Calendar.MONTH, -1);
            }
        }
    }

    private void SubMonth()
    {
        lastCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Backward has no lower limit, and a month without records shows the empty state.
        lastCalendar.add(Calendar.MONTH, -1);

        chartView.removeAllViews();
        setMonth(lastCalendar.get(Calendar.MONTH), lastCalendar.get(Calendar.YEAR));
    }

    private void setMonth(int month, int year)
    {
        // month is zero-based here, as in Calendar, and getMonthStatsList adds one for the stored
        // records.
        List<DayStats> monthStatsList = getMonthStatsList(month, year);
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // For any unit other than "1", each day's total is scaled by 0.033814 and truncated before
        // charting.
        if (sharedPref.getString("unit", "").compareTo("1") != 0)
        {
            for(int i = 0; i < monthStatsList.size(); i++)
            {
                // Example: 1000 becomes 33 after scaling and truncation.
                monthStatsList.get(i).setDayVolume((int)(monthStatsList.get(i).getDayVolume() * Constants.MILLILITER_TO_OZ));
            }
        }


        // An empty list hides the chart and shows the empty image and text.
        if (monthStatsList.size() > 0)
        {
            int j;
            float y;

            List<Entry> entries = new ArrayList<Entry>();

            Calendar calendar = Calendar.getInstance();
            // Day 1 first, so a shorter month does not roll over into the next one.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            // Makes one entry per day from 1 to the month's actual length, for example 28 or 29
            // for February. A day with no matching DayStats gets y = 0.
            for(int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++)
            {
                y = 0;

                for(j = 0; j < monthStatsList.size(); j++) {
                    if (monthStatsList.get(j).getDay() == i) {
                        // The first DayStats for the day wins, and its volume is truncated to an
                        // int.
                        y = (int) monthStatsList.get(j).getDayVolume();
                        break;
                    }
                }

                entries.add(new Entry(i, y));
            }


            //Set data
            LineDataSet dataSet = new LineDataSet(entries, getString(R.string.volume));
            dataSet.setDrawFilled(true);
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            dataSet.setColor(Color.parseColor("#5b9ef1"));
            dataSet.setFillColor(Color.parseColor("#5b9ef1"));
            dataSet.setValueTextSize(10);
            dataSet.setDrawValues(false);

            dataSet.setValueFormatter(new IValueFormatter()
            {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
                {
                    return (int) value + "";
                }
            });

            List<String> labels = new ArrayList<String>();

            // Labels run from 0 to 31, so the label at index i is "i" and the x value of day i
            // prints as its own number.
            for(int i = 0; i <= 31; i++)
            {
                labels.add(i + "");
            }

            IndexAxisValueFormatter formatter = new IndexAxisValueFormatter(labels);
            chartView.getXAxis().setValueFormatter(formatter);


            //Set marker
            chartView.setMarker(new MonthMarkerView(getActivity(), R.layout.marker, month, year));

            //Description
            Description description = new Description();
            // An empty description keeps the chart's default description text from showing.
            description.setText("");
            chartView.setDescription(description);

            LineData lineData = new LineData(dataSet);
            chartView.setData(lineData);

            emptyImageView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
            chartView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyImageView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.VISIBLE);
            chartView.setVisibility(View.GONE);
        }

        // The month name lookup uses the zero-based index, which matches MonthElements.
        String title = MonthElements.getResourceStringByMonth(getActivity(), month) + " " + year;
        monthTitleTextView.setText(title);
    }

    private List<DayStats> getMonthStatsList(int month, int year)
    {
        // Stored records use a one-based month, so one is added to the Calendar index for the
        // query.
        RealmResults<WaterStatsElement> elements =
                realm.where(WaterStatsElement.class)
                        .equalTo("month", month + 1)
                        .equalTo("year", year)
                        .findAll();

        // Days are keyed by Date, so records can be grouped per day and later sorted by TreeMap.
        Map<Date, DayStats> dayStatsMap = new HashMap<>();
        List<DayStats> list = new ArrayList<>();
        Date earliestDate = null;
        Calendar calendar = Calendar.getInstance();

        if (elements.size() > 0)
        {
            for (int i = 0; i < elements.size(); i++)
            {
                WaterStatsElement element = elements.get(i);
                int dayOfMonth = element.getDay();

                // set(year, month, day) keeps the hour, minute, second and millisecond from
                // getInstance, so every key made in this loop shares one time of day.
                calendar.set(year, month, dayOfMonth);
                Date date = calendar.getTime();

                // The first record of a day creates its DayStats with that record's volume, and
                // later records on the same day add to it.
                if (!dayStatsMap.containsKey(date))
                {
                    DayStats dayStats = new DayStats();
                    dayStats.setDay(dayOfMonth);
                    dayStats.setMonth(month + 1);
                    dayStats.setYear(year);

                    dayStats.setDayVolume(dayStats.getDayVolume() + WaterStatsElement.calculateVolumeByDrink(element));

                    dayStatsMap.put((Date) date.clone(), dayStats);
                }
                else
                {
                    DayStats dayStats = dayStatsMap.get(date);
                    dayStats.setDayVolume(dayStats.getDayVolume() + WaterStatsElement.calculateVolumeByDrink(element));
                }

                if (earliestDate == null || date.compareTo(earliestDate) < 0)
                {
                    earliestDate = date;
                }
            }

            // toCalendar starts at the current moment and becomes the last day to fill.
            Calendar toCalendar = Calendar.getInstance();
            // Carries the records' time of day, so a filler date equals a record's key.
            Calendar fromCalendar = (Calendar) calendar.clone();

            // for a past month, fill up to its last day; for the current month, up to today
            if(toCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR) || toCalendar.get(Calendar.MONTH) != calendar.get(Calendar.MONTH))
            {
                // For a past month, the day is set to the target month's length before the month
                // and year are set. The fields resolve together, so viewing a 30-day month fills
                // days 1 to 30.
                toCalendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }

            toCalendar.set(Calendar.MONTH, month);
            toCalendar.set(Calendar.YEAR, year);

            // Filling starts at day 1 of the month, with the same time of day as the record keys.
            fromCalendar.set(Calendar.DATE, 1);
            fromCalendar.set(Calendar.MONTH, month);
            fromCalendar.set(Calendar.YEAR, year);

            while(fromCalendar.compareTo(toCalendar) <= 0)
            {
                // Only days without records get a zero-volume filler.
                if (!dayStatsMap.containsKey(fromCalendar.getTime()))
                {
                    DayStats dayStats = new DayStats();
                    dayStats.setDayVolume(0);
                    dayStats.setDay(fromCalendar.get(Calendar.DATE));
                    dayStats.setMonth(fromCalendar.get(Calendar.MONTH) + 1);
                    dayStats.setYear(fromCalendar.get(Calendar.YEAR));

                    dayStatsMap.put(fromCalendar.getTime(), dayStats);
                }

                fromCalendar.add(Calendar.DATE, 1);
            }

            // TreeMap orders the entries by Date, so the list runs from day 1 upward.
            dayStatsMap = new TreeMap<>(dayStatsMap);

            for (Map.Entry<Date, DayStats> entry : dayStatsMap.entrySet())
            {
                list.add(entry.getValue());
            }
        }
        // The list is empty when the month has no records, and setMonth then shows the empty
        // state.
        return list;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        realm.close();
    }
}
