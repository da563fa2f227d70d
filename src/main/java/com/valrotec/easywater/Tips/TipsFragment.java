/*
 * Dialog that pages through ten water tips as cards and handles their buttons. onViewCreated
 * builds a TipsCardPagerAdapter with this fragment as its listener and connects it to a ViewPager
 * along with a ShadowTransformer. share sets the is_share preference and refreshes the adapter,
 * which unlocks the tips after the first five. shareAdvice shares one tip's text with the app
 * link, and close dismisses the dialog.
 */
package com.valrotec.easywater.Tips;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrotec.easywater.R;

import java.util.Objects;

public class TipsFragment extends DialogFragment implements TipsCardPagerAdapter.Listener {
    /**
     * Kept as a field so changeAdapter can refresh it; it is assigned in onViewCreated, so share
     * must not run before then.
     */
    TipsCardPagerAdapter cardPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tips_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewPager mViewPager = view.findViewById(R.id.viewPager);

        cardPagerAdapter = getTipsCardPagerAdapter();
        ShadowTransformer cardShadowTransformer = new ShadowTransformer(mViewPager, cardPagerAdapter);

        mViewPager.setAdapter(cardPagerAdapter);
        mViewPager.setPageTransformer(false, cardShadowTransformer);
        // Turning clipping off and adding side padding lets the neighbouring cards show at both
        // edges, with the page margin between them; all values are pixels.
        mViewPager.setClipToPadding(false);

        mViewPager.setPageMargin(48);
        mViewPager.setPadding(96, 0, 96, 0);
    }

    @NonNull
    private TipsCardPagerAdapter getTipsCardPagerAdapter() {
        TipsCardPagerAdapter pagerAdapter = new TipsCardPagerAdapter(getActivity(), this);
        // The order of these calls is the page order, so the first five added are the ones always
        // unlocked.
        pagerAdapter.addCardItem(new TipsCardItem(R.string.advice_start_day, R.drawable.ic_day_start));
        pagerAdapter.addCardItem(new TipsCardItem(R.string.advice_water_hunger, R.drawable.ic_hungry));
        pagerAdapter.addCardItem(new TipsCardItem(R.string.advice_water_toxins, R.drawable.ic_toxin));
        pagerAdapter.addCardItem(new TipsCardItem(R.string.advice_water_muscles, R.drawable.ic_muscles));
        pagerAdapter.addCardItem(new TipsCardItem(R.string.advice_water_control_temperature, R.drawable.ic_temperature));
        pagerAdapter.addCardItem(new TipsCardItem(R.string.advice_water_joints_help, R.drawable.ic_joints));
        pagerAdapter.addCardItem(new TipsCardItem(R.string.advice_blood, R.drawable.ic_blood));
        pagerAdapter.addCardItem(new TipsCardItem(R.string.advice_water_appearance, R.drawable.ic_appearance));
        pagerAdapter.addCardItem(new TipsCardItem(R.string.advice_nervous, R.drawable.ic_nervous));
        pagerAdapter.addCardItem(new TipsCardItem(R.string.advice_fruits, R.drawable.ic_fruits));
        return pagerAdapter;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // A transparent window background leaves only the card layout visible; requireNonNull
            // throws if the dialog has no window.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, "");
        String appLink = "https://play.google.com/store/apps/details?id=com.valrotec.easywater";
        intent.putExtra(Intent.EXTRA_TEXT, appLink);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
        // Unlocks as soon as the chooser is started, without waiting for the share to finish.
        changeAdapter();
    }

    @Override
    public void shareAdvice(String adviceText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String appLink = "https://play.google.com/store/apps/details?id=com.valrotec.easywater";
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        // The shared body is the tip text and the app link, separated by a space.
        intent.putExtra(Intent.EXTRA_TEXT, adviceText + " " + appLink);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
    }

    @Override
    public void close() {
        this.dismiss();
    }

    public void changeAdapter() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // apply writes to disk asynchronously, but the in-memory value changes at once, so the
        // rebinding that follows already reads true.
        prefs.edit().putBoolean("is_share", true).apply();
        // Because the adapter returns POSITION_NONE, this rebuilds every page, and each rebind
        // reads the new preference.
        cardPagerAdapter.notifyDataSetChanged();
    }
}
