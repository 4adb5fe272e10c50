/*
 * Returns other when the receiver is null or empty; otherwise it returns the receiver.
 */
package com.norbevex.github

import android.text.TextUtils

fun String?.orDefault(other: String): String? {
    return if (TextUtils.isEmpty(this)) other else this
}
