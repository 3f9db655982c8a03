/*
 * Fetches one page of content items per call and relays the outcome to a bound screen. loadItems
 * shows loading, runs the query on the io scheduler and delivers on the main thread to
 * showContents or showError, each hiding loading first. bind must precede loadItems.
 */
package com.cyneza.contentlist

import com.cyneza.contentlist.interactor.GetContentList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ContentListPresenter {

    private val getContentList = GetContentList()

    lateinit var screen: ContentListScreen
    private var disposable: Disposable? = null

    fun bind(screen: ContentListScreen) {
        this.screen = screen
    }

    fun loadItems(page: Int, contentTypes: List<String>, sectionIds: List<String>) {
        screen.showLoading()

        val request: Single<List<ContentItem>> = getContentList.getContentItems(page, contentTypes, sectionIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        // Each call replaces the stored disposable, so unbind cancels only the latest request.
        disposable = request.subscribe(this::showContents, this::showError)
    }

    private fun showContents(contentItems: List<ContentItem>) {
        screen.hideLoading()
        screen.showContents(contentItems)
    }
    private fun showError(throwable: Throwable?) {
        screen.hideLoading()
        // Errors without a message are not forwarded, though loading is still hidden.
        throwable?.message?.let { screen.showError(it) }
    }

    fun unbind() {
        disposable?.dispose()
    }
}
