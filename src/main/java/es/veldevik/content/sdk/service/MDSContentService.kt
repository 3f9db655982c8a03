/*
 * Implements the content lookups as HTTP GETs made with Fuel. Each method reads the base URL, app
 * id and secret key from the shared MediasetContent configuration at call time, signs a target
 * string with SHA-1, and builds a JSON endpoint URL. The body is parsed by the matching parser
 * extension and passed to onSuccess. On failure, the HTTP status picks the error: 404 means not
 * found, 500 means a rejected signature, and anything else is a generic invalid request.
 */
package es.veldevik.content.sdk.service

import com.github.kittinunf.fuel.httpGet

import es.veldevik.content.sdk.core.Callback
import es.veldevik.content.sdk.core.ContentException
import es.veldevik.content.sdk.core.MediasetContent
import es.veldevik.content.sdk.model.Content
import es.veldevik.content.sdk.model.ContentId
import es.veldevik.content.sdk.model.Gallery
import es.veldevik.content.sdk.service.parsers.toContent
import es.veldevik.content.sdk.service.parsers.toContents
import es.veldevik.content.sdk.service.parsers.toGallery
import es.veldevik.content.sdk.utils.sha1

class MDSContentService: ContentService {

    override fun fetchContents(
        page: Int,
        types: List<String>,
        sections: List<String>,
        callback: Callback<List<Content>>
    ) {
        val baseUrl = MediasetContent.config.baseUrl
        val appId = MediasetContent.config.appId
        // The signed target for a search is the literal endpoint name, so one signature serves
        // every page, type and section filter.
        val signature = ("last" + appId + MediasetContent.config.secretKey).sha1()
        // Section ids and content types are joined with commas, and an empty list leaves its
        // parameter empty. Page size is fixed at 20 items.
        val urlString =
            "$baseUrl/mdswebservice/content/search/last.json?includeDescendantSections=1&signature=$signature&appId=$appId&sectionId=${sections.joinToString(separator = ",")}&page=$page&contentTypes=${types.joinToString(separator = ",")}&items=20&contentFields=signatureAuthorName,summary&stripFields=summary"

        // The handler runs asynchronously, so the method returns before the callback fires.
        urlString
            .httpGet()
            .responseString { _, response, result ->
                result.fold(
                    {
                        callback.onSuccess(it.toContents())
                    },
                    {
                        // The failure branch reads the status code. A 404 is reported together
                        // with the page and filters that were requested.
                        if (response.statusCode == 404) {
                            throwNotFound(
                                callback,
                                page,
                                sections,
                                types
                            )
                        } else if (response.statusCode == 500) {
                            // A 500 is read as a rejected signature and is reported with the
                            // signature and the target last.
                            throwInvalid(
                                callback, signature, "last"
                            )
                        } else {
                            callback.onFailure(ContentException("Invalid request"))
                        }
                    }
                )
            }
    }


    override fun fetchContent(contentId: ContentId, callback: Callback<Content>) {
        val baseUrl = MediasetContent.config.baseUrl
        val appId = MediasetContent.config.appId
        val secretKey = MediasetContent.config.secretKey
        // Here the signed target is the content id itself, so each content gets its own signature.
        val signature = (contentId.toString() + appId + secretKey).sha1()
        val urlString =
            "$baseUrl/mdswebservice/content/$contentId.json?signature=$signature&appId=$appId"
        urlString
            .httpGet()
            .responseString { _, response, result ->
                result.fold(
                    {
                        callback.onSuccess(it.toContent())
                    },
                    {
                        if (response.statusCode == 404) {
                            throwNotFound(
                                callback,
                                contentId
                            )
                        } else if (response.statusCode == 500) {
                            throwInvalid(
                                callback, signature, contentId
                            )
                        } else {
                            // Unlike the other two methods, this message includes the full URL,
                            // which carries the signature and app id.
                            callback.onFailure(ContentException("Invalid request $urlString"))
                        }
                    }
                )
            }
    }


    override fun fetchGallery(contentId: ContentId, callback: Callback<List<Gallery>>) {
        val baseUrl = MediasetContent.config.baseUrl
        val appId = MediasetContent.config.appId
        // The gallery signature covers only the app id and secret key, not the content id, so
        // every gallery request shares one signature.
        val signature = (appId + MediasetContent.config.secretKey).sha1()
        val urlString =
            "$baseUrl/mdswebservice/gallery/$contentId.json?signature=$signature&appId=$appId&clippingList=mobile&page=1&items=60&contentFields=title"
        urlString
            .httpGet()
            .responseString { _, response, result ->
                result.fold(
                    {
                        callback.onSuccess(it.toGallery())
                    },
                    {
                        if (response.statusCode == 404) {
                            throwNotFound(
                                callback,
                                contentId
                            )
                        } else if (response.statusCode == 500) {
                            throwInvalid(
                                callback, signature, contentId
                            )
                        } else {
                            callback.onFailure(ContentException("Invalid request"))
                        }
                    }
                )
            }
    }
}

/**
 * Despite the name, nothing is thrown: the error is handed to onFailure as a ContentException.
 */
private fun <T> throwNotFound(callback: Callback<T>, contentId: ContentId) {
    callback.onFailure(ContentException("Content Not Found: $contentId"))
}

/**
 * Lists render in their toString form, so sections a and b appear as [a, b].
 */
private fun <T> throwNotFound(
    callback: Callback<T>,
    page: Int,
    sections: List<String>,
    types: List<String>
) {
    callback.onFailure(
        ContentException(
            "Content Not Found: Page: $page " +
                    "Sections: $sections " +
                    "ContentTypes: $types"
        )
    )
}

/**
 * Converts the id to its raw string so both overloads produce the same message format.
 */
private fun <T> throwInvalid(callback: Callback<T>, signature: String, target: ContentId) {
    throwInvalid(callback, signature, target.toString())
}

private fun <T> throwInvalid(callback: Callback<T>, signature: String, target: String) {
    callback.onFailure(ContentException("Invalid signature ($signature) for target: $target"))
}
