/*
 * Renders a content body as one HTML string. write first runs bodyBeforeParse on the body, then
 * bodyParse sends each item to the writer function for its type. The writer functions can be read
 * from outside but are set only here, so Builder is how they get replaced.
 */
package es.veldevik.content.sdk.ui.article.writers

import es.veldevik.content.sdk.model.Content
import es.veldevik.content.sdk.model.ContentId

class ContentBodyWriter : Writer {

    var subHeaderWriter: (String) -> String = subHeaderWriter()
        private set
    var paragraphWriter: (String) -> String = paragraphWriter()
        private set
    var highlightWriter: (String) -> String = highLightHtmlWriter()
        private set
    var quoteWriter: (String) -> String = quoteHtmlWriter()
        private set
    var embeddedWriter: (String) -> String = embedWriter()
        private set
    var imageWriter: (String, String?) -> String = imageHtmlWriter()
        private set
    var videoWriter: (ContentId, String, String, String?, String?) -> String = videoWriter()
        private set

    /**
     * This is the identity by default. It lets a caller rewrite or filter body items before any
     * HTML is produced.
     */
    private var bodyBeforeParse: (Content.Body) -> Content.Body = { it }
    /**
     * The lambda reads the writer properties each time it runs, so replacements made through
     * Builder apply. An item with no branch gives an empty string but still gets a newline
     * separator. For example, a Paragraph then an Image gives the body div around paragraph HTML,
     * a newline and image HTML. An empty list gives only the wrapper div.
     */
    private val bodyParse: (Content.Body) -> String = { body ->
        body.items.map { item ->
            when (item) {
                is Content.Body.SubHeader -> subHeaderWriter(item.text)
                is Content.Body.Highlight -> highlightWriter(item.text)
                is Content.Body.Quote -> quoteWriter(item.text)
                is Content.Body.Paragraph -> paragraphWriter(item.text)
                is Content.Body.Image -> imageWriter(item.imageUrl.toString(), item.footer)
                is Content.Body.Embedded -> embeddedWriter(item.embed)
                is Content.Body.Video -> videoWriter(
                    item.contentId,
                    item.imageUrl.toString(),
                    item.dataConfig!!,
                    item.mmcId,
                    item.footer
                )
                else -> ""
            }
        }.joinToString(separator = "\n", prefix = "<div class=\"body\">", postfix = "</div>")
    }

    /**
     * A null content.body throws NullPointerException. A Video item with null dataConfig also
     * throws inside bodyParse.
     */
    override fun write(content: Content): String {
        return bodyParse(bodyBeforeParse(content.body!!))
    }

    /**
     * Each setter changes the one writer held here and returns the builder for chaining. build
     * returns that same instance, so later setter calls still change it. The quote, embedded and
     * video writers have no setter and keep their defaults.
     */
    class Builder {
        private val writer = ContentBodyWriter()

        fun setBodyBeforeParse(function: (Content.Body) -> Content.Body): Builder {
            writer.bodyBeforeParse = function
            return this
        }

        fun setSubHeaderWriter(function: (String) -> String): Builder {
            writer.subHeaderWriter = function
            return this
        }

        fun setParagraphWriter(function: (String) -> String): Builder {
            writer.paragraphWriter = function
            return this
        }

        fun setImageWriter(function: (String, String?) -> String): Builder {
            writer.imageWriter = function
            return this
        }

        fun setHighlightWriter(function: (String) -> String): Builder {
            writer.highlightWriter = function
            return this
        }

        fun build(): ContentBodyWriter =
            writer
    }
}
