/*
 * List entry whose identity is its navigationInfo alone; equals and hashCode ignore title, date,
 * imageUrl and type.
 */
package com.cyneza.contentlist

data class ContentItem(
        val navigationInfo: String,
        val title: String,
        val date: String,
        val imageUrl: String?,
        val type: String
) {
    override fun equals(other: Any?): Boolean {
        return other === this
                ||
                (other as? ContentItem)?.navigationInfo == navigationInfo
    }

    override fun hashCode(): Int = navigationInfo.hashCode()
}
