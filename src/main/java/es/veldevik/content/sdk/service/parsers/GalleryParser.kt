/*
 * Parses the pageContents array into Gallery entries holding an id, a title and a cover image.
 */
package es.veldevik.content.sdk.service.parsers

import es.veldevik.content.sdk.model.ContentId
import es.veldevik.content.sdk.model.Gallery
import java.net.URL
import org.json.JSONObject

internal fun String.toGallery(): List<Gallery> {
    return JSONObject(this)
        .getJSONArray("pageContents")
        .toList()
        ?.map {
            // The first clippings string is the cover; an empty array or empty string gives a null
            // image. Exceptions here are not caught, so one bad item fails the whole list.
            val coverImage = it.getJSONArray("clippings").toListString()?.firstOrNull()
                .takeUnless { cover -> cover.isNullOrEmpty() }
                ?.let { cover -> URL(cover) }
            Gallery(
                contentId = ContentId(it.getString("contentId")),
                title = it.getString("title"),
                imageUrl = coverImage
            )
        } ?: emptyList()

}
