/*
 * Holds the parsed Caronte response: cerbero address, download entries and bbx token.
 */
package es.veldevik.caronte.services

data class Caronte(val cerbero:String, val dls:List<Dls>, val bbx:String){

}
