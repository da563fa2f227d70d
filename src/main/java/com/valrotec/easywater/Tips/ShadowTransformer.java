package com.valrotec.easywater.Tips;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.valrotec.easywater.R;

/**
 * Raises the card in front of the pager to its max elevation and shows it slightly larger; the
 * cards beside it stay flat at the base elevation.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private static final float FRONT_SCALE = 0.1f;
    private final ViewPager viewPager;
    private final TipsCardAdapter adapter;

    public ShadowTransformer(ViewPager viewPager, TipsCardAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        CardView cardView = page.findViewById(R.id.cardView);
        // The pager's side padding shifts every position; the card in front is at 0 once it is
        // taken off.
        int clientWidth = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
        if (cardView == null || clientWidth <= 0) {
            return;
        }
        float offset = position - (float) viewPager.getPaddingLeft() / clientWidth;
        float front = 1 - Math.min(1, Math.abs(offset));
        float baseElevation = adapter.getBaseElevation();

        cardView.setCardElevation(baseElevation
                + baseElevation * (TipsCardAdapter.MAX_ELEVATION_FACTOR - 1) * front);
        cardView.setScaleX(1 + FRONT_SCALE * front);
        cardView.setScaleY(1 + FRONT_SCALE * front);
    }
}
