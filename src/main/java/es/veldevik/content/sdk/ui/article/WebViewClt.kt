/*
 * Intercepts every navigation in the content WebView and turns it into ClickEventListener calls
 * instead of loading the page. Both shouldOverrideUrlLoading overloads pass to overrideUrlLoading.
 * That method routes "bkm" URLs by host and reports everything else as an external link.
 */
package es.veldevik.content.sdk.ui.article

import android.net.Uri
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import es.veldevik.content.sdk.model.Content

class WebViewClt(private val onClickEvents: ContentView.ClickEventListener?) : WebViewClient() {

    var content: Content? = null

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request gives a null url, which ends up in onExternalLink.
        return overrideUrlLoading(request?.url)
    }

    // Load errors are ignored.
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {}


    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        return overrideUrlLoading(Uri.parse(url))
    }

    private fun overrideUrlLoading(url: Uri?): Boolean {
        if (url?.scheme == "bkm") {
            if (url?.host == "videoplayer" && url != null) {
                val contentId = url?.getQueryParameter("contentId")
                if (contentId != null) {
                    onClickEvents?.onVideoClick(contentId, url?.getQueryParameter("dataConfig"))
                }
            }
            if (url?.host == "navigate" && url != null) {
                val content = url?.path?.split("/")?.last()
                if (content != null) {
                    onClickEvents?.onContentClick(content)
                }
            }
            if (url?.host == "share" && url != null) {
                val provider = url?.path?.split("/")?.last()
                if (provider != null) {
                    onClickEvents?.onShareClick(provider)
                }
            }
        } else {
            // Any other scheme goes to the listener, including http links.
            onClickEvents?.onExternalLink(url)
        }
        // Returning true cancels the WebView's own load for every URL. A bkm URL with any other
        // host is dropped silently.
        return true
    }
}
