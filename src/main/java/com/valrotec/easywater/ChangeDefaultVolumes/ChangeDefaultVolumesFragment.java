/*
 * Shows a dialog where the user lists, adds and deletes the preset drink volumes stored in Realm
 * for the current unit. A Realm instance is opened in onCreate, used by every query and write, and
 * closed in onDestroy. onViewCreated loads the volumes for the unit preference, seeding defaults
 * from resources the first time, and labels each with the unit suffix. It then hands them to
 * DefaultVolumesAdapter, with a footer from FooterCreator. The adapter and footer call back into
 * deleteItem and addNewVolume, which update Realm while the list stays sorted by number.
 */
package com.valrotec.easywater.ChangeDefaultVolumes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotec.easywater.Model.VolumeElement;
import com.valrotec.easywater.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class ChangeDefaultVolumesFragment extends DialogFragment implements FooterCreator.FooterCallback, DefaultVolumesAdapter.DeleteAdapterCallback {

    ListView listView;
    TextView closeTextView;
    DefaultVolumesAdapter adapter;
    View footer;
    /**
     * The unit preference value, also used as the "unit" field of stored VolumeElement rows.
     */
    String unit;
    /**
     * The localized suffix added to every shown label; it must be stripped again to recover the
     * stored number.
     */
    String measure;
    private Realm realm;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested here because window features must be set before the
        // dialog's content is added.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.change_default_volumes_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.volumes_list_view);
        closeTextView = view.findViewById(R.id.close_text_view);

        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs after listView is found, because setup attaches the footer and adapter to it.
        setup(getVolumes());
    }

    @NonNull
    private List<String> getVolumes() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // When the preference is unset, "1" is used, so the list falls back to millilitres.
        unit = prefs.getString("unit","1");
        List<String> elements = new ArrayList<>();
        // Any unit value other than "1" is treated as ounces.
        boolean isMl = unit.compareTo("1") == 0;

        RealmResults<VolumeElement> result;
        if (isMl) {
            result = realm.where(VolumeElement.class).equalTo("unit", "1").findAll();
        } else {
            result = realm.where(VolumeElement.class).equalTo("unit", "2").findAll();
        }

        measure = isMl ? getResources().getString(R.string.ml) : getResources().getString(R.string.oz);
        if (result.size() == 0) {
            // First run for this unit: store the default volumes
            String[] array = isMl ? getResources().getStringArray(R.array.volumes_ml) : getResources().getStringArray(R.array.volumes_oz);
            elements = new ArrayList<>(Arrays.asList(array));
            // All default volumes are written in one transaction, and each resource entry must
            // parse as a plain integer.
            realm.beginTransaction();
            for (String volume: elements) {
                VolumeElement element = realm.createObject(VolumeElement.class);
                element.setUnit(unit);
                element.setVolume(Integer.parseInt(volume));
            }
            realm.commitTransaction();

            // The suffix is added only after storing, so Realm gets bare numbers while the list
            // shows, for example, "250" plus measure.
            for (int i = 0; i < elements.size(); i++) {
                elements.set(i, elements.get(i) + measure);
            }
        } else {
            result = realm.where(VolumeElement.class).equalTo("unit", unit).findAll();
            for (int i = 0; i < result.size(); i++) {
                elements.add(result.get(i).getVolume() + measure);
            }
        }
        return elements;
    }

    private void setup(List<String> strings) {
        // The adapter keeps this same list, so later adds and removes change it in place.
        adapter = new DefaultVolumesAdapter(getContext(), strings, this);
        sortAdapter();
        footer = FooterCreator.create(getContext(), this);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
    }

    @Override
    public void addNewVolume(int volume) {
        String strVolume = volume + measure;
        // Duplicates are found by comparing labels, so entering 250 when 250 plus measure is
        // already shown writes nothing.
        if (!adapter.isContainsItem(strVolume)) {
            realm.beginTransaction();
            VolumeElement element = realm.createObject(VolumeElement.class);
            element.setVolume(volume);
            element.setUnit(unit);
            realm.commitTransaction();
            // addItem appends at the end, so the list is sorted again straight after.
            adapter.addItem(volume + measure);
            sortAdapter();
        }
    }

    private void sortAdapter() {
        adapter.sort(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Labels are compared by their leading digits, so 50 comes before 250, whereas
                // plain string order would put "250…" first.
                return Integer.compare(Integer.parseInt(getNumberString(o1)), Integer.parseInt(getNumberString(o2)));
            }
        });
    }

    @Override
    public void deleteItem(String item) {
        realm.beginTransaction();
        // Strips the suffix to get back the number stored in Realm.
        int volume = Integer.parseInt(getNumberString(item));
        RealmResults<VolumeElement> result = realm.where(VolumeElement.class).equalTo("volume",volume)
                .equalTo("unit", unit).findAll();
        // If more than one stored element matches, only the first is removed.
        if (result.size() > 0) {
            result.get(0).deleteFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * Returns the leading digits of the given text.
     */
    @NonNull
    private String getNumberString(String text) {
        // Gathers characters from the start until the first non-digit, for example "250 ml" gives
        // "250"; text starting with a non-digit gives an empty string.
        String digits = "";
        for (int i = 0; i < text.length() && Character.isDigit(text.charAt(i)); i++) {
            digits = digits + text.charAt(i);
        }
        return digits;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
