/*
 * Loads one article by id from the content SDK into the layout's ContentView, then fades it in and
 * records a tracking action. onCreate initializes the SDK before onViewCreated starts the load.
 * While loading, the progress bar is visible and the ContentView is invisible. A successful load
 * stores the article in the content field, which the click listener's share action later reads.
 * Clicks on links, related content and videos from the ContentView go to ApplicationManager
 * navigation.
 */
package com.cyneza.contentarticle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.crashlytics.android.Crashlytics
import com.cyneza.managers.ApplicationManager
import com.cyneza.managers.layout.BasicLayoutFragment
import com.cyneza.settings.Configuration
import com.cyneza.utils.share.BKMShareObject

import es.veldevik.content.sdk.core.Callback
import es.veldevik.content.sdk.core.ContentException
import es.veldevik.content.sdk.core.MediasetConfig
import es.veldevik.content.sdk.core.MediasetContent
import es.veldevik.content.sdk.model.Content
import es.veldevik.content.sdk.ui.article.ContentView
import es.veldevik.gh14.R
import es.veldevik.tracking.TrackerManager

import kotlinx.android.synthetic.main.common_article_fragment.view.*

import timber.log.Timber

class ArticleFragment : BasicLayoutFragment() {

    /**
     * Set only by a successful load; until then share clicks do nothing, because share returns
     * early on null.
     */
    private var content: Content? = null

    /**
     * Routes ContentView click events to ApplicationManager, or to this fragment's share for share
     * clicks.
     */
    private val onEventListener = object : ContentView.ClickEventListener {

        override fun onContentClick(contentId: String) {
            navigateContent(contentId)
        }

        override fun onExternalLink(url: Uri?) {
            navigateToUrl(url)
        }

        // The provider argument is ignored; sharing always uses the loaded article.
        override fun onShareClick(provider: String) = share(content)

        override fun onVideoClick(videoId: String, dataConfig: String?) {
            navigateVideo(videoId, dataConfig)
        }

        private fun navigateContent(contentId: String) {
            ApplicationManager.getInstance()
                    .navigateContent(contentId, false)
        }

        // The string template turns a null Uri into the text "null" before it is passed to
        // navigate.
        private fun navigateToUrl(url: Uri?) {
            ApplicationManager.getInstance()
                    .navigate("$url")
        }

        private fun navigateVideo(videoId: String, dataConfig: String?) {
            ApplicationManager.getInstance()
                    .navigateVideo(videoId, dataConfig)
        }

    }

    /**
     * The SDK has to be initialized here, before onViewCreated calls MediasetContent.loadContent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appConfig = Configuration.getInstance()
        val appId = appConfig.appId
        val secretKey = appConfig.secretKey
        val baseUrl = appConfig.baseUrl

        val config = MediasetConfig(appId, secretKey, baseUrl)
        MediasetContent.initialize(config)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_article_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showPanelTitle(getString(R.string.panel_name_news_list))

        requireView().contentView?.clickEventListener = onEventListener
        requireView().contentView?.setBackgroundColor(Color.TRANSPARENT)

        val adapter = CustomAdapter()
        requireView().contentView?.adapter = adapter

        // Only the part before the first "?" is used as the id.
        val contentId = getContentId(datas)
        // INVISIBLE rather than GONE keeps the ContentView's layout space until showWithAnimation
        // fades it in.
        requireView().progressBar?.visibility = View.VISIBLE
        requireView().contentView?.visibility = View.INVISIBLE
        Timber.d("Load content: %s", contentId)
        MediasetContent.loadContent(contentId, object : Callback<Content> {
            override fun onSuccess(content: Content) {
                // The callback can arrive after the fragment is detached or its view is destroyed;
                // this guard keeps requireView from throwing IllegalStateException.
                if (!isAdded || view == null) return

                this@ArticleFragment.content = content

                adapter.content = content
                showWithAnimation()
                this@ArticleFragment.trackContent(content)
            }

            override fun onFailure(exception: ContentException) {
                // Failures are reported to Crashlytics even when the fragment is no longer
                // attached, because the guard comes after these calls.
                Crashlytics.log("Error load contentId: $contentId")
                Crashlytics.logException(exception)
                if (!isAdded || view == null) return

                // On failure only the spinner is hidden; the ContentView stays INVISIBLE, so the
                // panel shows nothing.
                requireView().progressBar?.visibility = View.GONE
                Log.e(javaClass.toString(), exception.message)
            }
        })
        // Ads are requested right away, without waiting for the article load to finish.
        showAds(layoutId, datas)
    }

    /**
     * For example, "123?autoplay=1" gives "123", and "123" is returned unchanged.
     */
    private fun getContentId(datas: String): String {
        return if (datas.contains("?")) {
            datas.split("?").first()
        } else {
            datas
        }
    }

    /**
     * Cross-fades two views over the platform medium animation time. The ContentView goes from
     * alpha 0 to 1, and the progress bar goes from its current alpha to 0.
     */
    private fun showWithAnimation() {
        val shortAnimationDuration: Long = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()

        requireView().contentView.also {
            // Make it transparent
            it?.alpha = 0f
            it?.visibility = View.VISIBLE
            // Animate it to opaque. This defines its animated "end state".
            it?.animate()
                    ?.alpha(1f)
                    ?.setDuration(shortAnimationDuration)
                    ?.setListener(null)
        }

        requireView().progressBar.also {
            it?.animate()
                    ?.alpha(0f)
                    ?.setDuration(shortAnimationDuration)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        // The view may be destroyed before the fade ends, so it is looked up again
                        // and null-checked before the bar is set to GONE.
                        override fun onAnimationEnd(animation: Animator) {
                            if (view?.progressBar != null) {
                                view?.progressBar?.visibility = View.GONE
                            }
                        }
                    })
        }
    }

    /**
     * Sends the article title and URL to TrackerManager under the tracker's own parameter keys.
     */
    private fun trackContent(content: Content) {
        val trackingParams = mapOf(
                "__bk_t" to content.title,
                "__bk_l" to "${content.url}"
        )
        TrackerManager.sharedInstance()
                .trackAction(trackingParams)
    }

    /**
     * Records a share action with the title and URL, then passes the same two values to
     * ApplicationManager to open the share flow.
     */
    private fun share(c: Content?) {
        c ?: return

        val actionParams = mapOf(
                "Action" to "share",
                "Title" to c.title,
                "Category" to "${c.url}"
        )
        TrackerManager.sharedInstance()
                .trackAction(actionParams)

        val shareObject = BKMShareObject(
                c.title,
                "${c.url}"
        )
        ApplicationManager.getInstance()
                .share(shareObject)
    }
}
