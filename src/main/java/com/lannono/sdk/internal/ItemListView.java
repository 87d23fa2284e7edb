/*
 * Shows one slot per count of the RetryPolicy model, either as a digit TextView or as a CheckBox.
 * The constructor clears the container, inflates one child per slot and wraps each child in an
 * ItemView. refresh binds the first getAttempts slots to the model's looked-up values, clears the
 * rest and updates the container's accessibility description. The number of slots is fixed at
 * construction, so refresh expects the model's count not to grow afterwards.
 */
package com.lannono.sdk.internal;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannono.sdk.ColorIds;
import com.lannono.sdk.ViewIds;
import com.lannono.sdk.LayoutIds;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class ItemListView {
    /**
     * One entry per inflated child, in child order, so entry i shows lookup(i).
     */
    private final List<ItemView> itemViews = new ArrayList<>();
    private final LinearLayout container;
    private final String descriptionFormat;
    private final RetryPolicy model;

    interface ItemView {
        void bind(int value);

        void clear();

        void init();
    }

    ItemListView(ViewGroup viewGroup, boolean showDigits, RetryPolicy intStack, String descriptionFormat) {
        this.container = (LinearLayout) viewGroup.findViewById(ViewIds.x);
        this.model = intStack;
        this.descriptionFormat = descriptionFormat;
        // Removing old children first makes getChildAt(i) below return the view just inflated for
        // slot i.
        this.container.removeAllViews();
        LayoutInflater from = LayoutInflater.from(this.container.getContext());
        for (int i = 0; i < this.model.getCount(); i++) {
            ItemView itemView;
            if (showDigits) {
                // inflate with a root attaches the new view and returns the container, not the
                // child, so the child is fetched by index.
                from.inflate(LayoutIds.m, this.container);
                itemView = new DigitItemView((TextView) this.container.getChildAt(i));
            } else {
                from.inflate(LayoutIds.l, this.container);
                itemView = new CheckBoxItemView((CheckBox) this.container.getChildAt(i));
            }
            itemView.init();
            this.itemViews.add(itemView);
        }
        updateContentDescription();
    }

    private void updateContentDescription() {
        // Attempts come first and the count second, so with 2 attempts and 6 slots the format
        // receives (2, 6).
        this.container.setContentDescription(String.format(this.descriptionFormat, Integer.valueOf(this.model.getAttempts()), Integer.valueOf(this.model.getCount())));
    }

    public final void refresh() {
        updateContentDescription();
        int attempts = this.model.getAttempts();
        // Assumes attempts does not exceed the slot count; with 3 attempts and 5 slots, slots 0 to
        // 2 are bound and slots 3 and 4 are cleared.
        for (int i = 0; i < attempts; i++) {
            this.itemViews.get(i).bind(this.model.lookup(i));
        }
        while (attempts < this.model.getCount()) {
            this.model.getCount();
            this.itemViews.get(attempts).clear();
            attempts++;
        }
    }

    static final class DigitItemView implements ItemView {
        private final TextView textView;

        public DigitItemView(TextView textView) {
            this.textView = textView;
        }

        @Override
        public final void clear() {
            // A full-width low line marks an empty slot; clear and init give the same look.
            this.textView.setText("＿");
            this.textView.setTextColor(ContextCompat.getColor(this.textView.getContext(), ColorIds.h));
        }

        @Override
        public final void bind(int value) {
            this.textView.setText(String.valueOf(value));
            this.textView.setTextColor(ContextCompat.getColor(this.textView.getContext(), ColorIds.g));
        }

        @Override
        public final void init() {
            this.textView.setText("＿");
            this.textView.setTextColor(ContextCompat.getColor(this.textView.getContext(), ColorIds.h));
        }
    }

    static final class CheckBoxItemView implements ItemView {
        private final CheckBox checkBox;

        public CheckBoxItemView(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public final void clear() {
            this.checkBox.setChecked(false);
        }

        @Override
        public final void bind(int value) {
            // The value is ignored, because a checkbox shows only that the slot is filled.
            this.checkBox.setChecked(true);
        }

        @Override
        public final void init() {
        }
    }
}
