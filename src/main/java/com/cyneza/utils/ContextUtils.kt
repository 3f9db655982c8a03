/*
 * Checks whether a nullable Context is usable: null fails, activities fail once destroyed, and
 * everything else passes.
 */
package com.cyneza.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build

import androidx.fragment.app.FragmentActivity

fun Context?.isValidContext(): Boolean {
    if (this == null) {
        return false
    }
    if (this is Application) {
        return true
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        if (this is FragmentActivity) {
            return !this.isDestroyed
        } else if (this is Activity) {
            return !this.isDestroyed
        }
    }

    return true
}
