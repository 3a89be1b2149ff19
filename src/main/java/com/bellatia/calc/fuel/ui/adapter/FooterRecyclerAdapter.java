/*
 * Base RecyclerView adapter that adds one footer after the subclass's items. Subclasses report the
 * item count and create and bind item holders, while this class routes positions and view types
 * between the items and the footer.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

// a RecyclerView adapter whose last row is a footer
public abstract class FooterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getBasicItemCount();

    @Override
    public int getItemCount() {
        // Always one more than the items, so an empty list still shows the footer; with 3 items,
        // positions 0–2 are items and position 3 is the footer.
        return getBasicItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getBasicItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent);
        }
        return onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is created but never bound here.
        if (getItemViewType(position) == TYPE_ITEM) {
            onBindItemViewHolder(holder, position);
        }
    }
}
