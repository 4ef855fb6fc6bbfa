/*
 * BannerView shows its pages in a horizontal RecyclerView that snaps one page at a time, and it
 * steps to the next page on a timer posted to the view itself. BannerAdapter supplies the pages
 * from a list of PageItem. The timer runs only while the owner is at least STARTED, canScroll is
 * true and loopTime is above zero. Each change to those conditions, and each settled scroll, calls
 * schedule(), which cancels the pending step before posting a new one. setLoopTime does not call
 * schedule(), so set it before setAdapter or setLifecycleOwner.
 */
package com.bralerix.ui.banner

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.dataset.PageItem
import com.bralerix.ui.banner.indicator.HomeBannerIndicator
import com.bumptech.glide.Glide
import com.ikeyboard.theme.butterfly.anime.man.R

/** Banner pages that can be swiped and, while the owner is started, move on every loop time. */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val pager = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
    }
    var indicator: HomeBannerIndicator? = null
        private set
    private var current = 0
    private var loopTime = 0L
    private var canScroll = false
    private var started = false
    private var pageChangeListener: ((Int) -> Unit)? = null
    /**
     * Moves on with wrap-around: with 3 pages and current 2, the next page is (2 + 1) % 3 = 0. It
     * then posts itself again, so it repeats every loopTime while schedule() allows it. With an
     * empty adapter it does not move but still reschedules.
     */
    private val next = Runnable {
        val count = pager.adapter?.itemCount ?: 0
        if (count > 0) select((current + 1) % count, true)
        schedule()
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs when a swipe or smooth scroll comes to rest.
            // findFirstCompletelyVisibleItemPosition gives -1 when no page is fully shown, and
            // that case is skipped.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                // After an automatic step the settled position already equals current, so the
                // listener is not called a second time.
                if (position >= 0 && position != current) select(position, false)
                // Restarts the timer, so a page reached by a manual swipe gets a full loopTime
                // before the next automatic step.
                schedule()
            }
        })
    }

    fun setLoopTime(millis: Long) {
        loopTime = millis
    }

    /**
     * The observer runs on every lifecycle event and recomputes started from the current state.
     * The loop therefore stops at ON_STOP and resumes at ON_START.
     */
    fun setLifecycleOwner(owner: LifecycleOwner) = owner.lifecycle.addObserver(LifecycleEventObserver { _, _ ->
        started = owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        schedule()
    })

    fun setPageChangeListener(listener: (Int) -> Unit) {
        pageChangeListener = listener
    }

    /** [canScroll]: more than one page, so the pages loop. */
    fun setAdapter(adapter: RecyclerView.Adapter<*>, canScroll: Boolean) {
        pager.adapter = adapter
        this.canScroll = canScroll
        schedule()
    }

    /**
     * Replaces any indicator added before. The dot count is read from the adapter only here, so
     * call this after setAdapter.
     */
    fun setIndicator(indicator: HomeBannerIndicator) {
        this.indicator?.let(::removeView)
        this.indicator = indicator
        indicator.count = pager.adapter?.itemCount ?: 0
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    /**
     * scroll is true only for timer steps, because a swipe has already moved the list. select does
     * not update the indicator's current dot.
     */
    private fun select(position: Int, scroll: Boolean) {
        current = position
        if (scroll) pager.smoothScrollToPosition(position)
        pageChangeListener?.invoke(position)
    }

    /**
     * Removing first keeps at most one step queued, however often this is called.
     */
    private fun schedule() {
        removeCallbacks(next)
        if (started && canScroll && loopTime > 0) postDelayed(next, loopTime)
    }
}

/** The banner's pages: each a theme's image and title; a tap goes to [pageCallback]. */
class BannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<PageItem>()
    var pageCallback: ((PageItem) -> Unit)? = null

    /**
     * Replaces the whole list and redraws every page.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<PageItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun dataSize() = items.size

    override fun getItemCount() = items.size

    /**
     * Each page is a FrameLayout with the image as child 0 and the title as child 1.
     * onBindViewHolder looks the children up by these indexes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val page = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP })
            addView(TextView(context).apply { setPadding(24, 16, 24, 16) })
        }
        return object : RecyclerView.ViewHolder(page) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val page = holder.itemView as ViewGroup
        Glide.with(page).load(item.thumbUrl).placeholder(R.drawable.promotion_theme_placeholder).into(page.getChildAt(0) as ImageView)
        (page.getChildAt(1) as TextView).text = item.title
        // The listener captures the item bound at this position, and it is replaced on each
        // rebind.
        page.setOnClickListener { pageCallback?.invoke(item) }
    }
}
