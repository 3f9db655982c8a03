/*
 * Immutable model of one content item, with required id, title and publication date, optional
 * metadata, and a body made of ordered, typed items that are also reused for images and the
 * opening element.
 */
package es.veldevik.content.sdk.model

import java.net.URL
import java.util.Date

/**
 * Nullable section, signature and url have no defaults, so callers must pass them, even as null.
 */
data class Content(
    val contentId: ContentId,
    val title: String,
    val section: Section?,
    val published: Date,
    val signature: String?,
    val author: Author? = null,
    val url: URL?,
    val body: Body? = null,
    val summary: List<String>? = null,
    val images: List<Body.BodyItem>? = null,
    val opening: Body.BodyItem? = null,
    val related: List<Related>? = null
) {
    data class Related(val contentId: ContentId, val title: String)

    data class Body(val items: List<BodyItem>) {
        /**
         * Not sealed, so a when over items needs an else branch.
         */
        interface BodyItem

        data class SubHeader(val text: String) : BodyItem
        data class Highlight(val text: String) : BodyItem
        data class Quote(val text: String) : BodyItem
        data class Paragraph(val text: String) : BodyItem
        data class Image(val imageUrl: URL, val footer: String? = null) : BodyItem
        /**
         * dataConfig has no default, unlike mmcId and footer.
         */
        data class Video(
            val contentId: ContentId,
            val imageUrl: URL,
            val mmcId: String? = null,
            val footer: String? = null,
            val dataConfig: String?
        ) : BodyItem

        data class Embedded(val embed: String) : BodyItem
        data class Unknown(val text: String = "") : BodyItem
    }
}
