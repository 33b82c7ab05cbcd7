/*
 * Shows the strings of the info_items array as plain text rows that the user can drag into a new
 * order. The strings themselves never move. Drags reorder a list of indices into them, and both
 * binding and stable ids read through that list, so each row keeps its text and id wherever it is
 * dropped. The order lives only in this adapter instance and is lost when it is rebuilt.
 */
package com.ixlator.down;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The info dialog's list (the libraries the app is built with); rows are reordered by dragging. */
public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>
        implements DraggableItemAdapter<ItemListAdapter.ItemViewHolder> {
    static class ItemViewHolder extends AbstractDraggableItemViewHolder {
        ItemViewHolder(View view) {
            super(view);
        }
    }

    /** Each row keeps its first position as its id, so ids stay stable while rows move. */
    private final List<Integer> order = new ArrayList<>();
    /**
     * Fixed once the constructor has run; only the index list changes.
     */
    private final String[] items;

    ItemListAdapter(Context context) {
        items = context.getResources().getStringArray(R.array.info_items);
        for (int i = 0; i < items.length; i++) {
            order.add(i);
        }
        // Each id is an index that appears exactly once in the order list, so ids stay unique as
        // stable ids require.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(24, 16, 24, 16);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items[order.get(position)]);
    }

    @Override
    public int getItemCount() {
        return order.size();
    }

    @Override
    public long getItemId(int position) {
        return order.get(position);
    }

    @Override
    public boolean onCheckCanStartDrag(@NonNull ItemViewHolder holder, int position, int x, int y) {
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(@NonNull ItemViewHolder holder, int position) {
        // With no range given, a row can be dragged across the whole list.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Removing first and then inserting at toPosition shifts the rows in between. For example,
        // order [0,1,2,3] with a move from 0 to 2 becomes [1,2,3] and then [1,2,0,3].
        order.add(toPosition, order.remove(fromPosition));
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Rebinds every row so the views match the current order when a drag starts.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }
}
