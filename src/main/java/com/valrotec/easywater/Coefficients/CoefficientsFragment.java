/*
 * Builds the drink coefficient screen. After the layout is inflated, fillData reads every drink
 * key from WaterElements together with its image, coefficient and name, and wraps them in
 * CoefficientItem objects. That list goes to a CoefficientsAdapter in a linear RecyclerView with
 * dividers. When the fragment is destroyed, it posts events on the app bus asking for the dialog
 * and the ads to be shown.
 */
package com.valrotec.easywater.Coefficients;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrotec.easywater.App;
import com.valrotec.easywater.Events.ShowAdsEvent;
import com.valrotec.easywater.Events.ShowDialogEvent;
import com.valrotec.easywater.R;
import com.valrotec.easywater.WaterElements;

import java.util.ArrayList;
import java.util.List;

public class CoefficientsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coefficient_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView coefficientRecyclerView = view.findViewById(R.id.coefficient_recycler_view);

        List<CoefficientItem> dataItems = fillData();

        // The activity is the context the adapter uses for inflating rows and loading images.
        CoefficientsAdapter coefficientsAdapter = new CoefficientsAdapter(getActivity(), dataItems);

        coefficientRecyclerView.setAdapter(coefficientsAdapter);

        coefficientRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // The divider takes the layout manager's orientation, which is vertical by default for a
        // LinearLayoutManager, so rows are separated by horizontal lines.
        setupItemDecoration(coefficientRecyclerView, linearLayoutManager);

        coefficientRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void setupItemDecoration(RecyclerView coefficientRecyclerView, LinearLayoutManager linearLayoutManager) {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), linearLayoutManager.getOrientation());

        coefficientRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    private List<CoefficientItem> fillData() {
        List<CoefficientItem> coefficientItemList = new ArrayList<>();

        FragmentActivity activity = getActivity();

        List<Integer> allDrinks = WaterElements.getKeys();

        // One item is made per key, in the order getKeys returns them; the adapter adds the header
        // row in front of these.
        for (int drink : allDrinks) {
            int imageResourceId = WaterElements.getResourceIdByDrink(activity, drink);
            float coefficient = WaterElements.getResourceCoefficientByDrink(drink);
            String drinkName = WaterElements.getResourceStringByDrink(activity, drink);
            coefficientItemList.add(new CoefficientItem(imageResourceId, coefficient, drinkName));
        }

        return coefficientItemList;
    }

    @Override
    public void onDestroy() {
        // Posted on destroy so that, once this screen goes away, bus subscribers are told to show
        // the dialog and the ads.
        super.onDestroy();
        App.getBus().post(new ShowDialogEvent());
        App.getBus().post(new ShowAdsEvent());
    }
}
