/*
 * Immutable pair of two string values, caronte and gbx.
 */
package es.veldevik.caronte.services

data class Services(
    val caronte: String,
    val gbx: String
)
