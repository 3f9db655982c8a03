/*
 * Connects a VideoLiveScreen to GetLiveInfo. loadLiveSignal runs the lookup on the io scheduler
 * and sends the live info, or the error message, to the screen on the main thread. startAds gives
 * the screen an ad tag URL, and onDestroy disposes the held subscription.
 */
package com.cyneza.players.live.liveplayer

import com.crashlytics.android.Crashlytics
import com.cyneza.players.GenerateAdTag
import com.cyneza.players.live.liveplayer.usecase.GetLiveInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VideoLivePresenter(val screen: VideoLiveScreen, private val getLiveInfo: GetLiveInfo) {
    private var disposable: Disposable? = null
    fun loadLiveSignal(liveUrl: String) {
        Crashlytics.log(liveUrl)
        disposable = getLiveInfo.execute(liveUrl)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ liveInfo -> screen.showVideo(liveInfo) })
            { error -> screen.showError(error.localizedMessage.orEmpty()) }
    }

    fun startAds(isGoogleDisabled: Boolean) {
        screen.showAds(GenerateAdTag().getLiveTagUrl(isGoogleDisabled))
    }

    fun onDestroy() {
        if (disposable == null || !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

}
