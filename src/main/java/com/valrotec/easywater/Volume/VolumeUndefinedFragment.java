/*
 * Lets the user type a drink volume and saves it to Realm as a WaterStatsElement with the current
 * date and time, converting ounces before storing. Apply saves the entry and posts the same bus
 * events as the preset list. Cancel posts only the AddWaterFragment event. Realm is opened in
 * onCreate and closed in onDestroy, and the drink type arrives through the arguments set by
 * newInstance.
 */
package com.valrotec.easywater.Volume;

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
import com.valrotec.easywater.Events.InterstitialAdEvent;
import com.valrotec.easywater.Model.WaterStatsElement;
import com.valrotec.easywater.R;
import com.valrotec.easywater.WaterElements;

import io.realm.Realm;

import java.util.Calendar;

public class VolumeUndefinedFragment extends Fragment
{
    public static final String TYPE = "drink_type";

    private int type;
    private Realm realm;

    EditText editTextUserVolume;

    public static VolumeUndefinedFragment newInstance(final int type) {
        final VolumeUndefinedFragment volumeUndefinedFragment = new VolumeUndefinedFragment();
        final Bundle args = new Bundle();
        args.putInt(TYPE, type);
        volumeUndefinedFragment.setArguments(args);

        return volumeUndefinedFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        type = getArguments().getInt(TYPE);
        realm = Realm.getDefaultInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.volume_undefined_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        TextView textView = view.findViewById(R.id.textview_ml);
        // The default here is an empty string, so a missing unit preference shows the ounce label.
        if (sharedPreferences.getString("unit", "").compareTo("1") == 0) {
            textView.setText(getResources().getString(R.string.ml));
        } else {
            textView.setText(getResources().getString(R.string.oz));
        }

        TextView textViewType = view.findViewById(R.id.type);
        textViewType.setText(getContext().getResources().getString(R.string.selected_drink) + WaterElements.getResourceStringByDrink(getContext(), type));
        editTextUserVolume = view.findViewById(R.id.userVolume);
        final FloatingActionButton applyButton = view.findViewById(R.id.applyFab);
        final FloatingActionButton cancelButton = view.findViewById(R.id.cancelFab);

        applyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String volume = editTextUserVolume.getText().toString();

                if (volume.length() > 0) {
                    // Delete all zeros on a beginning of a string
                    while (volume.charAt(0) == '0') {
                        if (volume.length() > 1)
                            volume = volume.substring(1);
                        else {
                            volume = "";
                            break;
                        }
                    }
                } else {
                    return;
                }

                float userVolume;

                try {
                    // Only whole numbers within int range are accepted; input like "2.5" or an
                    // empty string makes the click return without a transaction.
                    userVolume = Integer.parseInt(volume);
                } catch (NumberFormatException e) {
                    return;
                }

                realm.beginTransaction();
                final WaterStatsElement waterStatsElement = realm.createObject(WaterStatsElement.class);
                waterStatsElement.setDrinkType(type);

                // Read with the same empty-string default as the label, so the stored value
                // follows what the label showed.
                boolean isMl = (PreferenceManager.getDefaultSharedPreferences(getContext()).getString("unit", "").compareTo("1") == 0);

                if (isMl) {
                    waterStatsElement.setVolume(userVolume);
                } else {
                    // In oz mode the entered number is multiplied before storing. For example, 10
                    // is stored as 295.74 ml.
                    waterStatsElement.setVolume((float)(userVolume * Constants.OZ_TO_MILLILITER));
                }

                Calendar cal = Calendar.getInstance();
                waterStatsElement.setDay(cal.get(Calendar.DAY_OF_MONTH));
                // Calendar months are zero-based, so one is added to store 1 to 12.
                waterStatsElement.setMonth(cal.get(Calendar.MONTH) + 1);
                waterStatsElement.setYear(cal.get(Calendar.YEAR));
                waterStatsElement.setHour(cal.get(Calendar.HOUR_OF_DAY));
                waterStatsElement.setMinute(cal.get(Calendar.MINUTE));
                waterStatsElement.setSecond(cal.get(Calendar.SECOND));
                realm.commitTransaction();

                App.getBus().post(AddWaterFragment.newInstance(false));
                App.getBus().post(new InterstitialAdEvent());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Posts only the AddWaterFragment event, with no record written and no ad event.
                App.getBus().post(AddWaterFragment.newInstance(false));
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Closes the Realm opened in onCreate; the apply handler depends on it staying open until
        // then.
        realm.close();
    }
}
