package es.veldevik.content.sdk.core

/**
 * A generic interface for handling asynchronous operations with success or failure callbacks.
 *
 * `Callback<T>` defines a contract for handling the result of asynchronous operations,
 * providing methods to be invoked on either successful completion or if an error occurs.
 *
 * @param T The type of the result that will be passed to the [onSuccess] callback if the operation is successful.
 */
interface Callback<T> {

    /**
     * Called when the operation succeeds, providing the result of type [T].
     *
     * @param result The result of the successful operation.
     */
    fun onSuccess(result: T)

    /**
     * Called when the operation fails, providing a [ContentException].
     *
     * @param exception The exception that occurred during the operation.
     */
    fun onFailure(exception: ContentException)
}
