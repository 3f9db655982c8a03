/*
 * Tells a RecyclerView list differ how to compare content items: the same item when the navigation
 * info matches, the same contents only when the whole item is equal.
 */
package com.cyneza.contentlist

import androidx.recyclerview.widget.DiffUtil

class ContentItemDiffCallback : DiffUtil.ItemCallback<ContentItem>() {

    override fun areItemsTheSame(oldItem: ContentItem, newItem: ContentItem): Boolean =
        oldItem.navigationInfo == newItem.navigationInfo

    override fun areContentsTheSame(oldItem: ContentItem, newItem: ContentItem): Boolean =
        oldItem == newItem
}
