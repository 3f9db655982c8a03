/*
 * Callbacks through which the presenter makes a live view show ads, video or errors.
 */
package com.cyneza.players.live.liveplayer

import com.cyneza.players.live.liveplayer.usecase.LiveInfo

interface VideoLiveScreen {
    fun showAds(liveTagUrl: String?)

    fun showVideo(liveInfo: LiveInfo)

    fun showError(message: String)

}
