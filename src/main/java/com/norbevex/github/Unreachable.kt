/*
 * Reading UNREACHABLE always throws IllegalStateException, so it can fill branches typed Nothing.
 */
package com.norbevex.github

val UNREACHABLE: Nothing
    get() = throw IllegalStateException("你觉得不可能出现这种情况，但是为啥出现了呢？")
