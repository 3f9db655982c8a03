/*
 * Adds a bundled asset stylesheet after the CSS links the ContentView adapter already provides.
 */
package com.cyneza.contentarticle

import es.veldevik.content.sdk.ui.article.ContentView

class CustomAdapter: ContentView.ContentAdapter() {

    override fun getCSSLinks(): List<String> {
        return super.getCSSLinks().plus(arrayListOf(
                "file:///android_asset/html/css/content.css"
        ))
    }

}
