/*
 * Pager adapter that inflates one card page per tip and keeps the live CardView for each position,
 * so other code can reach it through TipsCardAdapter. mData and mViews are parallel lists:
 * addCardItem grows both, instantiateItem fills a slot and destroyItem sets it back to null. Cards
 * below DEFAULT_OPEN_COUNT show their tip; later cards show a locked teaser until the is_share
 * preference is true. Button clicks go to the Listener.
 */
package com.valrotec.easywater.Tips;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotec.easywater.R;

import java.util.ArrayList;
import java.util.List;

public class TipsCardPagerAdapter extends PagerAdapter implements TipsCardAdapter {

    private List<TipsCardItem> mData;
    /**
     * One slot per item, holding null while that page is not instantiated, so getCardViewAt can
     * return null.
     */
    private List<CardView> mViews;
    /**
     * Taken from the first inflated card and reused after that; zero means it has not been read
     * yet.
     */
    private float mBaseElevation;
    private Context context;
    private Listener listener;
    /**
     * Number of leading tips always shown; with the ten tips TipsFragment adds, positions 0 to 4
     * are open and 5 to 9 stay locked until sharing.
     */
    public static final int DEFAULT_OPEN_COUNT = 5;

    public TipsCardPagerAdapter(Context context, Listener listener) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    public void addCardItem(TipsCardItem item) {
        // Keeps mViews as long as mData, so the set call in instantiateItem has a slot at every
        // position.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, which is how locked cards
        // are rebound after sharing.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.tips_card_adapter, container, false);

        // The adapter must add the page to the container itself; the returned view also serves as
        // the page key in isViewFromObject.
        container.addView(view);
        bind(mData.get(position), view, position);
        CardView cardView = view.findViewById(R.id.cardView);

        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Reserves shadow room for up to eight times the base elevation, so a base of 2 allows a
        // maximum of 16.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardViewAt report no card for a page that is gone.
        mViews.set(position, null);
    }


    /**
     * Implemented by the host to handle card buttons: close the dialog, share the app, or share
     * the text of one tip.
     */
    interface Listener {
        void share ();
        void shareAdvice(String adviceText);
        void close();
    }

    private void bind(final TipsCardItem item, View view, int position) {
        TextView textView = view.findViewById(R.id.cardTextView);
        final ImageView imageView = view.findViewById(R.id.cardImageView);
        ImageView closeButton = view.findViewById(R.id.close_button);
        Button button = view.findViewById(R.id.share_advice);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.close();
            }
        });

        // Read on every bind, so a page rebuilt after the preference changes shows the unlocked
        // tip.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // For example, position 6 with is_share unset takes the locked branch; once is_share is
        // true, every position is open.
        if (position < DEFAULT_OPEN_COUNT || prefs.getBoolean("is_share", false)) {
            imageView.setImageResource(item.getImageResource());
            textView.setText(item.getTextResource());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.shareAdvice(context.getString(item.getTextResource()));
                }
            });
        } else {
            imageView.setImageResource(R.drawable.icons8_lock);
            textView.setText(R.string.advice_more);
            button.setText(R.string.share);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.share();
                }
            });
        }
    }
}
