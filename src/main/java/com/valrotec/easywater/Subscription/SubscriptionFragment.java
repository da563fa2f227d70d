/*
 * Lists the subscription features in a vertical RecyclerView. Once the view exists, onViewCreated
 * sets up the list and fills the features list through fillData. It then hands that list to
 * SubscriptionAdapter, which adds a header and footer around it.
 */
package com.valrotec.easywater.Subscription;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrotec.easywater.R;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFragment extends Fragment
{
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * This same list object is passed to the adapter; it is filled before the adapter is built,
     * and nothing notifies the adapter of later changes.
     */
    List<SubscriptionFeature> features = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscription_fragment, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip relayout of itself.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Runs before the adapter is created, so the first layout already sees all five features
        // plus the header and footer.
        fillData();

        // specify an adapter
        mAdapter = new SubscriptionAdapter(features);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Adds five features in on-screen order, each made from a title string, a description string
     * and a drawable.
     */
    private void fillData() {
        features.add(createFeature(getString(R.string.no_ads),  getString(R.string.no_ads_description), R.drawable.ic_do_not_disturb_on_primary_24dp));
        features.add(createFeature(getString(R.string.forgot_record), getString(R.string.forgot_record_description), R.drawable.ic_event_available_primary_24dp));
        features.add(createFeature(getString(R.string.multiple_drink), getString(R.string.multiple_drink_description), R.drawable.ic_local_drink_primary_24dp));
        features.add(createFeature(getString(R.string.detailed_stats), getString(R.string.detailed_stats_description), R.drawable.icons8_stats));
        features.add(createFeature(getString(R.string.your_volumes), getString(R.string.your_volumes_description), R.drawable.ic_whatshot_primary_24dp));
    }

    /**
     * Builds a feature through its setters; the image is a drawable resource ID that the adapter
     * passes to setImageResource.
     */
    private SubscriptionFeature createFeature(String title, String description, int imageResource) {
        SubscriptionFeature feature = new SubscriptionFeature();
        feature.setTitle(title);
        feature.setDescription(description);
        feature.setImageId(imageResource);
        return feature;
    }
}
