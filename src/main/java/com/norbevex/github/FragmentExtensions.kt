package com.norbevex.github

import android.support.v4.app.Fragment

/**
 * 返回当前 Fragment 类名
 */
fun Fragment.simpleClassName() = javaClass.simpleName
