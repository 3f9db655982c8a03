/*
 * Turns a string's UTF-8 bytes into its SHA-1 digest as lowercase hex.
 */
package es.veldevik.content.sdk.utils

import java.security.MessageDigest

internal fun String.sha1(): String = MessageDigest
    .getInstance("SHA-1")
    .digest(toByteArray())
    .fold("") { str, it -> str + "%02x".format(it) }
