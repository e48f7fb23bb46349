/*
 * Supplies feed cards to a RecyclerView from a list that starts out null and is then either
 * replaced whole by setItems or extended by appendItems. Every card inflates the same item layout
 * into a FeedViewHolder, and the activity is passed in as its context.
 */
package com.drarivel.funnyapp.main;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.common.feed.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter {
    private MainActivity activity;
    private List<FeedItem> items;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders for this
        // adapter.
        bindItem((FeedViewHolder) holder, position);
    }

    FeedAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @NonNull
    public FeedViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.main_activity_page_fragment_item,
                parent, false);
        return new FeedViewHolder(itemView);
    }

    public void bindItem(@NonNull FeedViewHolder holder, int position) {
        holder.bind(activity, items.get(position), activity);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before the first load.
        return items == null ? 0 : items.size();
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public void setItems(List<FeedItem> items) {
        // The caller's list is kept as given and every row is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<FeedItem> items) {
        // A new list is built instead of adding to the old one, so a list handed to setItems
        // earlier is left as it was.
        List<FeedItem> newList = new ArrayList<>();
        int oldSize = 0;
        if (this.items != null) {
            newList.addAll(this.items);
            oldSize = this.items.size();
        }
        newList.addAll(items);

        this.items = newList;
        // Only the new rows are announced: with 20 existing items and 10 appended, positions 20 to
        // 29 are inserted.
        notifyItemRangeInserted(oldSize, items.size());
    }
}
