/*
 * Renders a Content item as an HTML page inside a WebView. An adapter builds the page by joining
 * the output of its Writer list with its CSS links, and giving that adapter a non-null content
 * makes the attached view reload the HTML. The page's closing script calls finishLoadHtml on the
 * object registered as "Android", which posts the callback passed to onFinishLoad; that bridge has
 * to be registered before the page loads. Link clicks are handled by WebViewClt, which forwards
 * them to the ClickEventListener.
 */
package es.veldevik.content.sdk.ui.article

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import es.veldevik.content.sdk.model.Content
import es.veldevik.content.sdk.ui.article.writers.ContentAuthorWriter
import es.veldevik.content.sdk.ui.article.writers.ContentBodyWriter
import es.veldevik.content.sdk.ui.article.writers.ContentOpeningWriter
import es.veldevik.content.sdk.ui.article.writers.ContentRelatedWriter
import es.veldevik.content.sdk.ui.article.writers.ContentSummaryWriter
import es.veldevik.content.sdk.ui.article.writers.ContentTitleWriter
import es.veldevik.content.sdk.ui.article.writers.Writer

@SuppressLint("SetJavaScriptEnabled")
class ContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {

    init {
        // JavaScript is required for the page's closing script to reach the "Android" bridge.
        this.settings.javaScriptEnabled = true
    }

    var adapter: ContentAdapter? = null
        set(value){
            field = value
            // The back-link lets the adapter call loadContent on this view whenever its content is
            // set.
            value?.contentView = this
        }

    var clickEventListener: ClickEventListener? = null
        set(value) {
            field = value
            // A new client is installed on every assignment, so even assigning null installs a
            // WebViewClt that intercepts all navigation.
            this.webViewClient = WebViewClt(value)
        }

    fun onFinishLoad(onFinishLoad: (() -> Unit)?) {
        this.addJavascriptInterface(JavaScriptInterface(this, onFinishLoad), "Android")
    }

    fun loadContent() {
        // With no adapter or no content the view loads an empty page. The base URL gives relative
        // links in the HTML an https origin.
        this.loadDataWithBaseURL("https://tvchannel.example", adapter?.html ?: "", "text/html", "UTF-8", null)
    }

    abstract class ContentAdapter {

        var contentView: ContentView? = null

        /**
         * The order of this list is the order in which sections appear in the body. Subclasses may
         * override it to drop or reorder sections.
         */
        open fun getComponents(): List<Writer> = arrayListOf(
            Writers.TITLE.value(),
            Writers.AUTHOR.value(),
            Writers.OPENING.value(),
            Writers.SUMMARY.value(),
            Writers.BODY.value(),
            Writers.RELATED_CONTENTS.value()
        )

        open fun getCSSLinks(): List<String> = arrayListOf(
            "file:///android_asset/html/common/css/styles.css"
        )

        var content: Content? = null
            set(value) {
                field = value
                if (value != null)
                    // Setting null stores null but does not reload, so the view keeps showing the
                    // previous page.
                    notifyContentChanged()
            }

        private fun notifyContentChanged() {
            this.contentView?.loadContent()
        }

        val html: String
            get() {
                if (content == null) return ""
                // Each writer's output is appended with no separator, in getComponents order.
                val components = getComponents().joinToString("") { it.write(content!!) }
                return """
                <?xml version="1.0" encoding="UTF-8" ?>
                <html>
                    <head>
                        <meta name="viewport" content="user-scalable=no, width=device-width">
                        ${getCSSLinks().joinToString("") { "<link href=\"$it\" type=\"text/css\" rel=\"stylesheet\">" }}
                    </head>
                    <body>
                        $components
                    </body>
                    <script type="text/javascript">Android.finishLoadHtml();</script>
                </html>
                """
            }
    }

    /**
     * Each entry builds a fresh Writer on every value() call, so separate lists never share writer
     * instances.
     */
    enum class Writers {
        TITLE {
            override fun value(): Writer = ContentTitleWriter()
        },
        AUTHOR {
            override fun value(): Writer = ContentAuthorWriter()
        },
        OPENING {
            override fun value(): Writer = ContentOpeningWriter()
        },
        SUMMARY {
            override fun value(): Writer = ContentSummaryWriter()
        },
        BODY {
            override fun value() = ContentBodyWriter()
        },
        RELATED_CONTENTS {
            override fun value(): Writer = ContentRelatedWriter()
        };

        abstract fun value(): Writer
    }

    class JavaScriptInterface(
        private val view: View,
        private var onFinishLoad: (() -> Unit)?
    ) {

        @JavascriptInterface
        fun finishLoadHtml() {
            // JavaScript bridge methods are called on a background thread, so the callback is
            // posted to the view's UI thread.
            view.post {
                onFinishLoad?.invoke()
            }
        }
    }

    /**
     * Receives the events that WebViewClt decodes from intercepted URLs.
     */
    interface ClickEventListener {
        fun onShareClick(provider: String)

        fun onVideoClick(videoId: String, dataConfig: String?)

        fun onExternalLink(url: Uri?)

        fun onContentClick(contentId: String)
    }

}
