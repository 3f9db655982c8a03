/*
 * Wraps a section name, and its string form is the bare name with no class wrapper.
 */
package es.veldevik.content.sdk.model

data class Section(
    val name: String
) {
    override fun toString(): String {
        return name
    }
}
