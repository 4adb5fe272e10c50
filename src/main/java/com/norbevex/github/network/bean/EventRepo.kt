package com.norbevex.github.network.bean

/**
 * The short repository reference inside an Event; name is "owner/repo".
 */
data class EventRepo(val name: String)
