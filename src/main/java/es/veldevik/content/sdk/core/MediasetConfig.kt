package es.veldevik.content.sdk.core

/**
 * Configuration class for the Mediaset SDK.
 *
 * The `MediasetConfig` class holds configuration parameters for the SDK,
 * such as the application ID, secret key, and base URL for API requests.
 *
 * @property appId The unique identifier for the application.
 * @property secretKey The secret key associated with the application.
 * @property baseUrl The base URL of the API, default is `https://www.content-portal.example`.
 */
class MediasetConfig(val appId: String, val secretKey: String, val baseUrl: String = "https://www.content-portal.example")
