/*
 * Shows a list of display items in a RecyclerView, one row per item. onCreateViewHolder inflates
 * the single row layout and caches its six text views in an ItemViewHolder, and onBindViewHolder
 * copies six text fields of the item at that position into those views. The list is kept by
 * reference, and its size gives getItemCount, so later changes to it show only after the usual
 * adapter notifications. viewType is ignored, so every row uses the same layout.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.ViewIds;

import java.util.List;

/**
 * Adapter to provide the data at the given positions and inflate the corresponding layout resources.
 */
public final class ItemsAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final List<DisplayItem> items;

    ItemsAdapter(Context context, List<DisplayItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        DisplayItem item = this.items.get(position);
        // The mapping is not in field order: the fourth view gets secondValue, the fifth gets
        // value and the sixth gets secondLabel, matching the ids each view was looked up by in the
        // holder's constructor.
        holder.firstTextView.setText(item.title);
        holder.secondTextView.setText(item.firstLabel);
        holder.thirdTextView.setText(item.firstValue);
        holder.fourthTextView.setText(item.secondValue);
        holder.fifthTextView.setText(item.value);
        holder.sixthTextView.setText(item.secondLabel);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, while the parent still
        // supplies layout params for the row's root view.
        View view = this.inflater.inflate(LayoutIds.itemRow, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * {@link RecyclerView.ViewHolder} holding the text views of one item.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView firstTextView;
        private final TextView secondTextView;
        private final TextView thirdTextView;
        private final TextView fourthTextView;
        private final TextView fifthTextView;
        private final TextView sixthTextView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Views are found once per holder, so rebinding while scrolling does not repeat
            // findViewById.
            this.firstTextView = itemView.findViewById(ViewIds.titleText);
            this.secondTextView = itemView.findViewById(ViewIds.firstLabelText);
            this.thirdTextView = itemView.findViewById(ViewIds.firstValueText);
            this.fourthTextView = itemView.findViewById(ViewIds.secondValueText);
            this.fifthTextView = itemView.findViewById(ViewIds.valueText);
            this.sixthTextView = itemView.findViewById(ViewIds.secondLabelText);
        }
    }
}
