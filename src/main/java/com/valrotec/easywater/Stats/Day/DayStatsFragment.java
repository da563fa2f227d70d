/*
 * Shows one row per calendar day of water intake, newest first, and opens a day's detail when its
 * row is tapped. All WaterStatsElement records are read from Realm and their volumes are summed
 * per day, keyed by Date. Days with no records, from the earliest record up to today, are then
 * filled with zero rows. The map is sorted, reversed and handed to DayStatsAdapter. The Realm
 * instance is opened in onCreate and closed in onDestroy, so the query in onViewCreated runs while
 * it is open.
 */
package com.valrotec.easywater.Stats.Day;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrotec.easywater.App;
import com.valrotec.easywater.Model.WaterStatsElement;
import com.valrotec.easywater.R;
import com.valrotec.easywater.Stats.ExtendedDay.ExtendedDayFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DayStatsFragment extends Fragment {

    ListView listView;

    private Realm realm;

    DayStatsAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stats_day_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RealmResults<WaterStatsElement> results = realm.where(WaterStatsElement.class).findAll();
        Map<Date, DayStats> dayStatsMap = new HashMap<>();
        // One Calendar is reused for every record. set(year, month, day) keeps the time of day
        // from getInstance(), so records of the same day produce equal Date keys.
        Calendar calendar = Calendar.getInstance();

        if (results.size() > 0) {
            Date earliestDate = null;
            for (int i = 0; i < results.size(); i++) {
                WaterStatsElement element = results.get(i);
                int day = element.getDay();
                // Records store months from 1 to 12, while Calendar counts from 0, hence the -1
                // here and the +1 when filling DayStats.
                int month = element.getMonth() - 1;
                int year = element.getYear();

                calendar.set(year, month, day);
                Date date = calendar.getTime();
                if (!dayStatsMap.containsKey(date)) {
                    DayStats dayStats = new DayStats();

                    dayStats.setDay(day);
                    dayStats.setMonth(month + 1);
                    dayStats.setYear(year);
                    float volume = dayStats.getDayVolume();
                    // A new day starts at the DayStats default volume, and this record's computed
                    // volume is added to it.
                    volume += WaterStatsElement.calculateVolumeByDrink(element);
                    dayStats.setDayVolume(volume);
                    dayStatsMap.put((Date) date.clone(), dayStats);

                } else {
                    DayStats dayStats = dayStatsMap.get(date);
                    float volume = dayStats.getDayVolume();
                    volume += WaterStatsElement.calculateVolumeByDrink(element);
                    dayStats.setDayVolume(volume);
                }
                // The earliest key is kept so that the filling loop below knows where the run of
                // days begins.
                if (earliestDate == null || date.compareTo(earliestDate) < 0) {
                    earliestDate = date;
                }
            }

            // Fill the days without records between the earliest record and today
            Calendar calendarNow = Calendar.getInstance();
            Calendar calendarStart = Calendar.getInstance();
            // calendarStart takes its time-of-day from earliestDate, so the filler dates match the
            // keys built above.
            calendarStart.setTime(earliestDate);
            // The loop steps one day before each check and runs while the date is not after now,
            // so its last step lands one day past today. For example, with the earliest record
            // three days back it visits two days back, yesterday, today and tomorrow.
            while (calendarStart.compareTo(calendarNow) <= 0) {
                calendarStart.add(Calendar.DAY_OF_MONTH, 1);
                if (!dayStatsMap.containsKey(calendarStart.getTime())) {
                    DayStats dayStats = new DayStats();
                    dayStats.setDayVolume(0f);
                    dayStats.setDay(calendarStart.get(Calendar.DAY_OF_MONTH));
                    dayStats.setMonth(calendarStart.get(Calendar.MONTH) + 1);
                    dayStats.setYear(calendarStart.get(Calendar.YEAR));
                    dayStatsMap.put(calendarStart.getTime(), dayStats);
                }
            }
            // Drops the extra day past today added by the loop's last step.
            dayStatsMap.remove(calendarStart.getTime());


            // TreeMap orders the keys oldest first, and the reverse below puts today at the top of
            // the list.
            Map<Date, DayStats> dayStatsTreeMap = new TreeMap<>(dayStatsMap);
            List<DayStats> dayStatsList = new ArrayList<>();
            for (Map.Entry<Date, DayStats> dayStatsEntry : dayStatsTreeMap.entrySet()) {
                dayStatsList.add(dayStatsEntry.getValue());
            }

            Collections.reverse(dayStatsList);

            adapter = new DayStatsAdapter(getActivity(), dayStatsList);
        } else {
            // With no records, one zero row for today is shown instead of an empty list.
            DayStats dayStats = new DayStats();
            dayStats.setDayVolume(0f);
            Calendar now = Calendar.getInstance();
            dayStats.setDay(now.get(Calendar.DAY_OF_MONTH));
            dayStats.setMonth(now.get(Calendar.MONTH) + 1);
            dayStats.setYear(now.get(Calendar.YEAR));
            List<DayStats> dayStatsList = new ArrayList<>();
            dayStatsList.add(dayStats);

            adapter = new DayStatsAdapter(getActivity(), dayStatsList);
        }

        listView = view.findViewById(R.id.days_list_view);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the adapter's list order. The detail fragment is posted on the
                // app bus rather than committed here.
                DayStats dayStats = adapter.getDayStats(position);
                ExtendedDayFragment fragment = ExtendedDayFragment.newInstance(dayStats.getDay(), dayStats.getMonth(), dayStats.getYear());
                App.getBus().post(fragment);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
