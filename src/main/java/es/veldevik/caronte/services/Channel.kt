/*
 * Holds the channel's title, subtitle and service addresses read from the channel document.
 */
package es.veldevik.caronte.services

data class Channel(val title:String, val subtitle:String, val services:Services)
