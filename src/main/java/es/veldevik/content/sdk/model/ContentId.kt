/*
 * Wraps a content identifier string and rejects, at construction, any value whose start does not
 * match the pattern. The three letters after the first three give the content type, which decides
 * whether the content counts as video.
 */
package es.veldevik.content.sdk.model

import es.veldevik.content.sdk.core.ContentException

import java.util.regex.Pattern

data class ContentId(
    private val id: String
) {

    /**
     * Runs while the object is built, so no ContentId can exist with an id that fails the match.
     */
    init {
        if (!isContentId()) {
            throw ContentException("Invalid Content Id: $id")
        }
    }

    override fun toString(): String {
        return id
    }

    private fun isContentId(): Boolean {
        return getContentType() != null
    }

    /**
     * Compiles the pattern on each call and returns the second group, so ABCVOD12345678_0001 gives
     * VOD. Only the start is anchored, so trailing text is accepted.
     */
    fun getContentType(): String? {
        return try {
            val pattern = Pattern.compile(REGEXP_CONTENT_ID)
            val matcher = pattern.matcher(id)
            if (matcher != null && matcher.find()) {
                matcher.group(2)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun isVideo(): Boolean {
        return getContentType() == "VID" || getContentType() == "VOD"
    }

    companion object {
        private const val REGEXP_CONTENT_ID =
            "^([A-Z]{3})([A-Z]{3})([0-9]{4})([0-9]{2})([0-9]{2})_([0-9]{4})"
    }
}
