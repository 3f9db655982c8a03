/*
 * Immutable pair of a channel title and its stream URL.
 */
package es.veldevik.caronte

class CaronteResponse(title: String, streamUrl: String){
    val title= title
    val streamUrl= streamUrl
}
