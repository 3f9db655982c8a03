/*
 * Builds the related-content block. write returns an empty string when related is null. Otherwise
 * parse puts every parseItem result, in list order, under a fixed heading and rule.
 */
package es.veldevik.content.sdk.ui.article.writers

import es.veldevik.content.sdk.model.Content

internal class ContentRelatedWriter : Writer {

    private var parse: (List<Content.Related>) -> String = {
        """
            <div class="related">
                <h3>TE PUEDE INTERESAR</h3>
                <hr>
                ${it.joinToString(separator = "") { item -> parseItem(item) }}
            </div>
            """.trimIndent()
    }

    internal fun parseItem(item: Content.Related): String {
        return """
            <div class="related-item">
                <div class="vl"></div>
                <p>
                    <a href="bkm://navigate/content/${item.contentId}">${item.title}</a>
                </p>
            </div>
            """.trimMargin()
    }

    override fun write(content: Content): String {
        return if (content.related != null)
            parse(content.related!!)
        else
            ""
    }

    /**
     * There is nothing to configure, so build returns a default writer.
     */
    class Builder {
        private val writer = ContentRelatedWriter()

        fun build(): ContentRelatedWriter =
            writer
    }
}
