/*
 * Holds the program name and stream URL; a non-null asset key means isDai is true.
 */
package com.cyneza.players.live.liveplayer.usecase

data class LiveInfo(val programName: String, val streamUrl: String, val assetKey: String? = null) {

    fun isDai(): Boolean = assetKey != null

}
