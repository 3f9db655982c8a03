/*
 * Turns a content detail JSON payload into a Content model. The String entry point parses the text
 * and hands the object to JSONObject.toContent. That function reads the plain fields itself and
 * passes the opening media to getOpening and the article body to getBody. Required keys are read
 * with getString or getLong, so a missing one throws and stops the whole parse. Optional keys go
 * through opt calls and whenNotNull and end up as null fields.
 */
package es.veldevik.content.sdk.service.parsers

import es.veldevik.content.sdk.model.Author
import es.veldevik.content.sdk.model.Content
import es.veldevik.content.sdk.model.ContentId
import es.veldevik.content.sdk.model.Section
import java.net.URL
import java.util.Date
import org.json.JSONObject

internal fun String.toContent() =
    JSONObject(this).toContent()

internal fun JSONObject.toContent(): Content {
    val id = ContentId(this.getString("contentId"))
    val title = this.getString("title")
    val section = whenNotNull(this.optString("mainSectionName", null)) { Section(this.getString("mainSectionName")) }
    // publishedDate is in seconds; multiplying by 1000 gives the milliseconds that Date expects,
    // so 1700 becomes 1700000 ms.
    val date = Date(this.getLong("publishedDate") * 1000)
    val signatureAuthorName = this.optString("signatureAuthorName", null)
    val author = whenNotNull(this.optJSONObject("author")) {
        // optString without a fallback returns an empty string for a missing image, and takeIf
        // turns that into a null image instead of an invalid URL.
        val image = it.optString("image").takeIf { image -> image.isNotEmpty() }?.let { image -> URL(image) }
        Author(it.getString("name"), image)
    }
    val contentUrl = whenNotNull(this.optString("contentUrl", null)) { URL(it) }
    val body = getBody(this)
    val summaryList = this.optJSONArray("summaryList")?.toListString()
    // The first mobileRelatedItems entry wins. If that array is missing or empty, the opening
    // falls back to mobileImage, and it stays null if neither exists.
    val opening = this.optJSONArray("mobileRelatedItems")?.toList()?.firstOrNull()?.let { getOpening(it, this) }
        ?: this.optJSONObject("mobileImage")?.let { getOpening(it, this) }
    // takeIf turns an empty editorialSupport array into null, so related is either null or
    // non-empty.
    val editorial = whenNotNull(this.optJSONArray("editorialSupport")?.toList()) {
        it.map { related ->
            Content.Related(ContentId(related.getString("contentId")), related.getString("title"))
        }.takeIf { it.isNotEmpty() }
    }
    return Content(
        contentId = id,
        title = title,
        section = section,
        published = date,
        signature = signatureAuthorName,
        author = author,
        url = contentUrl,
        body = body,
        summary = summaryList,
        opening = opening,
        related = editorial
    )
}

/**
 * Anything typed IMA, or anything lacking dataConfig, becomes an Image; otherwise it becomes a
 * Video, which also needs contentId. The footer comes from the parent content's footerArticle, not
 * from the item.
 */
private fun getOpening(item: JSONObject, objContent: JSONObject): Content.Body.BodyItem {
    val dataConfig = item.optString("dataConfig", null)
    return if (item.getString("contentType") == "IMA" || dataConfig == null) {
        Content.Body.Image(
            imageUrl = URL(item.getString("url")),
            footer = objContent.optString("footerArticle", null)
        )
    } else {
        Content.Body.Video(
            contentId = ContentId(item.getString("contentId")),
            imageUrl = URL(item.getString("url")),
            footer = objContent.optString("footerArticle", null),
            dataConfig = dataConfig
        )
    }
}

/**
 * Maps each bodycomponents entry by its type and drops every Unknown result. Returns null only
 * when the array is absent; an array holding only unsupported types still yields a Body with an
 * empty list.
 */
internal fun getBody(objContent: JSONObject): Content.Body? {
    return objContent.optJSONArray("bodycomponents")?.toList()?.map {
        when (it.getString("type")) {
            "paragraph" -> Content.Body.Paragraph(
                text = it.getString("content")
            )
            "unknownEmbedded" -> Content.Body.Embedded(
                embed = it.getString("content")
            )
            "highlight" -> {
                val quoteContent = it.getJSONObject("content").getString("data")
                // optBoolean defaults to false, so a highlight without quoted becomes a Highlight.
                if (it.getJSONObject("content").optBoolean("quoted")) {
                    Content.Body.Quote(quoteContent)
                } else {
                    Content.Body.Highlight(quoteContent)
                }
            }
            "h3" -> Content.Body.SubHeader(
                text = it.getString("content")
            )
            "image" -> Content.Body.Image(
                imageUrl = URL(it.getJSONObject("content").getString("src")),
                footer = it.optString("footer", null)
            )
            "video" -> {
                val editorialId = it.getJSONObject("content").getString("dataEditorialId")
                val editorialArray = arrayOf("VID", "VOD")
                val cmsId = it.getJSONObject("content").optString("dataCmsId")
                // Picks the first of VID or VOD found anywhere in dataEditorialId; for example,
                // XVOD12 matches VOD. No match makes the entry Unknown.
                val contentEditorialId =
                    editorialArray.firstOrNull { editorial ->
                        editorialId.contains(editorial)
                    }
                when {
                    contentEditorialId == null -> Content.Body.Unknown()
                    // Only videos whose dataCmsId contains bcube become Video items; a missing key
                    // gives an empty string and fails this check.
                    cmsId.contains("bcube") && !cmsId.isNullOrEmpty() -> {
                        Content.Body.Video(
                            contentId = ContentId(editorialId),
                            imageUrl = URL(it.getJSONObject("content").getString("dataPoster")),
                            footer = it.optString("footer", null),
                            mmcId = it.getJSONObject("content").getString("dataMediaId"),
                            dataConfig = it.getJSONObject("content").optString("dataConfig", null)
                        )
                    }
                    else -> Content.Body.Unknown()
                }
            }
            else -> Content.Body.Unknown()
        }
    }?.filter { it !is Content.Body.Unknown }?.let { Content.Body(it) }
}

internal fun <T, R> whenNotNull(input: T?, callback: (T) -> R): R? = if (input != null) callback(input) else null
