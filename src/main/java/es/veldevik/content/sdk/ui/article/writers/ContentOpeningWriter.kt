/*
 * Renders only the article's opening media. write picks the video or image writer from the
 * opening's type. A null opening, or any other type, gives an empty string.
 */
package es.veldevik.content.sdk.ui.article.writers

import es.veldevik.content.sdk.model.Content
import es.veldevik.content.sdk.model.ContentId

internal class ContentOpeningWriter : Writer {

    val videoWriter: (ContentId, String, String, String?, String?) -> String = videoWriter()
    val imageWriter: (String, String?) -> String = imageHtmlWriter()

    override fun write(content: Content) : String {
        // A Video opening with null dataConfig throws NullPointerException.
        return when (val opening = content.opening) {
            is Content.Body.Video -> videoWriter(
                opening.contentId,
                opening.imageUrl.toString(),
                opening.dataConfig!!,
                opening.mmcId,
                opening.footer
            )
            is Content.Body.Image -> imageWriter(opening.imageUrl.toString(), opening.footer)
            else -> ""
        }
    }
}
