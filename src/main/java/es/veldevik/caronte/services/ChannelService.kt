/*
 * Fetches a channel JSON document by GET and parses it into a Channel, delivered through an RxJava
 * Single. channelParser reads info.title, an optional info.subtitle, and the gbx and caronte
 * addresses from services. A non-200 status or any parse exception ends the Single with an error.
 */
package es.veldevik.caronte.services

import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.json.responseJson

import io.reactivex.Single

import org.json.JSONObject

import timber.log.Timber

class ChannelService {
    fun getChannel(url: String): Single<Channel> {
        return Single.create<Channel> { e ->
            Timber.d("channel url: %s", url)
            val req = url.httpGet()
            req.responseJson { _, response, result ->
                if (response.statusCode == 200) {
                    val config = try {
                        channelParser(result.get().obj())
                    } catch (ex: Exception) {
                        e.tryOnError(ex)
                        return@responseJson
                    }
                    e.onSuccess(config)
                } else {
                    e.tryOnError(Throwable("Error in channel request"))
                }
            }
        }
    }

    internal fun channelParser(res: JSONObject): Channel {
        val info = res.getJSONObject("info")
        val title = info.getString("title")
        // A missing subtitle becomes an empty string rather than an error.
        val subtitle = if (info.has("subtitle")) info.getString("subtitle") else ""

        val servicesJson = res.getJSONObject("services")
        val gbxUrl = servicesJson.getString("gbx")
        val caronteUrl = servicesJson.getString("caronte")

        // Services receives the caronte address first, then gbx.
        val services = Services(caronteUrl, gbxUrl)

        return Channel(title, subtitle, services)
    }
}
