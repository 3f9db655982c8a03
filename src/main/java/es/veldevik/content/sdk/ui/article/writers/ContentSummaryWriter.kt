/*
 * Renders the summary strings as one HTML bullet list inside a summary div.
 */
package es.veldevik.content.sdk.ui.article.writers

import es.veldevik.content.sdk.model.Content

internal class ContentSummaryWriter : Writer {

    /**
     * For ["a", "b"] this gives <div class="summary"><ul><li>a</li><li>b</li></ul></div>. An empty
     * list still gives one empty li.
     */
    private val summaryParse: (List<String>) -> String = { list ->
        list.joinToString(
            separator = "</li><li>",
            prefix = "<div class=\"summary\"><ul><li>",
            postfix = "</li></ul></div>"
        )
    }

    /**
     * A null summary throws NullPointerException.
     */
    override fun write(content: Content) : String {
        return  summaryParse(content.summary!!)
    }

    class Builder {
        private val writer = ContentSummaryWriter()

        fun build(): ContentSummaryWriter =
            writer
    }
}
