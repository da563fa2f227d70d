/*
 * Lets the user type a whole-number volume for a past date and saves it as a WaterStatsElement
 * with the drink type and date from the arguments. The label next to the input shows millilitres
 * or ounces according to the "unit" preference. The apply button strips leading zeros and parses
 * the input. For ounces it converts the value before storing it, and it writes the element at
 * 23:59:00 inside one Realm transaction. After that it posts AddWaterFragment.newInstance(false)
 * on the app bus. The cancel button posts the same event without writing anything. Realm is opened
 * in onCreate and closed in onDestroy.
 */
package com.valrotec.easywater.VolumePast;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valrotec.easywater.AddWater.AddWaterFragment;
import com.valrotec.easywater.App;
import com.valrotec.easywater.Constants;
import com.valrotec.easywater.Model.WaterStatsElement;
import com.valrotec.easywater.R;
import com.valrotec.easywater.WaterElements;

import io.realm.Realm;

public class VolumePastUndefinedFragment extends Fragment {
    /**
     * Keys must match those read in onCreate; TYPE is "drink_type" here as well.
     */
    public static final String TYPE = "drink_type";
    public static final String DAY = "day";
    public static final String MONTH = "month";
    public static final String YEAR = "year";

    /**
     * Opened in onCreate and closed in onDestroy; used only by the apply handler.
     */
    private Realm realm;
    private int type;
    private int day;
    private int month;
    private int year;

    public static VolumePastUndefinedFragment newInstance(int type, int day, int month, int year) {
        VolumePastUndefinedFragment volumeUndefinedFragment = new VolumePastUndefinedFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(TYPE, type);
        arguments.putInt(DAY, day);
        arguments.putInt(MONTH, month);
        arguments.putInt(YEAR, year);
        volumeUndefinedFragment.setArguments(arguments);

        return volumeUndefinedFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getArguments().getInt(TYPE);
        day = getArguments().getInt(DAY);
        month = getArguments().getInt(MONTH);
        year = getArguments().getInt(YEAR);

        realm = Realm.getDefaultInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.volume_undefined_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(getContext());


        TextView textView = view.findViewById(R.id.textview_ml);
        // The default here is "", unlike "1" in VolumePastDefinedFragment, so with no saved unit
        // this screen labels and converts input as ounces.
        if (preferences.getString("unit", "").compareTo("1") == 0) {
            textView.setText(getResources().getString(R.string.ml));
        } else {
            textView.setText(getResources().getString(R.string.oz));
        }

        TextView typeText = view.findViewById(R.id.type);
        String selectedDrink = getContext().getResources().getString(R.string.selected_drink);
        typeText.setText(selectedDrink + WaterElements.getResourceStringByDrink(getContext(), type));

        // Kept as a field so the apply handler reads the text current at click time.
        editTextUserVolume = view.findViewById(R.id.userVolume);
        FloatingActionButton applyFab = view.findViewById(R.id.applyFab);
        FloatingActionButton cancelFab = view.findViewById(R.id.cancelFab);


        applyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = editTextUserVolume.getText().toString();
                // Empty input does nothing: no write and no event.
                if (value.length() > 0) {
                    // Strips leading zeros: "007" becomes "7", and "000" shrinks to "0" and then
                    // to "", which makes parseInt throw below.
                    while (value.charAt(0) == '0') {
                        if (value.length() > 1) value = value.substring(1);
                        else {
                            value = "";
                            break;
                        }
                    }
                    try {
                        // Only whole numbers parse; "2.5" or "" throws before any transaction
                        // opens, so a failed parse never leaves a transaction open.
                        float volume =  Integer.parseInt(value);
                        realm.beginTransaction();
                        WaterStatsElement element = realm.createObject(WaterStatsElement.class);
                        element.setDrinkType(type);

                        SharedPreferences preferences =
                                PreferenceManager.getDefaultSharedPreferences(getContext());


                        // Ounce input is multiplied by 29.574 before it is stored: 10 becomes
                        // 295.74.
                        if (preferences.getString("unit", "").compareTo("1") == 0) {
                            element.setVolume(volume);
                        } else {
                            element.setVolume((float) (volume * Constants.OZ_TO_MILLILITER));
                        }

                        element.setDay(day);
                        element.setMonth(month);
                        element.setYear(year);
                        // Past entries get the fixed time 23:59:00 on the chosen day.
                        element.setHour(23);
                        element.setMinute(59);
                        element.setSecond(0);

                        realm.commitTransaction();

                        // Posted only after a successful commit.
                        App.getBus().post(AddWaterFragment.newInstance(false));
                    } catch (NumberFormatException e) {
                        // Invalid input is dropped silently, with no message and nothing saved.
                        return;
                    }
                }
            }
        });

        cancelFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Cancel posts the same event as apply but writes nothing.
               App.getBus().post(AddWaterFragment.newInstance(false));
            }
        });
    }

    EditText editTextUserVolume;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the instance opened in onCreate.
        realm.close();
    }
}
