/*
 * Contract for turning one Content item into a string.
 */
package es.veldevik.content.sdk.ui.article.writers

import es.veldevik.content.sdk.model.Content

interface Writer {
    fun write(content: Content): String
}
