/*
 * Declares asynchronous content lookups that report through a Callback instead of returning
 * values. It covers a paged search filtered by content types and sections, a single content
 * fetched by id, and the gallery items of a content.
 */
package es.veldevik.content.sdk.service

import es.veldevik.content.sdk.core.Callback
import es.veldevik.content.sdk.model.Content
import es.veldevik.content.sdk.model.ContentId
import es.veldevik.content.sdk.model.Gallery

import java.net.MalformedURLException

interface ContentService {
    fun fetchContents(
        page: Int,
        types: List<String>,
        sections: List<String>,
        callback: Callback<List<Content>>
    )

    fun fetchContent(contentId: ContentId, callback: Callback<Content>)
    @Throws(MalformedURLException::class)
    fun fetchGallery(contentId: ContentId, callback: Callback<List<Gallery>>)
}
