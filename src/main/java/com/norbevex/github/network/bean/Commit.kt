/*
 * A commit sha with a nullable message, so the message may be absent.
 */
package com.norbevex.github.network.bean

data class Commit(val sha: String, val message: String?)
