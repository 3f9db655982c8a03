/*
 * Loads one page of content items for a list screen as an RxJava Single. getContentItems packs the
 * page, content types and section ids into a Bundle of search parameters and gives it to the
 * application's DataManager. parseContentItems then maps the search result into ContentItem
 * values. The search runs only when the Single is subscribed, and a missing result ends the stream
 * with an error instead of an empty list.
 */
package com.cyneza.contentlist.interactor

import android.os.Bundle

import com.meltenex.content.BBTContent
import com.cyneza.content.ContentSearch
import com.cyneza.contentlist.ContentItem
import com.cyneza.managers.ApplicationManager
import com.cyneza.managers.DataManager
import com.cyneza.managers.DataManagerContent

import io.reactivex.Single

class GetContentList {

    private val contents = mapOf(
        "ART" to "MDSART20190516_0032",
        "NWS" to "MDSNWS20190414_0084",
        "POS" to "MDSPOS20190412_0001",
        "VID" to "MDSVID20190414_0120",
        "VOD" to "MDSVOD20190527_0008",
        "PGL" to "MDSPGL20161102_0001",
        "VGL" to "MDSVGL20190414_0003"
    )

    /**
     * The manager lookup and the bundle are built at call time, but searchContent runs only when a
     * subscriber arrives. Each subscription runs the search again with the same bundle.
     */
    fun getContentItems(
        page: Int,
        contentTypes: List<String>,
        sectionIds: List<String>
    ): Single<List<ContentItem>> {
        val app: ApplicationManager = ApplicationManager.getInstance()
        val dm: DataManager = app.dataManager
        val bundle = createBundle(
            page,
            contentTypes,
            sectionIds
        )

        return Single.create<List<ContentItem>> { singleEmitter ->
            val contentSearch: ContentSearch? = dm.searchContent(bundle)
            val contentItems = parseContentItems(contentSearch)
            // A null from parseContentItems means the search or its content list was absent, and
            // that becomes an IllegalStateException. An empty list is still emitted as success.
            contentItems?.let { contentItems ->
                singleEmitter.onSuccess(contentItems)
            } ?: singleEmitter.tryOnError(IllegalStateException("No content list found"))
        }
    }

    /**
     * Each result keeps its id, title, formatted date and image URL. The content type is derived
     * from the id through BBTContent rather than read from the result.
     */
    private fun parseContentItems(contentSearch: ContentSearch?): List<ContentItem>? {
        return contentSearch?.content?.let {
            it.map {content ->
                ContentItem(
                    content.contentId,
                    content.contentTitle,
                    content.formatedDate(),
                    content.imageUrl,
                    BBTContent.getContentType(content.contentId)
                )
            }
        }
    }

    /**
     * Every value is stored as a String. Lists are comma-joined, so ["ART", "NWS"] becomes
     * "ART,NWS", and page 3 becomes "3".
     */
    private fun createBundle(
        page: Int,
        contentTypes: List<String>,
        sectionIds: List<String>
    ): Bundle {
        val bundle = Bundle()
        bundle.putString(
            DataManagerContent.SEARCH_PARAM_SECTION_IDS,
            sectionIds.joinToString(",")
        )
        bundle.putString(
            DataManagerContent.SEARCH_PARAM_CONTENT_TYPES,
            contentTypes.joinToString(",")
        )
        bundle.putString(
            DataManagerContent.SEARCH_PARAM_TYPE,
            "last"
        )
        bundle.putString(
            DataManagerContent.SEARCH_PARAM_PAGE,
            page.toString()
        )
        // A fixed page size of 20 items per request, paired with the page number above.
        bundle.putString(
            DataManagerContent.SEARCH_PARAM_ITEMS,
            "20"
        )
        bundle.putString(
            DataManagerContent.SEARCH_PARAM_INCLUDE_DESCENDANT,
            "1"
        )
        return bundle
    }

    private fun getContentListFake(page: Int): List<ContentItem> {
        val items = listOf<ContentItem>().toMutableList()
        items.addAll(
            contents.map {
                ContentItem(
                    it.value,
                    "Page: ($page) - ${it.key} Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nam eleifend dui in vehicula faucibus. Integer viverra finibus sapien sed molestie. Praesent eu dui vitae neque blandit rhoncus. Nam lacinia vehicula placerat",
                    "01.06.2019",
                    "https://picsum.photos/500/300?image=13${it}",
                    it.key
                )
            }
        )

        items.addAll(
            (1..(20 - contents.size))
                .map {
                    ContentItem(
                        "MDSART20190516_0032",
                        "Page: ($page) - Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nam eleifend dui in vehicula faucibus. Integer viverra finibus sapien sed molestie. Praesent eu dui vitae neque blandit rhoncus. Nam lacinia vehicula placerat",
                        "$it.06.2019",
                        "https://picsum.photos/500/300?image=13$it",
                        "ART"
                    )
                }
        )

        return items
    }
}
