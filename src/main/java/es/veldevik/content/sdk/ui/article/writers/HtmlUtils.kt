/*
 * Builds HTML fragments for article blocks, with each factory returning a lambda that drops its
 * arguments into a fixed markup template. Paragraph text passes through replaceByGroup so that
 * anchor tags are removed and their inner text is kept. Nullable captions and dates add a footer
 * paragraph only when they are non-null.
 */
package es.veldevik.content.sdk.ui.article.writers

import es.veldevik.content.sdk.model.ContentId
import java.net.URLEncoder

fun subHeaderWriter() = { text: String -> """
    <div class="subHeader-container">
       <p class="subHeader-text">$text</p>
   </div>
    """.trimIndent()}

fun highLightHtmlWriter() = { text: String -> """
    <div class="highlight-container">
       <div class="vl"></div>
       <p class="highlight-text">$text</p>
   </div>
    """.trimIndent()}

fun quoteHtmlWriter() = { text: String -> """
     <div class="quote-container">
       <p class="quote-symbol">“</p>
       <p class="quote-text">$text</p>
   </div>
    """.trimIndent()
}


/**
 * The lazy group keeps each link's visible text, so "see <a href='x'>here</a>" becomes "<p>see
 * here</p>".
 */
fun paragraphWriter() = { text: String -> "<p>${text.replaceByGroup("""< *a[^>]*>(.*?)< */a *>""".toRegex())}</p>" }
/**
 * Fixed pixel widths such as width="560" become width="100%", and protocol-relative sources get an
 * https scheme.
 */
fun embedWriter() = { embed: String -> "<p>${embed.replace("""width="[0-9]+"+""".toRegex(), "width=\"100%\"").replace("src=\"//", "src=\"https://")}</p>" }

fun videoWriter() = { contentId: ContentId, imageUrl: String, dataConfig: String, title: String?, createdAt: String? -> """
        <div class="media-vid">
            <div class="media-vid-img">
                <a href="bkm://videoplayer/play?contentId=$contentId&dataConfig=${URLEncoder.encode(dataConfig, "utf-8")}">
                    <img src="$imageUrl" />
                </a>
                <div class="icon"></div>
            </div>
            ${if (createdAt != null) """<p class="footer">$createdAt</p>""" else ""}
        </div>

        """
    }
fun imageHtmlWriter() = { url: String, body: String? -> """
    <div class="media-img">
        <img src="$url" />
        ${if (body != null) """<p class="footer">$body</p>""" else ""}
    </div>
    """.trimIndent()
}

// Replaces every full match of the regex with its last captured group.
fun String.replaceByGroup(regex: Regex): String {
    var newString = this
    regex.replace(this) {
        // Each occurrence of the match's full text is swapped for its last group, and
        // regex.replace's own result is thrown away.
        newString = newString.replace(it.groupValues[0], it.groupValues.last())
        return@replace newString
    }
    return newString
}
