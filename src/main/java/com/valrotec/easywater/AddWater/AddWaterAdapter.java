/*
 * Feeds the drink picker grid: each list element is a drink key that WaterElements turns into a
 * title and an icon, the title is wrapped by TextSplitter and the icon is loaded through Glide.
 * Items at or past position COLUMNS_COUNT are drawn dimmed unless the shared preference
 * "is_subscription" is true. A tap reports the bound position to the OnItemClickListener given by
 * the owner, which reads the key back with getItem.
 */
package com.valrotec.easywater.AddWater;

import android.app.Activity;
import android.content.Context;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valrotec.easywater.GlideApp;
import com.valrotec.easywater.R;
import com.valrotec.easywater.WaterElements;

import java.util.List;

public class AddWaterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int COLUMNS_COUNT = 3;
    private static final float TEXT_ALPHA_FULL = 1f;
    /**
     * The text and image alphas match: 85 of 255 is one third, the same as 0.33, so dimmed labels
     * and icons fade equally.
     */
    private static final float TEXT_ALPHA_TRANSPARENT = 0.33f;
    private static final int IMAGE_ALPHA_FULL = 255;
    private static final int IMAGE_ALPHA_TRANSPARENT = 85;

    private List<Integer> elements;
    /**
     * Must be an Activity, because onCreateViewHolder casts it to read the display metrics.
     */
    private Context context;
    private OnItemClickListener listener;
    private TextSplitter textSplitter;

    public AddWaterAdapter(Context context, List<Integer> objects, OnItemClickListener listener) {
        elements = objects;
        this.context = context;
        this.listener = listener;
        textSplitter = new TextSplitter();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_water_item, parent, false);

        // Each cell gets at least a third of the screen width; for example, a 1080 px wide screen
        // gives a minimum of 360 px.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setMinimumWidth(displayMetrics.widthPixels / COLUMNS_COUNT);

        return new WaterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WaterViewHolder drinkHolder = (WaterViewHolder) holder;
        drinkHolder.bind(elements.get(position), position);
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    public int getItem(int index){
        return elements.get(index);
    }

    public class WaterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView name;
        ImageView image;
        View parent;
        /**
         * Set in bind and read by onClick, so a recycled holder reports the position it was last
         * bound to.
         */
        int position;

        WaterViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.typeDrink);
            image = itemView.findViewById(R.id.drinkImage);
            parent = itemView;
        }

        void bind(int keyElement, int index) {
            position = index;
            setText(name, WaterElements.getResourceStringByDrink(context, keyElement));
            setImage(WaterElements.getResourceIdByDrink(context, keyElement));
            setAlpha(index);
            parent.setOnClickListener(this);
        }

        private void setAlpha(int index){
            // Read on every bind, so a change to the subscription flag shows once items are
            // rebound. Example: for a non-subscriber, index 2 stays at full alpha and index 3 is
            // dimmed.
            boolean isSubscribed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_subscription", false);
            if(index >= COLUMNS_COUNT && !isSubscribed){
                name.setAlpha(TEXT_ALPHA_TRANSPARENT);
                image.setImageAlpha(IMAGE_ALPHA_TRANSPARENT);
            }else{
                name.setAlpha(TEXT_ALPHA_FULL);
                image.setImageAlpha(IMAGE_ALPHA_FULL);
            }
        }

        private void setImage(int idResource) {
            GlideApp.with(context)
                    .load(idResource)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);
        }

        private void setText(TextView textView, String resString){
            textView.setText(textSplitter.splitWithNewLine(resString));
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(position);
        }
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
