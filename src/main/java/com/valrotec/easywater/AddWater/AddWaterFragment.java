/*
 * Bottom sheet that lets the user pick a drink and then opens the volume sheet for it, either for
 * today or, when it is built with a date, for that past day. The drink keys from WaterElements go
 * to an AddWaterAdapter laid out as snapping horizontal pages. Item taps come back through
 * onItemClick, which sends non-subscribers to SubscriptionsActivity for locked items. The info
 * icon hides this dialog and swaps CoefficientsFragment into the host; bus events, received only
 * between onResume and onPause, later show the dialog again or close both sheets.
 */
package com.valrotec.easywater.AddWater;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.hhl.gridpagersnaphelper.GridPagerSnapHelper;
import com.hhl.recyclerviewindicator.CirclePageIndicator;
import com.valrotec.easywater.App;
import com.valrotec.easywater.Coefficients.CoefficientsFragment;
import com.valrotec.easywater.Events.HideAdsEvent;
import com.valrotec.easywater.Events.ShowDialogEvent;
import com.valrotec.easywater.R;
import com.valrotec.easywater.SubscriptionsActivity;
import com.valrotec.easywater.Volume.VolumeFragment;
import com.valrotec.easywater.VolumePast.VolumePastFragment;
import com.valrotec.easywater.WaterElements;
import com.squareup.otto.Subscribe;

import java.util.List;

public class AddWaterFragment extends BottomSheetDialogFragment implements AddWaterAdapter.OnItemClickListener {

    /**
     * Argument keys shared by both newInstance factories and read back in onCreate.
     */
    public static final String IS_PAST = "past";
    public static final String DAY = "day";
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final int COLUMNS_COUNT = 3;
    public static final int ROWS_COUNT = 3;
    /**
     * The volume sheet most recently opened from onItemClick; it is kept so that close can dismiss
     * it together with this sheet.
     */
    BottomSheetDialogFragment myBottomSheet;
    AddWaterAdapter adapter;
    private boolean isPast;
    private int day;
    private int month;
    private int year;

    /**
     * While this is set, onResume hides the dialog again; showDialog clears it.
     */
    boolean isHide = false;


    /**
     * Factory for the current day; no date is stored, so day, month and year stay 0.
     */
    public static AddWaterFragment newInstance(boolean isPast){
        AddWaterFragment bottomSheetDialogFragment = new AddWaterFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_PAST, isPast);
        bottomSheetDialogFragment.setArguments(args);
        return bottomSheetDialogFragment;
    }

    public static AddWaterFragment newInstance(boolean isPast, int day, int month, int year){
        AddWaterFragment bottomSheetDialogFragment = new AddWaterFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_PAST, isPast);
        args.putInt(DAY, day);
        args.putInt(MONTH, month);
        args.putInt(YEAR, year);
        bottomSheetDialogFragment.setArguments(args);
        return bottomSheetDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The date arguments are read only in past mode.
        isPast = getArguments().getBoolean(IS_PAST);
        if(isPast){
            day = getArguments().getInt(DAY);
            month = getArguments().getInt(MONTH);
            year = getArguments().getInt(YEAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_water_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView closeTextView = view.findViewById(R.id.close_text_view);
        CirclePageIndicator circlePageIndicator = view.findViewById(R.id.circle_page_indicator);
        RecyclerView drinkRecyclerView = view.findViewById(R.id.drink_recycler_view);
        ImageView infoImageView = view.findViewById(R.id.info_image_view);

        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides instead of dismissing, so the sheet and its state survive while
                // CoefficientsFragment is on the back stack, and a ShowDialogEvent can show the
                // sheet again.
                hideDialog();
                App.getBus().post(new HideAdsEvent());
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fr_general, new CoefficientsFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // getKeys returns 0 to n-1 in order, so an adapter position equals its drink key.
        List<Integer> keysDrinkWater = WaterElements.getKeys();
        adapter = new AddWaterAdapter(getActivity(), keysDrinkWater, this);

        setupRecyclerView(drinkRecyclerView);
        setupSnapHelper(circlePageIndicator, drinkRecyclerView);
        setupDialogHeight(view);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // With horizontal orientation the span count is the number of rows, so items fill top to
        // bottom: positions 0, 1 and 2 form the first column, and these are the items left
        // unlocked.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), COLUMNS_COUNT, GridLayoutManager.HORIZONTAL, false);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    private void setupSnapHelper(CirclePageIndicator circlePageIndicator, RecyclerView recyclerView) {
        GridPagerSnapHelper gridPagerSnapHelper = new GridPagerSnapHelper();
        // Each snapped page covers ROWS_COUNT × COLUMNS_COUNT = 9 items, and the indicator is
        // given the same column count so that its dots follow those pages.
        gridPagerSnapHelper.setRow(ROWS_COUNT).setColumn(COLUMNS_COUNT);
        gridPagerSnapHelper.attachToRecyclerView(recyclerView);
        circlePageIndicator.setRecyclerView(recyclerView);
        circlePageIndicator.setPageColumn(COLUMNS_COUNT);
    }

    private void setupDialogHeight(@NonNull View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the expansion runs once, after the first
                // layout, when the bottom sheet container exists.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(
                        getDialog().findViewById(R.id.design_bottom_sheet));
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // The sheet opens fully expanded, and a peek height of 0 leaves nothing visible in
                // the collapsed state.
                bottomSheetBehavior.setPeekHeight(0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to resume and pause, so close and showDialogAgain receive events
        // only while this fragment is resumed.
        App.getBus().register(this);
        if(isHide){
            getDialog().hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getBus().unregister(this);
    }

    /**
     * Runs when an AddWaterFragment instance is posted on the bus; it dismisses the open volume
     * sheet first and then this picker.
     */
    @Subscribe
    public void close(AddWaterFragment addWaterFragment){
        myBottomSheet.dismiss();
        dismiss();
    }

    @Subscribe
    public void showDialogAgain(ShowDialogEvent event){
        showDialog();
    }

    @Override
    public void onItemClick(int position) {
        // Same rule as the adapter's dimming: positions at or past COLUMNS_COUNT need the
        // "is_subscription" flag. Example: position 1 opens a volume sheet, while position 4
        // starts SubscriptionsActivity for a non-subscriber.
        boolean isSubscribed = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("is_subscription", false);
        if(position >= COLUMNS_COUNT && !isSubscribed){
            Intent subscriptionIntent = new Intent(getActivity(), SubscriptionsActivity.class);
            startActivity(subscriptionIntent);
        }else{
            int drink = adapter.getItem(position);
            if(!isPast){
                myBottomSheet = VolumeFragment.newInstance(drink);
            }else{
                // The past variant also receives the date read in onCreate.
                myBottomSheet = VolumePastFragment.newInstance(drink, day, month, year);
            }
            myBottomSheet.show(getActivity().getSupportFragmentManager(), myBottomSheet.getTag());
        }

    }

    private void hideDialog(){
        getDialog().hide();
        isHide = true;
    }

    /**
     * Clears isHide so that a later onResume does not hide the dialog again.
     */
    private void showDialog(){
        getDialog().show();
        isHide = false;
    }

}
