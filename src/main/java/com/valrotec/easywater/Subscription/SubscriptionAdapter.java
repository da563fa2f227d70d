/*
 * Shows subscription features in a RecyclerView as a list with one header row before them and one
 * footer row after them. Adapter positions are offset by one from the features list: position 0 is
 * the header, positions 1 to size are features, and size+1 is the footer. getItemViewType picks
 * the row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in
 * only the feature rows.
 */
package com.valrotec.easywater.Subscription;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotec.easywater.R;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SubscriptionFeature> features;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 2;

    public SubscriptionAdapter(List<SubscriptionFeature> features) {
        this.features = features;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_feature, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_footer, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows show only their inflated layout, so nothing is bound for them.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Subtract one to skip the header row; with three features, adapter position 1 maps to
            // index 0 and position 3 maps to index 2.
            SubscriptionFeature currentItem = features.get(position - 1);

            itemViewHolder.title.setText(currentItem.getTitle());
            itemViewHolder.description.setText(currentItem.getDescription());
            itemViewHolder.image.setImageResource(currentItem.getImageId());

        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows hold the header and footer, so an empty features list still yields 2
        // rows.
        return features.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        // Checked after the header test; with an empty list the footer sits at position 1.
        if (isPositionFooter(position))
            return TYPE_FOOTER;

        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == features.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TextView description;

        public ImageView image;

        ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.subscription_title);
            description = itemView.findViewById(R.id.subscription_description);
            image = itemView.findViewById(R.id.subscription_image);
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View view;

        HeaderViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
