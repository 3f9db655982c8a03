package es.veldevik.content.sdk.model

import java.net.URL

/**
 * Represents an author associated with content.
 *
 * The `Author` data class holds information about a content creator, such as their name and,
 * optionally, a URL to their image.
 *
 * @property name The name of the author.
 * @property imageUrl The optional URL pointing to the author's image.
 */
data class Author(
    val name: String,
    val imageUrl: URL?
)
