package es.veldevik.content.sdk.core

import es.veldevik.content.sdk.model.Content
import es.veldevik.content.sdk.model.ContentId
import es.veldevik.content.sdk.model.Gallery
import es.veldevik.content.sdk.service.MDSContentService

/**
 * Entry point that provides access to content management features of the Mediaset SDK.
 *
 * `MediasetContent` allows for initializing the SDK and loading various content types,
 * including content lists, single content items and galleries. It provides a centralized
 * interface for managing the SDK's functionality and data retrieval.
 */
open class MediasetContent {

    companion object {

        /**
         * Reading this before initialize throws UninitializedPropertyAccessException, so the load
         * methods check initialized instead of touching it.
         */
        lateinit var config: MediasetConfig

        private var initialized = false

        /**
         * Initializes the SDK with the given [MediasetConfig] configuration.
         *
         * This method must be called before any other SDK methods can be used.
         *
         * @param config The configuration settings for the SDK.
         */
        fun initialize(config: MediasetConfig) {
            // Config is assigned before the flag, so a passed initialized check always finds
            // config set. Calling initialize again replaces the config.
            this.config = config
            initialized = true
        }

        /**
         * Loads a list of content items based on the specified page number, content types, and section IDs.
         *
         * @param page The page number to load (default is 1).
         * @param contentTypes The list of content types to filter by.
         * @param sectionIds The list of section IDs to filter by.
         * @param callback The callback to handle the result or error.
         */
        fun loadContents(page: Int = 1, contentTypes: List<String>, sectionIds: List<String>, callback: Callback<List<Content>>) {
            // A missing initialize is reported through onFailure rather than thrown, so the call
            // returns normally.
            if (!initialized) {
                callback.onFailure(ContentException("SDK not initialized"))
                return
            }
            // Only ContentException is turned into onFailure. Any other exception from the service
            // call propagates to the caller.
            try {
                MDSContentService().fetchContents(page, contentTypes, sectionIds, callback)
            } catch (e: ContentException) {
                callback.onFailure(e)
            }
        }

        /**
         * Loads a specific content item by ID.
         *
         * @param id The ID of the content to load.
         * @param callback The callback to handle the result or error.
         */
        fun loadContent(id: String, callback: Callback<Content>) {
            if (!initialized) {
                callback.onFailure(ContentException("SDK not initialized"))
                return
            }
            try {
                MDSContentService().fetchContent(ContentId(id), callback)
            } catch (e: ContentException) {
                callback.onFailure(e)
            }
        }

        /**
         * Loads the galleries associated with a specific content item.
         *
         * @param id The ID of the content associated with the gallery.
         * @param callback The callback to handle the result or error.
         */
        fun loadGallery(id: String, callback: Callback<List<Gallery>>) {
            if (!initialized) {
                callback.onFailure(ContentException("SDK not initialized"))
                return
            }
            try {
                MDSContentService().fetchGallery(ContentId(id), callback)
            } catch (e: ContentException) {
                callback.onFailure(e)
            }
        }
    }
}
