/*
 * Base fragment for layout screens that works with its host MainActivity. It hides the navigation
 * bar on every resume and tears down ads on pause. It forwards navigation-bar and ad requests to
 * the activity only when that activity is a MainActivity, and does nothing otherwise. It also
 * reads section ids and a title out of the '#'-separated datas string and renders a header title
 * into the fragment's view.
 */
package com.cyneza.managers.layout

import android.view.View
import android.widget.TextView

import com.cyneza.mainlib.MainActivity
import com.cyneza.managers.ApplicationManager
import com.cyneza.managers.Constants
import com.cyneza.utils.FontStyles

import es.veldevik.gh14.R

open class BasicLayoutFragment : AbstractLayoutFragment() {

    val app: ApplicationManager

    /**
     * Captured once at construction; the !! throws if ApplicationManager.getInstance() returns
     * null.
     */
    init {
        this.app = ApplicationManager.getInstance()!!
    }

    /**
     * Runs on every resume, so a subclass that wants the bar visible must call showNavigationBar
     * after super.onResume().
     */
    override fun onResume() {
        super.onResume()
        hideNavigationBar()
    }

    /**
     * The ad is released before the base pause logic runs.
     */
    override fun onPause() {
        if (activity != null && activity is MainActivity) {
            val activity: MainActivity = (getActivity() as MainActivity?)!!
            activity.destroyAd()
        }
        super.onPause()
    }

    fun goBack(): Boolean {
        return false
    }

    fun showNavigationBar() {
        if (activity != null && activity is MainActivity) {
            val activity: MainActivity = (getActivity() as MainActivity?)!!
            activity.showNavigationBarView()
        }
    }

    fun hideNavigationBar() {
        if (activity != null && activity is MainActivity) {
            val activity: MainActivity = (getActivity() as MainActivity?)!!
            activity.hideNavigationBarView()
        }
    }

    fun getSectionIdsFromAdditionalDatasStringRepresentation(): String? {
        // The first '#' segment is the section id part, so "12,34#title:News" yields "12,34".
        // Because split always returns at least one element, the result is non-null.
        val splittedStringsByAdditionalDataSeparator: List<String> = datas.split("#")
        return splittedStringsByAdditionalDataSeparator.firstOrNull()
    }

    /**
     * Takes the first segment containing "title:" and strips that marker, so "12#title:News"
     * yields "News". It returns null if no segment has it.
     */
    fun getLayoutTitleFromAdditionalDatas(): String? {
        return datas
            .split("#")
            .firstOrNull { layoutData -> layoutData.contains("title:") }
            ?.replace("title:", "")
    }

    fun showPanelTitle(title: String) {
        // Returns quietly if the fragment has no view yet.
        val fragmentView: View = view ?: return
        val sectionHeaderLogo: View = fragmentView.findViewById(R.id.common_header_logo_container)
        sectionHeaderLogo.visibility = View.VISIBLE
        val sectionHeaderLogoTextView: TextView =
            fragmentView.findViewById(R.id.common_header_logo_text)
        // An empty title hides the text view, but the text is still assigned below.
        sectionHeaderLogoTextView.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        FontStyles.title1(context, sectionHeaderLogoTextView, FontStyles.FontType.REGULAR)

        // A styled title from Constants takes precedence, and the plain string is only the
        // fallback.
        val firstLayoutAttributedString = Constants.getAttributedStringFromTitle(title, activity)
        if (firstLayoutAttributedString != null) {
            sectionHeaderLogoTextView.text = firstLayoutAttributedString
        } else {
            sectionHeaderLogoTextView.text = title
        }
    }

    fun showAttributedPanelTitle(title: String?) {
        if (title == null)
            return

        val fragmentView: View = view ?: return

        val sectionHeaderLogoTextView: TextView = fragmentView.findViewById(R.id.common_header_logo_text)
        // Tablets get a fixed text size of 20 before the title and font are applied.
        if (app.isTablet())
            sectionHeaderLogoTextView.setTextSize(20f)

        Constants.setLayoutTitleToTextView(title, sectionHeaderLogoTextView)
        FontStyles.title1(context, sectionHeaderLogoTextView, FontStyles.FontType.REGULAR)
    }

    fun showAds(layoutId: String?, params: String?) {
        // Without a layout id no ad request is made.
        if (layoutId == null) {
            return
        }

        if (activity != null && activity is MainActivity) {
            val activity: MainActivity = (getActivity() as MainActivity?)!!
            activity.showAds(layoutId, params)
        }
    }

    fun destroyAd() {
        if (activity != null && activity is MainActivity) {
            val activity: MainActivity = (getActivity() as MainActivity?)!!
            activity.destroyAd()
        }
    }
}
