package es.veldevik.content.sdk.core

/**
 * A custom exception class used for handling errors in the Mediaset SDK.
 *
 * This exception provides a clear and concise way to convey error information
 * through a descriptive message, making it easier for developers to identify and
 * handle specific issues within the application.
 *
 * @property message A detailed message explaining the nature of the exception.
 */
class ContentException(message: String?) : Throwable(message)
