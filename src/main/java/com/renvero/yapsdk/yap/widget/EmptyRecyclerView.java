/*
 * A RecyclerView that shares visibility with a separate empty view, showing exactly one of the two
 * based on the adapter's item count. updateEmptyState makes that choice. It runs when the adapter
 * is set, when the empty view is set, and when the adapter reports inserts, removals or a full
 * change.
 */
package com.renvero.yapsdk.yap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    // 保存 emptyView 的引用
    public View emptyView;
    /**
     * Registered only with the current adapter. Its three callbacks cover changes to the item
     * count; range changes and moves leave the count as it was.
     */
    public final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataSetChanged(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataSetChanged(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onDataSetChanged(EmptyRecyclerView.this);
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void onDataSetChanged(EmptyRecyclerView emptyRecyclerView) {
        emptyRecyclerView.updateEmptyState();
    }

    public final void updateEmptyState() {
        // Does nothing until both an empty view and an adapter exist, so setAdapter and
        // setEmptyView may be called in either order.
        if (emptyView != null && getAdapter() != null) {
            boolean isEmpty = (getAdapter().getItemCount() == 0);

            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

            setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Detaching from the previous adapter stops its later changes from toggling this view.
            old.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Re-checks immediately, since a new adapter may already hold items or none. A null
        // adapter leaves visibility unchanged.
        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }
}
