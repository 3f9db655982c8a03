/*
 * Parses the pageContents array of a page payload into Content items, skipping any item whose
 * toContent call throws.
 */
package es.veldevik.content.sdk.service.parsers

import es.veldevik.content.sdk.model.Content
import org.json.JSONObject

internal fun String.toContents(): List<Content> {
    return JSONObject(this)
        .getJSONArray("pageContents")
        .toList()
        ?.mapNotNull {
            try {
                it.toContent()
            } catch (e: Exception) {
                null
            }
        }
        ?: emptyList()
}
