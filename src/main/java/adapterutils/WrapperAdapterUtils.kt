package adapterutils

import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableRecyclerViewWrapperAdapter

object WrapperAdapterUtils {
    /** Detaches a wrapper adapter from the adapter it wraps. */
    fun release(adapter: RecyclerView.Adapter<*>) {
        (adapter as? ExpandableRecyclerViewWrapperAdapter)?.release()
    }
}
