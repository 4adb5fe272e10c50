/*
 * Adapts a no-argument function into a View click listener that runs it on every click.
 */
package com.norbevex.github.ui.timeline.events.base

import android.view.View

internal class ActionClickListener(val text: String, val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        action()
    }
}
