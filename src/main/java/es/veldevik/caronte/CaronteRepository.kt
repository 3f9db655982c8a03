/*
 * Resolves a playable stream URL through a chain of Singles. The channel lookup supplies the green
 * box and caronte URLs, then the green box, caronte data, current Gigya user and cerbero map are
 * fetched in that order. The chosen stream gets its cerbero value appended as a query and is
 * paired with the channel title.
 */
package es.veldevik.caronte

import com.cyneza.gigya.GigyaHelper
import com.veldevik.ssogigya.GigyaUser

import es.veldevik.caronte.services.Caronte
import es.veldevik.caronte.services.CaronteService
import es.veldevik.caronte.services.CerberoService
import es.veldevik.caronte.services.Channel
import es.veldevik.caronte.services.ChannelService
import es.veldevik.caronte.services.GreenBox
import es.veldevik.caronte.services.GreenBoxService
import es.veldevik.caronte.services.GigyaService

import io.reactivex.Single

import timber.log.Timber

class CaronteRepository {

    fun execute(url: String, isLive: Boolean): Single<CaronteResponse> {
        // These are set as the chain runs, and later lambdas read them with !!; each step runs
        // only after the step that sets them has succeeded.
        var channel: Channel? = null
        var gbx: GreenBox? = null
        var caronte: Caronte? = null
        var cerbero: Map<String, String>? = null


        Timber.d("dataConfig url: %s", url)
        return getChannel(url)
                .flatMap {
                    channel = it
                    getGreenBox(channel!!.services.gbx)
                }
                .flatMap {
                    gbx = it
                    getCaronte(channel!!.services.caronte)
                }
                .flatMap {
                    caronte = it
                    getGigyaUser()
                }
                .flatMap { getCerbero(caronte!!, it, gbx!!.gbx) }
                .flatMap {
                    cerbero = it
                    // Live picks the first entry whose adType is csai, otherwise the first hls
                    // entry; first throws if none match, which fails the Single.
                    var dls = if (isLive) {
                        caronte!!.dls.first { it.adType == "csai" }
                    } else {
                        caronte!!.dls.first { it.format == "hls" }
                    }
                    Single.just(dls)
                }.map {
                    // For example, stream s and a cerbero value t give s?t; a lid missing from the
                    // map appends the text null.
                    val streamUrl = it.stream + "?" + cerbero!!.get(it.lid)
                    CaronteResponse(channel!!.title, streamUrl)
                }
                .doOnError({
                    Timber.d("Refresh user token")
                    var gigyaService = GigyaService()
                    gigyaService.refreshGigyaToken().subscribe()
                })
                .retry(2)
    }

    private fun getChannel(middleWareUrl: String): Single<Channel> {
        return ChannelService().getChannel(middleWareUrl)
    }

    private fun getGreenBox(gbxUrl: String): Single<GreenBox> {
        return GreenBoxService().getGreenBox(gbxUrl)
    }

    private fun getCaronte(caronteUrl: String): Single<Caronte> {
        return CaronteService().getCaronte(caronteUrl)
    }

    private fun getGigyaUser(): Single<GigyaUser> {
        // Wraps the helper's current user in a Single so it can join the chain.
        return Single.create<GigyaUser>({
            val user = GigyaHelper.getInstance().gigyaUser
            it.onSuccess(user)
        })
    }

    private fun getCerbero(caronte: Caronte, gigyaUser: GigyaUser, gbx: String): Single<Map<String, String>> {
        return CerberoService().getCerbero(caronte, gigyaUser, gbx)
    }
}
