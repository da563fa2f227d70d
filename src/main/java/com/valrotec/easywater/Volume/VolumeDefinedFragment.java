/*
 * Shows a single-choice list of preset drink volumes and saves the tapped one to Realm as a
 * WaterStatsElement stamped with the current date and time. onCreate reads the drink type and
 * opens the Realm that onDestroy closes. onViewCreated fills the adapter from either the resource
 * arrays or the user's saved VolumeElement rows, sorts it by its leading number, and attaches the
 * click handler. A "unit" preference of "1" means millilitres; any other value means ounces.
 */
package com.valrotec.easywater.Volume;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotec.easywater.AddWater.AddWaterFragment;
import com.valrotec.easywater.App;
import com.valrotec.easywater.Constants;
import com.valrotec.easywater.Events.InterstitialAdEvent;
import com.valrotec.easywater.Model.VolumeElement;
import com.valrotec.easywater.Model.WaterStatsElement;
import com.valrotec.easywater.R;
import com.valrotec.easywater.WaterElements;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class VolumeDefinedFragment extends Fragment
{
    public static final String TYPE = "drink_type";

    private int type;

    /**
     * Shared by setupAdapter, sortAdapter and the click handler, which reads back the displayed
     * string to recover the volume.
     */
    ArrayAdapter<String> adapter;
    List<String> mlList;
    List<String> ozList;

    /**
     * Opened in onCreate and closed in onDestroy; both the query in setupAdapter and the write
     * transaction on click go through it.
     */
    private Realm realm;

    public static VolumeDefinedFragment newInstance(final int type) {
        final VolumeDefinedFragment volumeDefinedFragment = new VolumeDefinedFragment();
        final Bundle args = new Bundle();
        args.putInt(TYPE, type);
        volumeDefinedFragment.setArguments(args);

        return volumeDefinedFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The type comes from the bundle set by newInstance, so the fragment has to be created
        // through that factory.
        type = getArguments().getInt(TYPE);
        realm = Realm.getDefaultInstance();

        // Loaded from resources each time onCreate runs; setupAdapter adds the unit to a copy.
        mlList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.volumes_ml)));
        ozList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.volumes_oz)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.volume_defined_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        final ListView volumeListView = view.findViewById(R.id.volume_list);

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing preference defaults to "1", so the list starts in millilitres until the user
        // chooses ounces.
        final boolean isMl = (sharedPreferences.getString("unit", "1").compareTo("1") == 0);
        final boolean isSubscribed = sharedPreferences.getBoolean("is_subscription", false);

        setupAdapter(isMl,
                (isMl ? getResources().getString(R.string.ml) : getResources().getString(R.string.oz)),
                isSubscribed);
        // Sorting has to follow setupAdapter because the comparator parses the numbers from the
        // finished, suffixed strings.
        sortAdapter();

        setupListView(volumeListView);

        TextView textView = view.findViewById(R.id.type);
        textView.setText(getContext().getResources().getString(R.string.selected_drink) + WaterElements.getResourceStringByDrink(getContext(), type));
    }

    private void setupAdapter(boolean isMl, String suffix, boolean isSubscribed) {
        // Copying keeps mlList and ozList without suffixes, so a recreated view does not append
        // the unit a second time.
        final List<String> stringList = new ArrayList<>(isMl ? mlList : ozList);
        // "1" and "2" match the unit codes stored on VolumeElement rows, so the query returns only
        // volumes for the active unit.
        final String unit = (isMl ? "1" : "2");
        final RealmResults<VolumeElement> volumeElements = realm.where(VolumeElement.class)
                .equalTo("unit", unit)
                .findAll();

        // Saved custom volumes replace the preset list only for subscribers who have at least one
        // saved volume in the current unit; everyone else sees the presets.
        if (volumeElements.size() > 0 && isSubscribed) {
            List<String> volumeElementList = new ArrayList<>();
            for (int i = 0; i < volumeElements.size(); ++i) {
                volumeElementList.add(volumeElements.get(i).getVolume() + suffix);
            }
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, volumeElementList);
        } else {
            // The unit suffix is appended to the copied entries, so "250" becomes "250" followed
            // by the ml string.
            for (int i = 0; i < stringList.size(); ++i) {
                stringList.set(i, stringList.get(i) + suffix);
            }
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, stringList);
        }
    }

    private void sortAdapter() {
        adapter.sort(new Comparator<String>()
        {
            @Override
            public int compare(String s1, String s2)
            {
                // Compares by the leading integer, so "50 ml" sorts before "250 ml", whereas plain
                // text order would put "250" first.
                Integer firstNumber = Integer.parseInt(getNumberString(s1));
                Integer secondNumber = Integer.parseInt(getNumberString(s2));
                return firstNumber.compareTo(secondNumber);
            }
        });
    }

    private void setupListView(ListView volumeListView) {
        volumeListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        volumeListView.setSelection(0);

        volumeListView.setAdapter(adapter);
        volumeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The item carries its unit suffix, so only its leading digits are kept for
                // storage.
                final String clickedString = adapter.getItem(i);
                final String numberString = getNumberString(clickedString);

                // The object is created and filled inside one transaction, and the commit further
                // down makes it visible to other readers.
                realm.beginTransaction();
                final WaterStatsElement waterStatsElement = realm.createObject(WaterStatsElement.class);
                waterStatsElement.setDrinkType(type);

                // The unit is read again at click time instead of reusing the value the list was
                // built with.
                boolean isMl = (PreferenceManager.getDefaultSharedPreferences(getContext()).getString("unit", "1").compareTo("1") == 0);

                if (isMl) {
                    waterStatsElement.setVolume(Float.parseFloat(numberString));
                } else {
                    // In oz mode the number is multiplied before storing. For example, 8 is stored
                    // as 8 × 29.574 = 236.592 ml.
                    waterStatsElement.setVolume((float)(Integer.parseInt(numberString) * Constants.OZ_TO_MILLILITER));
                }

                Calendar cal = Calendar.getInstance();
                waterStatsElement.setDay(cal.get(Calendar.DAY_OF_MONTH));
                // Calendar months run from 0 to 11, so one is added to store 1 to 12.
                waterStatsElement.setMonth(cal.get(Calendar.MONTH) + 1);
                waterStatsElement.setYear(cal.get(Calendar.YEAR));
                waterStatsElement.setHour(cal.get(Calendar.HOUR_OF_DAY));
                waterStatsElement.setMinute(cal.get(Calendar.MINUTE));
                waterStatsElement.setSecond(cal.get(Calendar.SECOND));
                realm.commitTransaction();

                // After saving, an AddWaterFragment instance and then an InterstitialAdEvent are
                // posted on the application bus.
                App.getBus().post(AddWaterFragment.newInstance(false));
                App.getBus().post(new InterstitialAdEvent());
            }
        });
    }

    @NonNull
    private String getNumberString(String s) {
        int i = 0;
        String digits = "";
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            digits += String.valueOf(s.charAt(i));
            i++;
        }
        return digits;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the Realm opened in onCreate, after which the click handler must not run.
        realm.close();
    }
}
