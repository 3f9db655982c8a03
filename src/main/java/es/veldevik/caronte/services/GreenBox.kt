/*
 * Holds the gbx string that GreenBoxService parses from a JSON response.
 */
package es.veldevik.caronte.services

data class GreenBox(
    val gbx : String
)
