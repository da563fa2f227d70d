/*
 * Shows today's water intake against the daily goal and lets the user add or remove drinks.
 * setProgress queries Realm for entries whose day, month and year match the current date and sums
 * their volumes. It then writes a text label and a wave percentage in either litres or ounces,
 * chosen by the "unit" preference. It runs on resume, after the remove button deletes today's
 * latest entry, and whenever an AddWaterFragment event arrives on the App bus. The shared realm
 * field is opened in onCreateView and closed in onDestroyView, so every query runs between those
 * two calls.
 */
package com.valrotec.easywater.WaterProgress;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotec.easywater.AddWater.AddWaterFragment;
import com.valrotec.easywater.App;
import com.valrotec.easywater.CircleProgressView.WaveProgress;
import com.valrotec.easywater.Constants;
import com.valrotec.easywater.Model.WaterStatsElement;
import com.valrotec.easywater.R;
import com.valrotec.easywater.Tips.TipsFragment;
import com.squareup.otto.Subscribe;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class ProgressFragment extends Fragment {

    BottomSheetDialogFragment myBottomSheet;
    TextView textViewProgress;
    WaveProgress waveProgress;
    Realm realm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.water_fragment, container, false);

        // The sheet is built once per view and reused on every tap of the add button, opened with
        // the false argument to newInstance.
        myBottomSheet = AddWaterFragment.newInstance(false);
        FloatingActionButton fab = rootView.findViewById(R.id.addFab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBottomSheet.show(getActivity().getSupportFragmentManager(), myBottomSheet.getTag());
            }
        });

        textViewProgress = rootView.findViewById(R.id.textview_progress);
        waveProgress = rootView.findViewById(R.id.circleView);

        // Opened per view creation and closed in onDestroyView; every query in this fragment uses
        // this instance.
        realm = Realm.getDefaultInstance();

        FloatingActionButton removeFabButton = rootView.findViewById(R.id.removeFab);
        removeButtonSetup(removeFabButton);

        ImageView tipsButton = rootView.findViewById(R.id.tipsButton);
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsFragment fragment = new TipsFragment();
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                fragment.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        return rootView;
    }

    /**
     * Removing undoes only the most recent drink of today; entries from earlier days are never
     * touched.
     */
    private void removeButtonSetup(FloatingActionButton removeFabButton) {
        removeFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, so one is added; the query then matches stored
                // months as 1 to 12, the same way setProgress does.
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);

                RealmResults<WaterStatsElement> results = realm.where(WaterStatsElement.class)
                        .equalTo("day", day)
                        .equalTo("month", month)
                        .equalTo("year", year)
                        .findAll();

                if (results.size() > 0) {
                    // A single match needs no ordering and is deleted directly.
                    if (results.size() == 1) {
                        realm.beginTransaction();
                        results.get(0).deleteFromRealm();
                        realm.commitTransaction();
                    } else {
                        List<WaterStatsElement> list = new ArrayList<>(results);
                        WaterStatsElement[] array = new WaterStatsElement[list.size()];
                        list.toArray(array);

                        // Sorting is ascending by hour, then minute, then second, so the last
                        // array slot holds the latest entry; for 08:15:00 and 14:02:30 the
                        // 14:02:30 entry is deleted.
                        Arrays.sort(array, new Comparator<WaterStatsElement>() {
                            @Override
                            public int compare(WaterStatsElement element, WaterStatsElement t1) {
                                if (element.getHour() > t1.getHour()) {
                                    return 1;
                                } else if (element.getHour() < t1.getHour()) {
                                    return -1;
                                } else {
                                    if (element.getMinute() > t1.getMinute()) {
                                        return 1;
                                    } else if (element.getMinute() < t1.getMinute()) {
                                        return -1;
                                    } else {
                                        if (element.getSecond() >= t1.getSecond())
                                            return 1;
                                        else return -1;
                                    }
                                }
                            }
                        });

                        realm.beginTransaction();
                        array[array.length-1].deleteFromRealm();
                        realm.commitTransaction();
                    }
                    // The display is refreshed only when something was deleted; with no entries
                    // today the tap does nothing.
                    setProgress();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from resume to pause, so bus events posted while paused are
        // missed; the setProgress call that follows catches up on any change made in that time.
        App.getBus().register(ProgressFragment.this);
        setProgress();
    }

    private void setProgress() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        RealmResults<WaterStatsElement> result = realm.where(WaterStatsElement.class)
                .equalTo("day", day)
                .equalTo("month", month)
                .equalTo("year", year)
                .findAll();
        // Stays 0 when today has no entries, which gives a 0% wave.
        float progress = 0;

        for (int i = 0; i < result.size(); i++) {
            // Each entry adds whatever volume calculateVolumeByDrink returns for it, so the total
            // follows that method's per-drink conversion rather than a raw stored amount.
            progress += WaterStatsElement.calculateVolumeByDrink(result.get(i));
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String progressText;

        // Only the exact string "1" selects the litre display; a missing preference reads as ""
        // and falls through to the ounce branch.
        if (prefs.getString("unit","").compareTo("1") == 0) {
            // Without a stored goal, 100 is used as the goal.
            int volume = prefs.getInt("volume", 100);
            progressText = new DecimalFormat("##.##").format(progress / Constants.LITER) + getResources().getString(R.string.l)
                    + getResources().getString(R.string.of)
                    + (float) volume / Constants.LITER + getResources().getString(R.string.l);
            textViewProgress.setText(progressText);
            // The sum and the goal are divided directly, so both count in the same unit; 1500
            // against 2000 gives 75. The int cast truncates, so 99.9 shows as 99, and values over
            // 100 are passed through unchanged.
            waveProgress.setValue((int) (progress / (volume)* 100));
        } else {
            int volume = prefs.getInt("volume", 100);
            // Progress is scaled by 0.033814 and compared with volume as stored, e.g. 1000 becomes
            // 33.81 and against 64 gives a wave value of 52.
            progressText = new DecimalFormat("##.##").format((float) (progress * Constants.MILLILITER_TO_OZ)) + getResources().getString(R.string.oz)
                    + getResources().getString(R.string.of)
                    + volume + getResources().getString(R.string.oz);
            textViewProgress.setText(progressText);
            waveProgress.setValue((int) ((float) (progress * Constants.MILLILITER_TO_OZ) / volume * 100));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getBus().unregister(ProgressFragment.this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing here pairs with getDefaultInstance in onCreateView; any query after this point
        // would fail, so setProgress must not run once the view is destroyed.
        realm.close();
    }

    @Subscribe
    public void close(AddWaterFragment addWaterFragment) {
        setProgress();
    }


}
