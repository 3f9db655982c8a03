/*
 * Turns the callback-based user refresh from GigyaHelper into an RxJava Single that emits the
 * refreshed GigyaUser, or fails with an Error when the callback reports failure.
 */
package es.veldevik.caronte.services

import com.cyneza.gigya.GigyaHelper
import com.veldevik.ssogigya.GigyaUser
import com.veldevik.ssogigya.OnLoginComplete
import io.reactivex.Single

class GigyaService {
    fun refreshGigyaToken(): Single<GigyaUser> {
        return Single.create<GigyaUser> { e ->
            GigyaHelper.getInstance().refreshUser(object : OnLoginComplete {
                override fun success(user: GigyaUser) {
                    e.onSuccess(user)
                }

                override fun error() {
                    // tryOnError does nothing if the subscriber has already disposed, instead of
                    // raising an undeliverable error.
                    e.tryOnError(Error("Gigya user error"))

                }
            })
        }
    }
}
