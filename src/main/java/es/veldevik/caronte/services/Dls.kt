/*
 * Immutable holder of seven string fields, where only quality may be null.
 */
package es.veldevik.caronte.services

data class Dls(
    val lid: String,
    val cdn: String,
    val format: String,
    val stream: String,
    val priority: String,
    val adType: String,
    val quality: String?
)
