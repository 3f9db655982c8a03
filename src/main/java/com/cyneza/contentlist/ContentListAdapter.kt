/*
 * Supplies ContentItem rows to a RecyclerView through ListAdapter and keeps its own growing copy
 * of every item it has received. Each setItems call appends to that copy and submits a snapshot of
 * it. When the last row is bound, the load-more callback runs so the caller can fetch the next
 * page. Layout and listeners should be set before rows are created.
 */
package com.cyneza.contentlist

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import es.veldevik.gh14.R

class ContentListAdapter : ListAdapter<ContentItem, ContentItemHolder>(ContentItemDiffCallback()) {

    /**
     * Grows with each setItems call and is never cleared; onBindViewHolder reads rows from this
     * list rather than from getItem.
     */
    private var items = arrayListOf<ContentItem>()
    private var onClickListener: ((ContentItem) -> Unit)? = null
    private var loadMoreItemsListener: (() -> Unit)? = null

    /**
     * Read only in onCreateViewHolder, so a change affects only holders created afterwards.
     */
    private var holderLayoutId: Int = R.layout.cell_content_list_item

    fun setHolderLayoutId(layoutId: Int) {
        holderLayoutId = layoutId
    }

    fun loadMoreItems(listener: (() -> Unit)?) {
        loadMoreItemsListener = listener
    }

    fun onClickListener(listener: (ContentItem) -> Unit) {
        this.onClickListener = listener
    }

    /**
     * Appends rather than replaces; for example, two calls with 10 items each submit a list of 20.
     * toList passes a snapshot, so later appends do not change a list already submitted.
     */
    fun setItems(items: List<ContentItem>) {
        this.items.addAll(items)
        submitList(this.items.toList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(holderLayoutId, parent, false)
        return ContentItemHolder(view)
    }

    override fun onBindViewHolder(holder: ContentItemHolder, position: Int) {
        // With 20 items this runs when position 19 is bound, and it runs again each time that row
        // is rebound.
        if (position == items.size - 1) {
            loadMoreItemsListener?.invoke()
        }

        val item = items[position]
        holder.bind(item, onClickListener)
    }

}
