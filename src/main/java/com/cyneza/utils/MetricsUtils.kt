package com.cyneza.utils

import android.content.res.Resources

/**
 * Pixels of a size given in dp.
 */
fun toPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Pixels of a size given in dp, for a LayoutParams size (VoteFragment: params.height = toDp(50)).
 */
fun toDp(v: Int): Int = toPx(v)
