/*
 * Trending time ranges, each with a label, a descriptive phrase and a query value.
 */
package com.norbevex.github.ui.trending.model

enum class Period(val display: String, val desc: String, val query: String) {
    DAY("Daily", "today", "daily"),
    WEEK("Weekly", "this week", "weekly"),
    MONTH("Monthly", "this month", "monthly"),
}
