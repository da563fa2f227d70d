/*
 * Shows a list of drink entries below a single header row in a RecyclerView. getItemViewType marks
 * position 0 as the header, and onCreateViewHolder inflates the matching layout for each type.
 * onBindViewHolder binds only item rows, shifting the position down by one to index the list. The
 * context passed to the constructor is used both for inflation and for the Glide image load in
 * each item row's bind.
 */
package com.valrotec.easywater.Coefficients;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotec.easywater.GlideApp;
import com.valrotec.easywater.R;

import java.util.List;

public class CoefficientsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; the header
     * code is given only to position 0.
     */
    public final static int TYPE_ITEM = 0;
    public final static int TYPE_HEADER = 1;

    private Context context;

    private List<CoefficientItem> coefficientItemList;

    public CoefficientsAdapter(Context context, List<CoefficientItem> coefficientItemList) {
        this.context = context;
        this.coefficientItemList = coefficientItemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.coefficient_item, parent, false);

            return new CoefficientsViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.coefficient_header, parent, false);

            return new HeaderViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CoefficientsViewHolder) {
            // Position 0 is the header, so item rows start at 1; for example, adapter position 3
            // shows list element 2.
            CoefficientItem coefficientItem = coefficientItemList.get(position - 1);
            ((CoefficientsViewHolder) holder).bind(coefficientItem);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header at position 0
        return coefficientItemList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }

    class CoefficientsViewHolder extends RecyclerView.ViewHolder {
        ImageView drinkImage;
        TextView drinkName;
        TextView drinkCoefficient;

        CoefficientsViewHolder(View itemView) {
            super(itemView);

            drinkImage = itemView.findViewById(R.id.drink_image);
            drinkName = itemView.findViewById(R.id.drink_name);
            drinkCoefficient = itemView.findViewById(R.id.drink_coefficient);
        }

        void bind(CoefficientItem coefficientItem) {
            // The image is loaded by its drawable resource id through Glide, using the adapter's
            // context.
            GlideApp.with(context).load(coefficientItem.getImageResourceId()).into(drinkImage);
            drinkName.setText(coefficientItem.getName());
            // The float coefficient is shown as String.valueOf renders it, so 1 appears as 1.0.
            drinkCoefficient.setText(String.valueOf(coefficientItem.getCoefficient()));
        }
    }

    /**
     * Header rows carry no bound data; their layout is shown as inflated, which is why
     * onBindViewHolder skips them.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
