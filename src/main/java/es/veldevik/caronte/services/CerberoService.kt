/*
 * Exchanges a Caronte result and a GigyaUser's signature for per-quality tokens, delivered through
 * an RxJava Single. getCerbero posts a JSON body built from the user ID, signature timestamp,
 * signature, caronte.bbx and gbx to caronte.cerbero. On status 200 it passes the response object
 * to parserCerbero. Non-200 responses are logged and end the Single with an error that carries the
 * status code.
 */
package es.veldevik.caronte.services

import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import com.cyneza.settings.CaronteSettings
import com.veldevik.ssogigya.GigyaUser

import io.reactivex.Single

import org.json.JSONObject

import timber.log.Timber

class CerberoService {

    fun getCerbero(caronte : Caronte, gigyaUser : GigyaUser, gbx : String) : Single<Map<String, String>> {
        return Single.create<Map<String, String>> { e ->
                val parameter = """{"gid": "${gigyaUser.userID}", "time": "${gigyaUser.signatureTimestamp}", "sig": "${gigyaUser.signatureUid}", "bbx": "${caronte.bbx}", "gbx": "$gbx" }"""
                val cerberoUrl = caronte.cerbero

                Timber.d("Get Cerbero URL: %s", cerberoUrl)
                val req = cerberoUrl.httpPost()
                    .header("Content-Type" to "application/json")
                    .header("Origin" to CaronteSettings.ORIGIN)
                    .jsonBody(parameter)
                req.responseJson { _, response, result ->
                    if (response.statusCode == 200) {
                        // A parse exception becomes the Single's error, and the return skips
                        // onSuccess.
                        val tokens = try {
                            parserCerbero(result.get().obj())
                        } catch (ex: Exception) {
                            e.tryOnError(ex)
                            return@responseJson
                        }
                        e.onSuccess(tokens)
                    } else {
                        Timber.d("Cerbero Error body: %s", response.body().toStream().toString())
                        Timber.d("Cerbero Error body: %s", response.data.toString())
                        e.tryOnError(Throwable("Error in cerbero request (status): ${response.statusCode}"))
                    }
                }
        }
    }

    internal fun parserCerbero(res: JSONObject): HashMap<String, String> {
        // Expects tokens to be an object of objects: {"hd":{"cdn":"x"}} yields the map entry hd ->
        // x, and any entry without cdn throws.
        val tokensJson = res.getJSONObject("tokens")
        val tokens = HashMap<String, String>()
        for (qualityKey in tokensJson.keys()) {
            val token = tokensJson.getJSONObject(qualityKey).getString("cdn")
            tokens[qualityKey] = token

        }

        return tokens
    }
}
