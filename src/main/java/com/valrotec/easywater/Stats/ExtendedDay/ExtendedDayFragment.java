/*
 * Shows the water records for one day, whose day, month and year arrive as arguments, as a list in
 * reverse of the Realm query order, with a progress bar comparing the day's total to the target
 * volume stored in preferences. onCreate reads the date and opens a Realm that stays open until
 * onDestroy. onViewCreated binds the views, builds the add-water bottom sheet for the same date
 * and calls setup. setup queries the records, fills the adapter, sums totalVolume and wires
 * tap-to-delete and the add button. While the fragment is resumed it is registered on the app bus,
 * and an AddWaterFragment event dismisses the sheet and reruns setup to reload.
 */
package com.valrotec.easywater.Stats.ExtendedDay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrotec.easywater.AddWater.AddWaterFragment;
import com.valrotec.easywater.App;
import com.valrotec.easywater.Constants;
import com.valrotec.easywater.Model.WaterStatsElement;
import com.valrotec.easywater.R;
import com.valrotec.easywater.SubscriptionsActivity;
import com.squareup.otto.Subscribe;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ExtendedDayFragment extends Fragment
{
    ListView listView;
    ExtendedStatsAdapter adapter;
    ProgressBar progressScale;
    TextView progressValue;
    FloatingActionButton addButton;
    BottomSheetDialogFragment myBottomSheet;

    private Realm realm;
    private int day;
    private int month;
    private int year;
    /**
     * Running sum of calculateVolumeByDrink over the day's records, which feeds setupProgress.
     * setup resets it to zero and each confirmed delete subtracts from it.
     */
    float totalVolume = 0;

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    public final static String DAY = "day";
    public final static String MONTH = "month";
    public final static String YEAR = "year";

    public ExtendedDayFragment()
    {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.extended_day_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Expects the bundle that newInstance sets; a fragment made with the bare constructor has
        // no arguments to read here.
        Bundle bundle = this.getArguments();
        day = bundle.getInt(DAY);
        month = bundle.getInt(MONTH);
        year = bundle.getInt(YEAR);

        // This Realm serves both the query in setup and the delete transaction, and onDestroy
        // closes it.
        realm = Realm.getDefaultInstance();
    }

    public static ExtendedDayFragment newInstance(int day, int month, int year)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(DAY, day);
        bundle.putInt(MONTH, month);
        bundle.putInt(YEAR, year);

        ExtendedDayFragment extendedDayFragment = new ExtendedDayFragment();
        extendedDayFragment.setArguments(bundle);
        return extendedDayFragment;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.extended_day_list_view);
        progressScale = view.findViewById(R.id.day_progress_scale);
        progressValue = view.findViewById(R.id.day_progress_percent);
        addButton = view.findViewById(R.id.addFab);

        // The sheet is built once per view with the same day, month and year, so anything added
        // through it belongs to the day shown.
        myBottomSheet = AddWaterFragment.newInstance(true, day, month, year);
        setup();
    }

    private void setup()
    {
        // setup runs again from close(), so the total must restart at zero or each reload would
        // add the whole day on top of the old sum.
        totalVolume = 0;

        final RealmResults<WaterStatsElement> elements =
                realm.where(WaterStatsElement.class)
                .equalTo("day", day)
                .equalTo("month", month)
                .equalTo("year", year)
                .findAll();

        // When the day has no records the list is left as it was, and the progress below is
        // computed from zero.
        if (elements.size() > 0)
        {
            final List<ExtendedStatsItem> itemList = new ArrayList<>();

            // Walks the results from last to first, so list position p holds result index size - 1
            // - p; the delete handler relies on this mapping.
            for (int i = elements.size() - 1; i >= 0; i--)
            {
                final WaterStatsElement element = elements.get(i);

                ExtendedStatsItem item = new ExtendedStatsItem();
                // The id is the index in the query results, not the position in the list.
                item.setId(i);
                item.setVolume(element.getVolume());
                item.setType(element.getDrinkType());
                item.setHour(element.getHour());
                item.setMinute(element.getMinute());
                itemList.add(item);
                // The total goes through calculateVolumeByDrink, while each row shows the raw
                // stored volume.
                totalVolume += WaterStatsElement.calculateVolumeByDrink(element);
            }

            adapter = new ExtendedStatsAdapter(getActivity(), itemList);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.remove_this_record);

                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // itemList is the list given to the adapter, so the
                            // notifyDataSetChanged call below redraws the list without this row.
                            itemList.remove(position);
                            realm.executeTransaction(new Realm.Transaction()
                            {
                                @Override
                                public void execute(Realm realm)
                                {
                                    // the list is shown in reverse order of the query results
                                    WaterStatsElement element = elements.get(elements.size() - 1 - position);

                                    // Reads the volume before deleteFromRealm, because a Realm
                                    // object can't be read once it is deleted. With 3 records,
                                    // tapping position 0 deletes result index 2. Both lists then
                                    // shrink by one, so the reverse mapping still holds for the
                                    // next tap.
                                    totalVolume -= WaterStatsElement.calculateVolumeByDrink(element);
                                    setupProgress(totalVolume);
                                    element.deleteFromRealm();
                                }
                            });

                            adapter.notifyDataSetChanged();
                        }
                    });
                    // Cancel only closes the dialog and nothing changes.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }

        // Runs on both paths, so a day with no records shows 0%.
        setupProgress(totalVolume);
        addButtonSetup();
    }

    private void addButtonSetup()
    {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without a true "is_subscription" preference the button opens
                // SubscriptionsActivity instead of the bottom sheet.
                if(!sharedPref.getBoolean("is_subscription", false))
                {
                    Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
                    startActivity(intent);
                }
                else
                {
                    myBottomSheet.show(getActivity().getSupportFragmentManager(), myBottomSheet.getTag());
                }
            }
        });
    }

    /**
     * Percent of the "volume" preference (default 100). Unit "1" compares the total directly; any
     * other value scales it by 0.033814 first.
     */
    private void setupProgress(float volume)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        int myVolume = sharedPref.getInt("volume", 100);

        if (sharedPref.getString("unit", "").compareTo("1") == 0)
        {
            // Example: a total of 1500 against a target of 2000 gives 75. A total above the target
            // puts more than 100% in the text.
            int progress = (int) ((volume / myVolume) * 100);
            progressValue.setText(progress + "%");
            progressScale.setProgress(progress);
        }
        else
        {
            // The scaled total is truncated before dividing: 1000 * 0.033814 gives 33, and with a
            // target of 50 the bar shows 66.
            int progressOz = (int) ((float) (int) (volume * Constants.MILLILITER_TO_OZ) / myVolume * 100);
            progressValue.setText(progressOz + "%");
            progressScale.setProgress(progressOz);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering in onResume and unregistering in onPause means close() only gets events
        // while the fragment is in the foreground.
        App.getBus().register(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        App.getBus().unregister(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Closes the Realm opened in onCreate.
        realm.close();
    }

    /**
     * Otto calls this when an AddWaterFragment is posted on the bus. It dismisses the sheet and
     * reruns setup, so the list and the progress include the new record.
     */
    @Subscribe
    public void close(AddWaterFragment bottomSheet)
    {
        myBottomSheet.dismiss();

        setup();
    }
}
