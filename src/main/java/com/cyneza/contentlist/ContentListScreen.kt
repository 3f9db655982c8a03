/*
 * Callbacks the presenter uses to drive loading state, results and errors.
 */
package com.cyneza.contentlist

interface ContentListScreen {

    fun showContents(items: List<ContentItem>)
    fun showError(message: String)
    fun showLoading()
    fun hideLoading()
}
