package com.norbevex.github.network.bean.trending

/**
 * Marker for the beans the trending API returns.
 */
interface TrendingItem
