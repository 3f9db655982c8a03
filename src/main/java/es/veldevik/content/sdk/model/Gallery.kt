/*
 * Holds one gallery item: the content it belongs to, a title and an optional image URL.
 */
package es.veldevik.content.sdk.model

import java.net.URL

data class Gallery(
    val contentId: ContentId,
    val title: String,
    val imageUrl: URL?
)
