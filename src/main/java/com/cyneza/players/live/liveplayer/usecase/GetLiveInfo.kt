/*
 * Fetches live data for a URL and wraps its title and stream URL in a LiveInfo without an asset
 * key.
 */
package com.cyneza.players.live.liveplayer.usecase

import es.veldevik.caronte.CaronteRepository
import io.reactivex.Single

class GetLiveInfo {

    fun execute(url: String): Single<LiveInfo> =
        CaronteRepository().execute(url, true).map { LiveInfo(it.title, it.streamUrl) }

}
