/*
 * Formats a date with a caller-given pattern in the default locale.
 */
package es.veldevik.content.sdk.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * On any failure, such as an invalid pattern, returns the exception's text instead of a date.
 */
internal fun Date.format(pattern: String) = try {
    SimpleDateFormat(pattern, Locale.getDefault()).format(this)
} catch (e: Exception) {
    "$e"
}
