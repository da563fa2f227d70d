/*
 * Adapts the fragment's list of volume labels to rows, each with a delete button. The list passed
 * in is the same object the ArrayAdapter shows, so addItem and isContainsItem work on what is on
 * screen. A delete tap removes the label from the adapter, then tells DeleteAdapterCallback so the
 * owner can remove the stored value.
 */
package com.valrotec.easywater.ChangeDefaultVolumes;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotec.easywater.R;

import java.util.List;

public class DefaultVolumesAdapter extends ArrayAdapter<String> {
    LayoutInflater inflater;
    List<String> elements;
    DeleteAdapterCallback callback;

    public DefaultVolumesAdapter(@NonNull Context context, @NonNull List<String> objects, DeleteAdapterCallback callback) {
        super(context, 0, objects);
        // Keeps the same reference given to super, so adding to elements changes the rows that are
        // shown.
        elements = objects;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // New row views are inflated only when no recycled view is offered, and the holder is
        // cached in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.default_volume_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        String element = getElement(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.prepare(element, position);
        return convertView;
    }

    String getElement(int position) {
        return getItem(position);
    }

    void addItem(String item) {
        elements.add(item);
        notifyDataSetChanged();
    }

    boolean isContainsItem(String item) {
        return elements.contains(item);
    }

    interface DeleteAdapterCallback {
        void deleteItem(String item);
    }

    public class ViewHolder {

        TextView volume;
        ImageView delete;

        ViewHolder(View itemView) {
            volume = itemView.findViewById(R.id.volume);
            delete = itemView.findViewById(R.id.delete_item);
        }

        void prepare(String item, int position) {
            // The text comes from elements at position, not from the item argument.
            volume.setText(elements.get(position));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is read at click time using the position bound to this row.
                    String item = elements.get(position);
                    remove(item);
                    // The adapter's list is updated first, then the callback receives the removed
                    // label for persistence.
                    callback.deleteItem(item);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
