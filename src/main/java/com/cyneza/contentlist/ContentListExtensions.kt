/*
 * Reads list settings from a JSON string. The section ids and content types are comma-separated
 * values that get split and trimmed, and a missing key or bad JSON throws
 * InvalidArgumentException. A missing title falls back to "NOTICIAS" instead.
 */
package com.cyneza.contentlist

import com.cyneza.home.mobile.InvalidArgumentException

import org.json.JSONObject

fun String.getCommonSectionIds(): List<String> {
    return try {
        val json = JSONObject(this)
        // For example, "news, sports" gives ["news", "sports"], and an empty value gives a single
        // empty string.
        json.getString("sectionIds")
                .split(",")
                .map { it.trim() }
    } catch (e: Exception) {
        throw InvalidArgumentException("Invalid JSON")
    }
}

fun String.getCommonContentTypes(): List<String> {
    return try {
        val json = JSONObject(this)
        json.getString("contentTypes")
                .split(",")
                .map { it.trim() }
    } catch (e: Exception) {
        throw InvalidArgumentException("Invalid JSON")
    }
}

fun String.getCommonTitle(): String {
    return try {
        // Bad JSON or a missing key returns the default title and does not throw.
        JSONObject(this).getString("title")
    } catch (e: Exception) {
        "NOTICIAS"
    }
}
