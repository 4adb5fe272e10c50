/*
 * Turns counts into short English labels by choosing a zero phrase, a singular form or a plural
 * form; for example, 3 gives "3 files" and 1 gives "1 file".
 */
package com.norbevex.github

/**
 * 数量格式化工具
 */
object CountFormatter {

    fun fileCountText(count: Int): String {
        return when (count) {
            0 -> "No file"
            1 -> "1 file"
            else -> "$count files"
        }
    }

    fun commentCountText(count: Int): String {
        return when (count) {
            0 -> "No comment"
            1 -> "1 comment"
            else -> "$count comments"
        }
    }

    fun starCountText(count: Int): String {
        return when (count) {
            0 -> "No star"
            1 -> "1 star"
            else -> "$count stars"
        }
    }

    fun moreCommitsText(count: Int): String {
        return when (count) {
            // Zero yields an empty string rather than a phrase, so callers show no text when there
            // are no more commits.
            0 -> ""
            1 -> "1 more commit"
            else -> "$count more commits"
        }
    }
}
