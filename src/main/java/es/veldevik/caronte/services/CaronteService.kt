/*
 * Fetches a JSON document by GET and turns it into a Caronte, delivered through an RxJava Single.
 * getCaronte sends the request and, on status 200, hands the response object to parserCaronte.
 * parserCaronte reads the required fields and maps each dls entry, using the private toList and
 * getStringOrNull helpers. Any parse exception or non-200 status ends the Single with an error.
 */
package es.veldevik.caronte.services

import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.json.responseJson

import io.reactivex.Single

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class CaronteService {
    fun getCaronte(url: String) : Single<Caronte> {
        return Single.create<Caronte> { e ->
            Timber.d("caronte url: %s", url)
            val req = url.httpGet()
            req.responseJson { _, response, result ->
                if (response.statusCode == 200) {
                    // A parse failure, such as a missing key or a non-object body, becomes the
                    // Single's error instead of throwing inside the callback, and the return skips
                    // onSuccess.
                    val caronte = try {
                        parserCaronte(result.get().obj())
                    } catch (ex: Exception) {
                        e.tryOnError(ex)
                        return@responseJson
                    }
                    e.onSuccess(caronte)
                } else {
                    e.tryOnError(Throwable("Error in caronte request"))
                }
            }
        }
    }

    internal fun parserCaronte(res: JSONObject): Caronte {
        val cerberoUrl = res.getString("cerbero")
        val bbxToken = res.getString("bbx")
        val dlsJson = res.getJSONArray("dls")
        val dls: List<JSONObject> = dlsJson.toList()
        val dlsList = dls.map { item ->
            val id = item.getString("lid")
            val cdn = item.getString("cdn")
            val format = item.getString("format")
            val media = item.getString("stream")
            val pri = item.getString("pri")
            val adType = item.getString("adtype")
            // quality is the only optional entry field; every other getString here throws
            // JSONException when its key is absent.
            val quality = item.getStringOrNull("quality")

            return@map Dls(id, cdn, format, media, pri, adType, quality)
        }
        return Caronte(cerberoUrl, dlsList, bbxToken)
    }

    @Throws(JSONException::class)
    private fun JSONObject.getStringOrNull(key : String) : String? {
        return if (this.has(key)) {
            this.getString(key)
        } else {
            null
        }
    }

    @Throws(JSONException::class)
    private fun JSONArray.toList() :List<JSONObject> {
        val jsonObjectList = ArrayList<JSONObject>()
        for(i in 0 until this.length()) {
            // The cast throws ClassCastException if an element is not an object, for example a
            // bare number inside dls.
            jsonObjectList.add(this.get(i) as JSONObject)
        }
        return jsonObjectList
    }
}
