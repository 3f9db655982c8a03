package es.veldevik.content.sdk.ui.article.writers

import es.veldevik.content.sdk.model.Content
import es.veldevik.content.sdk.utils.format

/**
 *
 * [Content] author writer, prepare html string to pass to the web view
 *
 * @param content [Content]
 * @return html string with author
 * built with format
 *        <div class="byline">
 *            <div class="author">
 *                <img src="$authorImage"/>
 *                <p class="text">
 *                    $authorName<br>
 *                    $publishedDate h.
 *                </p>
 *            </div>
 *             <div class="share">
 *                  <a href="bkm://share/content">
 *                      <div class="ico-share"></div>
 *                   </a>
 *             </div>
 *        </div>
 */
internal class ContentAuthorWriter : Writer {
    /**
     * Authored content gets the image-and-name byline; otherwise the signature text stands in for
     * the author.
     */
    override fun write(content: Content): String {

        return if (content.author != null)
            getWithAuthor(content)
        else
            getWithoutAuthor(content)
    }

    /**
     * Only called after write has checked author, so the non-null assertions below hold.
     */
    private fun getWithAuthor(content: Content): String {
        return """
        <div class="byline">
            <div class="author">
                <img src="${content.author!!.imageUrl}"/>
                <p class="text">
                    ${content.author!!.name}<br>
                    ${content.published.format("dd/MM/yyyy · HH:mm")} h.
                </p>
            </div>
            $share
        </div>
        """.trimIndent()
    }

    /**
     * Same layout as getWithAuthor but with no author block or image, only the signature and
     * publish time.
     */
    private fun getWithoutAuthor(content: Content): String {
        return """
        <div class="byline">
            <p class="text">
                ${content.signature}<br>
                ${content.published.format("dd/MM/yyyy · HH:mm")} h.
            </p>
            $share
        </div>
        """.trimIndent()
    }

    /**
     * Shared by both bylines. It is a property, so it is set during construction, before either
     * method can run.
     */
    private val share = """
<div class="share">
    <a href="bkm://share/content">
        <div class="ico-share"></div>
    </a>
</div>""".trimIndent()
}
