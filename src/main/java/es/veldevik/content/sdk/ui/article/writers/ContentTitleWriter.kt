/*
 * Wraps content.title in a title div, with trimIndent removing the shared indentation.
 */
package es.veldevik.content.sdk.ui.article.writers

import es.veldevik.content.sdk.model.Content

internal class ContentTitleWriter: Writer {
    override fun write(content: Content) =
        """
            <div class="title">
                ${content.title}
            </div>
        """.trimIndent()
}
