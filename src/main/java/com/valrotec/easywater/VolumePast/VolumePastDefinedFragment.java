/*
 * Shows a single-choice list of preset drink volumes and, when one is tapped, saves it as a
 * WaterStatsElement for the drink type and past date given in the arguments. The list holds the
 * user's VolumeElement records for the current unit when the "is_subscription" flag is set and at
 * least one record exists. Otherwise it holds the volumes_ml or volumes_oz string array. Each
 * entry ends with the unit suffix. onCreate reads the arguments and opens Realm, which onDestroy
 * closes. onViewCreated builds the adapter, sorts it by its leading digits and then binds the
 * list. After each save an AddWaterFragment is posted on the app bus.
 */
package com.valrotec.easywater.VolumePast;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotec.easywater.AddWater.AddWaterFragment;
import com.valrotec.easywater.App;
import com.valrotec.easywater.Constants;
import com.valrotec.easywater.Model.VolumeElement;
import com.valrotec.easywater.Model.WaterStatsElement;
import com.valrotec.easywater.R;
import com.valrotec.easywater.WaterElements;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VolumePastDefinedFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate; TYPE is "drink_type" here,
     * while VolumePastFragment uses "type" for its own bundle.
     */
    public static final String TYPE = "drink_type";
    public static final String DAY = "day";
    public static final String MONTH = "month";
    public static final String YEAR = "year";

    private int type;
    /**
     * Opened in onCreate and closed in onDestroy; setupAdapter's query and the click handler's
     * writes both depend on it being open.
     */
    private Realm realm;

    /**
     * Date the entry is recorded for, copied unchanged into every saved element.
     */
    private int day;
    private int month;
    private int year;
    /**
     * Built by setupAdapter; sortAdapter and the click handler read it, so setupAdapter must run
     * before either.
     */
    ArrayAdapter<String> adapter;


    /**
     * Use this factory: onCreate calls getArguments() without a null check.
     */
    public static VolumePastDefinedFragment newInstance(int type, int day, int month, int year) {
        VolumePastDefinedFragment volumePastDefinedFragment = new VolumePastDefinedFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(TYPE, type);
        arguments.putInt(DAY, day);
        arguments.putInt(MONTH, month);
        arguments.putInt(YEAR, year);

        volumePastDefinedFragment.setArguments(arguments);

        return volumePastDefinedFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 for any key missing from the bundle.
        type = getArguments().getInt(TYPE);
        day = getArguments().getInt(DAY);
        month = getArguments().getInt(MONTH);
        year = getArguments().getInt(YEAR);

        realm = Realm.getDefaultInstance();
        // setupAdapter appends the suffix to a copy, so these lists stay bare if the view is
        // created again.
        mlList = Arrays.asList(getResources().getStringArray(R.array.volumes_ml));
        ozList = Arrays.asList(getResources().getStringArray(R.array.volumes_oz));
    }

    List<String> mlList;
    List<String> ozList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.volume_defined_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        ListView listView = view.findViewById(R.id.volume_list);

        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(getContext());

        String suffix;

        boolean isMlChosen = false;
        // With the default "1", an unset preference counts as millilitres; every other value means
        // ounces.
        if (preferences.getString("unit", "1").compareTo("1") == 0) {
            suffix = getResources().getString(R.string.ml);
            isMlChosen = true;
        } else {
            suffix = getResources().getString(R.string.oz);
        }

        boolean hasSubscription = preferences.getBoolean("is_subscription", false);

        // The order is fixed: the adapter must exist before it is sorted, and it must be sorted
        // before the list binds it.
        setupAdapter(isMlChosen, suffix, hasSubscription);

        sortAdapter();

        setupListView(view, listView);
    }


    private void setupAdapter(boolean isMlChosen, String suffix, boolean hasSubscription) {
        List<String> listOfVolumes;
        if (isMlChosen) {
            listOfVolumes = new ArrayList<>(mlList);
        } else {
            listOfVolumes = new ArrayList<>(ozList);
        }

        // VolumeElement rows store their unit as the string "1" (millilitres) or "2" (ounces), so
        // only volumes in the current unit are listed.
        String unitType = "2";
        if (isMlChosen) {
            unitType = "1";
        }
        RealmResults<VolumeElement> realmResults = realm
                .where(VolumeElement.class)
                .equalTo("unit", unitType)
                .findAll();

        // Both conditions must hold; a subscriber with no saved volumes, or saved volumes without
        // the flag, gets the presets.
        if (realmResults.size() > 0 && hasSubscription) {
            List<String> userList = new ArrayList<>();
            for (int i = 0; i < realmResults.size(); i++) {
                userList.add(realmResults.get(i).getVolume() + suffix);
            }
            adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_list_item_single_choice, userList);
        } else {
            // The suffix is written into a copy of mlList or ozList, so its entries read like
            // "250ml".
            for (int i = 0; i < listOfVolumes.size(); i++) {
                listOfVolumes.set(i, listOfVolumes.get(i) + suffix);
            }

            adapter = new ArrayAdapter<>
                    (getActivity(), android.R.layout.simple_list_item_single_choice, listOfVolumes);
        }
    }


    /**
     * Sorts numerically by leading digits, so "50ml" comes before "250ml" where string order would
     * not; an entry without leading digits yields "" and parseInt throws on it.
     */
    private void sortAdapter() {
        adapter.sort(new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return Integer.compare(Integer.parseInt(getNumberString(s)), Integer.parseInt(getNumberString(t1)));
            }
        });
    }

    private void setupListView(View view, ListView listView) {
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelection(0);
        // The choice mode is set before the adapter is attached.
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The stored number comes from the label's leading digits, e.g. "250ml" gives
                // "250".
                String text = adapter.getItem(i);
                String value = getNumberString(text);

                // createObject and every setter below must run inside this transaction;
                // commitTransaction writes them together.
                realm.beginTransaction();

                WaterStatsElement element = realm.createObject(WaterStatsElement.class);
                element.setDrinkType(type);

                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(getContext());


                // Millilitre values are stored as they are. Ounce values are multiplied by 29.574,
                // so 8 is stored as 236.592.
                if (preferences.getString("unit", "1").compareTo("1") == 0) {
                    element.setVolume(Float.parseFloat(value));
                } else {
                    // value holds only digits, so parseInt fails only if it is empty or too large
                    // for an int.
                    int vol = Integer.parseInt(value);
                    element.setVolume((float) (vol * Constants.OZ_TO_MILLILITER));
                }

                element.setDay(day);
                element.setMonth(month);
                element.setYear(year);
                // Past entries get the fixed time 23:59:00 on the chosen day.
                element.setHour(23);
                element.setMinute(59);
                element.setSecond(0);

                realm.commitTransaction();

                // Posted only after the commit, so any subscriber that reads Realm sees the new
                // element.
                App.getBus().post(new AddWaterFragment());
            }
        });
        // The header reads the selected_drink text followed by the drink's name from
        // WaterElements.
        TextView textView = view.findViewById(R.id.type);
        String selectedDrink = getContext().getResources().getString(R.string.selected_drink);
        textView.setText(selectedDrink + WaterElements.getResourceStringByDrink(getContext(), type));
    }

    /**
     * Collects characters from the start until the first non-digit: "250ml" gives "250", "8.5oz"
     * gives "8", and "ml250" gives "".
     */
    @NonNull
    private String getNumberString(String text) {
        String value = "";
        for (int j = 0; j < text.length(); j++) {
            if (Character.isDigit(text.charAt(j))) {
                value += text.charAt(j);
            } else break;
        }
        return value;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the instance opened in onCreate.
        realm.close();
    }
}
