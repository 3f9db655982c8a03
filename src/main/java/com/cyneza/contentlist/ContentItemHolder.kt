/*
 * Holds the views of one list row. The constructor looks them up and applies font styles once.
 * bind then fills them from a ContentItem and sets the row's click handler.
 */
package com.cyneza.contentlist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyneza.utils.FontStyles
import com.cyneza.utils.image.BKMImageView

import es.veldevik.gh14.R

class ContentItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var imageView: BKMImageView? = null
    private var metaInfo: ImageView? = null
    private var dateView: TextView? = null
    private var titleView: TextView? = null

    init {
        // All four lookups may return null. bind dereferences imageView with !!, so the layout
        // must contain R.id.imageView, while the other three views are optional.
        imageView = itemView.findViewById(R.id.imageView)
        metaInfo = itemView.findViewById(R.id.metaInfo)

        dateView = itemView.findViewById(R.id.dateTextView)
        FontStyles.caption2(itemView.context, dateView, FontStyles.FontType.REGULAR)

        titleView = itemView.findViewById(R.id.titleTextView)
        FontStyles.title4(itemView.context, titleView, FontStyles.FontType.REGULAR)
    }

    fun bind(item: ContentItem, onClickListener: ((ContentItem) -> Unit)?) {
        imageView!!.setImageUrl(
                item.imageUrl,
                R.drawable.rectangle_placeholder,
                R.drawable.mobile_news_default_image
        )

        dateView?.text = item.date
        titleView?.text = item.title
        // Types without an icon map to 0, which leaves the row without a type icon.
        metaInfo?.setImageResource(getImageOfType(item.type))

        // The listener is replaced on every bind, so a recycled row reports the item it currently
        // shows.
        itemView.setOnClickListener {
            onClickListener?.invoke(item)
        }
    }

    /**
     * Maps a type code to an icon: "VID" and "VOD" share the play button, "AUD" gets the audio
     * icon, and anything else gets 0.
     */
    private fun getImageOfType(type: String): Int {
        return when (type) {
            "VID" -> R.drawable.mobile_list_program_playbutton
            "AUD" -> R.drawable.common_html_btn_audio
            "VOD" -> R.drawable.mobile_list_program_playbutton
            else -> 0
        }
    }

}
