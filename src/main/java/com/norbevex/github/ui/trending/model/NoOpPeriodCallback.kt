/*
 * Default period-change callback that ignores the selected period.
 */
package com.norbevex.github.ui.trending.model

val NoOpPeriodCallback: (Period) -> Unit = {}
