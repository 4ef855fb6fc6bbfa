// Stand-in for advrecyclerview's RecyclerViewExpandableItemManager in the obfuscated form the app
// calls (Java, as its field c and its interface c share a name): a click on a group row expands or
// collapses it. Its adapters are in ExpandableAdapters.kt.
package com.h6ah4i.android.widget.advrecyclerview.expandable;

import android.os.Bundle;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewExpandableItemManager {
    /** Told when a group expands. */
    public interface c {
        void n(int groupPosition, boolean expand);
    }

    /** Told when a group collapses. */
    public interface b_2 {
        void n(int groupPosition, boolean expand);
    }

    /** The wrapped adapter, once made. */
    public com.h6ah4i.android.widget.advrecyclerview.expandable.b_2 c;
    private c expandListener;
    private b_2 collapseListener;
    private RecyclerView recyclerView;

    private final RecyclerView.OnChildAttachStateChangeListener groupClicks =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    RecyclerView list = recyclerView;
                    if (list != null && list.getChildViewHolder(view).getItemViewType() == ExpandableAdaptersKt.GROUP) {
                        view.setOnClickListener(v -> toggle(list.getChildAdapterPosition(v)));
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {}
            };

    public RecyclerViewExpandableItemManager(@Nullable Bundle savedState) {}

    public void i(c listener) {
        expandListener = listener;
    }

    public void h(b_2 listener) {
        collapseListener = listener;
    }

    public RecyclerView.Adapter<?> createWrappedAdapter(AbstractExpandableItemAdapter adapter) {
        c = new com.h6ah4i.android.widget.advrecyclerview.expandable.b_2(adapter);
        return c;
    }

    public void attachRecyclerView(RecyclerView list) {
        recyclerView = list;
        list.addOnChildAttachStateChangeListener(groupClicks);
    }

    /** Releases the list, the wrapped adapter and the listeners. */
    public void f() {
        if (recyclerView != null) recyclerView.removeOnChildAttachStateChangeListener(groupClicks);
        recyclerView = null;
        c = null;
        expandListener = null;
        collapseListener = null;
    }

    /** Whether the row at a list position is a group row. */
    public boolean isGroup(int flatPosition) {
        return c == null || flatPosition < 0 || c.getE().at(flatPosition).getSecond() < 0;
    }

    private void toggle(int flatPosition) {
        if (c == null || flatPosition < 0) return;
        int group = c.getE().at(flatPosition).getFirst();
        boolean expanded = c.getE().toggle(group);
        c.notifyDataSetChanged();
        if (expanded) {
            if (expandListener != null) expandListener.n(group, true);
        } else if (collapseListener != null) {
            collapseListener.n(group, false);
        }
    }
}
