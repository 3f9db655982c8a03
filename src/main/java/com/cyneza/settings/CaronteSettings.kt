/*
 * Exposes one shared constant string, ORIGIN, through a companion object.
 */
package com.cyneza.settings

class CaronteSettings {
    companion  object{
        val ORIGIN = "app.gh.android.es"
    }
}
