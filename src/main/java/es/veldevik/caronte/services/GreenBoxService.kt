/*
 * On each subscription, sends a GET to the given URL with Fuel and emits a GreenBox parsed from
 * the JSON body's gbx field. A non-200 status or a parse failure becomes an error instead.
 */
package es.veldevik.caronte.services

import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.json.responseJson
import io.reactivex.Single
import org.json.JSONObject
import timber.log.Timber

class GreenBoxService {
    fun getGreenBox(url: String): Single<GreenBox> {
        Timber.d("greenbox url: %s", url)
        return Single.create<GreenBox> { e ->
            url.httpGet()
                .responseJson { _, response, result ->
                    if (response.statusCode == 200) {
                        val greenBox = try {
                            // result.get() throws on a failed result, and getString throws when
                            // gbx is missing; both go to the catch.
                            parser(result.get().obj())
                        } catch (ex: Exception) {
                            e.tryOnError(ex)
                            // Returning here keeps onSuccess from running after an error has been
                            // signalled.
                            return@responseJson
                        }
                        e.onSuccess(greenBox)
                    } else {
                        e.tryOnError(Throwable("Error in green box request"))
                    }
                }
        }
    }

    internal fun parser(result: JSONObject): GreenBox {
        // Throws JSONException when the object has no gbx key.
        return GreenBox(result.getString("gbx"))
    }
}
