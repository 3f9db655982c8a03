/*
 * Builds a VideoInfo for one content item. It loads the content from the application's data
 * manager, passes a data config to CaronteRepository, and joins the response's stream URL with the
 * content's title, section and duration.
 */
package com.cyneza.players.content.usecase

import com.cyneza.content.Content
import com.cyneza.managers.ApplicationManager
import com.cyneza.players.content.VideoInfo
import es.veldevik.caronte.CaronteRepository
import io.reactivex.Single
import timber.log.Timber

class GetVideoInfo {
    fun execute(contentId: String, dataConfig: String): Single<VideoInfo> {
        return getContentData(contentId).flatMap { content ->
            val config = if (dataConfig.isEmpty()) content.dataConfig ?: "" else dataConfig
            Timber.d("dataConfig ---> : %s", config)
            CaronteRepository()
                .execute(config, false)
                .map { response ->
                    VideoInfo.Builder()
                        .setTitle(content.contentTitle)
                        .setSection(content.contentMainSectionName)
                        .setDurationInSecs(content.duration)
                        .setSrcUrl(response.streamUrl)
                        .build()
                }
        }
    }

    private fun getContentData(contentId: String): Single<Content> {
        return Single.create { e ->
            e.onSuccess(
                ApplicationManager.getInstance()!!.dataManager.getContent(
                    contentId
                )
            )
        }
    }
}
