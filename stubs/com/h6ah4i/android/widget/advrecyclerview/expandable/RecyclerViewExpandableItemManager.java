// Stand-in for advrecyclerview's RecyclerViewExpandableItemManager in the form the app calls: a
// click on a group row expands or collapses it. Its adapters are in ExpandableAdapters.kt.
package com.h6ah4i.android.widget.advrecyclerview.expandable;

import android.os.Bundle;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewExpandableItemManager {
    /** Told when a group expands. */
    public interface OnGroupExpandListener {
        void onGroupExpandChanged(int groupPosition, boolean expand);
    }

    /** Told when a group collapses. */
    public interface OnGroupCollapseListener {
        void onGroupExpandChanged(int groupPosition, boolean expand);
    }

    /** The wrapped adapter, once made. */
    public ExpandableRecyclerViewWrapperAdapter wrapperAdapter;
    private OnGroupExpandListener expandListener;
    private OnGroupCollapseListener collapseListener;
    private RecyclerView recyclerView;

    private final RecyclerView.OnChildAttachStateChangeListener groupClicks =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    RecyclerView list = recyclerView;
                    if (list != null && list.getChildViewHolder(view).getItemViewType() == ExpandableAdaptersKt.GROUP) {
                        // In this stub any click on a group row toggles it; advrecyclerview
                        // instead asks the adapter's onCheckCanExpandOrCollapseGroup whether to
                        // expand or collapse.
                        view.setOnClickListener(v -> toggle(list.getChildAdapterPosition(v)));
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {}
            };

    /**
     * This stub ignores the saved state, so groups start collapsed every time; advrecyclerview's
     * manager restores expanded groups from it.
     */
    public RecyclerViewExpandableItemManager(@Nullable Bundle savedState) {}

    public void setOnGroupExpandListener(OnGroupExpandListener listener) {
        expandListener = listener;
    }

    public void setOnGroupCollapseListener(OnGroupCollapseListener listener) {
        collapseListener = listener;
    }

    public RecyclerView.Adapter<?> createWrappedAdapter(AbstractExpandableItemAdapter adapter) {
        wrapperAdapter = new ExpandableRecyclerViewWrapperAdapter(adapter);
        return wrapperAdapter;
    }

    public void attachRecyclerView(RecyclerView list) {
        recyclerView = list;
        list.addOnChildAttachStateChangeListener(groupClicks);
    }

    /** Releases the list, the wrapped adapter and the listeners. */
    public void release() {
        if (recyclerView != null) recyclerView.removeOnChildAttachStateChangeListener(groupClicks);
        recyclerView = null;
        wrapperAdapter = null;
        expandListener = null;
        collapseListener = null;
    }

    /** Whether the row at a list position is a group row. */
    public boolean isGroup(int flatPosition) {
        return wrapperAdapter == null || flatPosition < 0
                || wrapperAdapter.getPositionTranslator().at(flatPosition).getSecond() < 0;
    }

    private void toggle(int flatPosition) {
        if (wrapperAdapter == null || flatPosition < 0) return;
        int group = wrapperAdapter.getPositionTranslator().at(flatPosition).getFirst();
        boolean expanded = wrapperAdapter.getPositionTranslator().toggle(group);
        wrapperAdapter.notifyDataSetChanged();
        if (expanded) {
            if (expandListener != null) expandListener.onGroupExpandChanged(group, true);
        } else if (collapseListener != null) {
            collapseListener.onGroupExpandChanged(group, false);
        }
    }
}
