/*
 * Converts org.json arrays into Kotlin lists in their original order, casting each element.
 */
package es.veldevik.content.sdk.service.parsers

import org.json.JSONArray
import org.json.JSONObject

internal fun JSONArray.toList(): List<JSONObject>? {
    val json = mutableListOf<JSONObject>()
    for (i in 0 until length()) {
        // Every element must be a JSONObject; any other value throws ClassCastException and stops
        // the conversion.
        val jsonObject = get(i) as JSONObject
        json.add(jsonObject)
    }
    return json
}

internal fun JSONArray.toListString(): List<String>? {
    val json = mutableListOf<String>()
    for (i in 0 until length()) {
        val jsonString = get(i) as String
        json.add(jsonString)
    }
    return json
}
