/*
 * Shows a paged grid of content items whose content types, title and section filter come from the
 * layout id and layout data of the base fragment. On view creation it sets up the header and
 * RecyclerView, subscribes to a scroll-reset event stream, binds the presenter and requests page
 * 1. The adapter's load-more callback then asks for further pages until an empty page marks the
 * list finished. The presenter reports back through the ContentListScreen methods, which toggle
 * the bottom progress view and hand items to the adapter. The presenter is unbound in onDestroy
 * and the scroll subscription disposed in onDetach.
 */
package com.cyneza.contentlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyneza.home.mobile.InvalidArgumentException
import com.cyneza.mainlib.MainActivity
import com.cyneza.managers.Constants.CONTENT_TYPE_ART
import com.cyneza.managers.Constants.CONTENT_TYPE_AUD
import com.cyneza.managers.Constants.CONTENT_TYPE_NWS
import com.cyneza.managers.Constants.CONTENT_TYPE_PBL
import com.cyneza.managers.Constants.CONTENT_TYPE_PBP
import com.cyneza.managers.Constants.CONTENT_TYPE_PGL
import com.cyneza.managers.Constants.CONTENT_TYPE_PGV
import com.cyneza.managers.Constants.CONTENT_TYPE_POS
import com.cyneza.managers.Constants.CONTENT_TYPE_VID
import com.cyneza.managers.Constants.CONTENT_TYPE_VOD
import com.cyneza.managers.Constants.LAYOUT_ID_ART_LIST
import com.cyneza.managers.Constants.LAYOUT_ID_AUD_LIST
import com.cyneza.managers.Constants.LAYOUT_ID_COMMON_LIST
import com.cyneza.managers.Constants.LAYOUT_ID_NEWS_LIST
import com.cyneza.managers.Constants.LAYOUT_ID_PHOTO_LIST
import com.cyneza.managers.Constants.LAYOUT_ID_PROGRAM_LIST
import com.cyneza.managers.Constants.LAYOUT_ID_VIDEO_LIST
import com.cyneza.managers.DataManagerContent
import com.cyneza.managers.layout.BasicLayoutFragment
import com.cyneza.teams.tablet.ResetContentListScrollObserver
import com.cyneza.utils.ItemOffsetDecoration

import es.veldevik.gh14.R

import io.reactivex.disposables.Disposable

class ContentListFragment : BasicLayoutFragment(), ContentListScreen {

    private val presenter = ContentListPresenter()
    /**
     * Assigned in onViewCreated and read in onDetach, so it must have been set by then or the
     * access throws.
     */
    private lateinit var disposable: Disposable
    /**
     * Set once a page comes back empty; while true, load-more requests are ignored.
     */
    private var finished = false
    /**
     * Last page requested; it is pre-incremented before each load-more, so the first load-more
     * asks for page 2.
     */
    private var page = 1
    /**
     * Fallback column count when layout params give no usable numCols: 2 on tablet, 1 otherwise.
     */
    private val numOfColumn = if(app.isTablet) 2 else 1
    private var adapter: ContentListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(if (app.isTablet) R.layout.fragment_content_list_tablet else R.layout.fragment_content_list_mobile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showTitle()
        setupRecyclerView()

        // The RecyclerView is looked up when each event arrives, so nothing scrolls if the view is
        // already gone.
        disposable = ResetContentListScrollObserver.getInstance().events.subscribe {
            this@ContentListFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
        }

        presenter.bind(this)
        // Reset paging so a recreated view starts again from page 1.
        finished = false
        page = 1
        loadItems(page)
        showAds(layoutId, datas)
    }

    override fun onResume() {
        super.onResume()
        showNavigationBar()
    }

    private fun showTitle() {
        var headerVisible = true
        try {
            // Missing key means shown; String.toBoolean is true only for "true" in any case, so
            // any other value such as "no" hides the header.
            headerVisible = layoutParams[HEADER]?.toBoolean() ?: true
        } catch (e: Exception) {
            //Nothing
        }
        if (!headerVisible) {
            return
        }

        val title: String = layoutTitle
        val subTitle = getLayoutTitleFromAdditionalDatas()

        // A title from the additional data, when non-null, takes precedence over the title chosen
        // by layout id.
        val titleToShow = subTitle ?: title
        showPanelTitle(titleToShow)
        val activity = activity
        // Reached only when the header is shown, so a hidden header leaves the navigation bar
        // alone.
        if (activity is MainActivity) {
            activity.hideNavigationBarView()
        }
    }

    private fun setupRecyclerView() {
        adapter = ContentListAdapter()
        // The holder layout id is applied before the adapter is attached to the RecyclerView.
        setHolderLayoutId(adapter!!)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            adapter = this@ContentListFragment.adapter
            layoutManager = GridLayoutManager(context, getColsForLayout())
            addItemDecoration(ItemOffsetDecoration(16))
            setHasFixedSize(true)  //Para mejorar performance si sabemos que el RV por si mismo, no va a cambiar su tamaño (osea os items que contiene el RecycleView)
        }
        // Each load-more call that arrives before the list is finished bumps page and requests it.
        adapter?.loadMoreItems {
            if (!finished){
                loadItems(++page)
            }
        }
        adapter?.onClickListener {

                // Builds "{navigationInfo}?{types key}={type}&{section key}={section ids}", e.g.
                // section string "a,b" is appended unchanged.
                val navigationInfo = "${it.navigationInfo}?${DataManagerContent.SEARCH_PARAM_CONTENT_TYPES}=${it.type}&${DataManagerContent.SEARCH_PARAM_SECTION_ID}=${getSectionIdsFromAdditionalDatasStringRepresentation()}"
                var url = navigationInfo
                // Video and VOD items navigate with their bare navigationInfo, without the query
                // string.
                if(it.type == CONTENT_TYPE_VID || it.type == CONTENT_TYPE_VOD ){
                    url = it.navigationInfo
                }


                app.navigateContent(url, false)
        }
    }

    private fun getColsForLayout(): Int {
        // A non-numeric value throws, is caught and becomes null, e.g. "3" gives 3 columns, "abc"
        // falls back to numOfColumn.
        val numCols = try {
            layoutParams[NUM_COLS]?.toInt()
        } catch (e: Exception) {
            null
        }
        return numCols ?: numOfColumn

    }

    private fun setHolderLayoutId(adapter: ContentListAdapter) {
        try {
            // An absent or non-numeric holder id leaves the adapter unchanged.
            layoutParams[HOLDER_ID]?.let { adapter.setHolderLayoutId(it.toInt()) }
        } catch (e: Exception) {
            //Nothing
        }
    }

    private fun loadItems(page: Int) {
        presenter.loadItems(page, contentTypes, sectionIds)
    }

    override fun onDestroy() {
        presenter.unbind()
        super.onDestroy()
    }
    override fun showContents(items: List<ContentItem>) {
        // An empty page only marks the end and does not touch the adapter; non-empty pages go to
        // setItems.
        if (items.isEmpty()){
            finished = true
        }else{
            adapter?.setItems(items)
        }
    }

    /**
     * Errors are not shown to the user; the presenter has already hidden the progress view.
     */
    override fun showError(message: String) { }

    override fun showLoading() {
        view?.findViewById<RelativeLayout>(R.id.bottomProgressBarView)?.visibility = View.VISIBLE
    }
    override fun hideLoading() {
        view?.findViewById<RelativeLayout>(R.id.bottomProgressBarView)?.visibility = View.GONE
    }

    private val layoutTitle: String get() {
        // Unknown layout ids fall back to the news title.
        return when(layoutId) {
            LAYOUT_ID_NEWS_LIST -> "NOTICIAS"
            LAYOUT_ID_COMMON_LIST -> commonLayoutTitle
            LAYOUT_ID_ART_LIST -> "ARTÍCULOS"
            LAYOUT_ID_VIDEO_LIST -> "VÍDEOS"
            LAYOUT_ID_AUD_LIST -> "PODCAST"
            LAYOUT_ID_PROGRAM_LIST -> "PROGRAMAS ÍNTEGROS"
            LAYOUT_ID_PHOTO_LIST -> "FOTOS"
            else -> "NOTICIAS"
        }
    }

    private val commonLayoutTitle: String get() = datas.getCommonTitle()

    /**
     * Unknown layout ids request no content types; the program list asks for the same type as the
     * video list.
     */
    private val contentTypes: List<String> get() = when (layoutId) {
        LAYOUT_ID_NEWS_LIST -> arrayListOf(CONTENT_TYPE_NWS, CONTENT_TYPE_POS)
        LAYOUT_ID_COMMON_LIST -> getContentTypesForSelection()
        LAYOUT_ID_ART_LIST -> arrayListOf(CONTENT_TYPE_ART)
        LAYOUT_ID_VIDEO_LIST -> arrayListOf(CONTENT_TYPE_VID)
        LAYOUT_ID_AUD_LIST -> arrayListOf(CONTENT_TYPE_AUD)
        LAYOUT_ID_PROGRAM_LIST -> arrayListOf(CONTENT_TYPE_VID)
        LAYOUT_ID_PHOTO_LIST -> arrayListOf(CONTENT_TYPE_PGL,
                                            CONTENT_TYPE_PBL,
                                            CONTENT_TYPE_PBP,
                                            CONTENT_TYPE_PGV)
        else -> emptyList()
    }

    private fun getContentTypesForSelection(): List<String> {
        return datas.getCommonContentTypes()
    }

    /**
     * Falls back to splitting the additional-data string on commas, e.g. "a,b" gives ["a", "b"];
     * that string must be non-null here or !! throws.
     */
    private val sectionIds: List<String> get() {
        return try {
            datas.getCommonSectionIds()
        } catch (e: InvalidArgumentException) {
            getSectionIdsFromAdditionalDatasStringRepresentation()!!.split(",")
        }
    }

    /**
     * Keys looked up in layoutParams.
     */
    companion object {
        const val HEADER = "header"
        const val HOLDER_ID = "holderLayoutId"
        const val NUM_COLS = "numCols"
    }

    override fun onDetach() {
        super.onDetach()

        // Disposes only if not already disposed.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
