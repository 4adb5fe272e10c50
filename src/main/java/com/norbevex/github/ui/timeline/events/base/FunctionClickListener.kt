/*
 * Wraps a function as a View click listener; each click calls action.
 */
package com.norbevex.github.ui.timeline.events.base

import android.view.View

internal class FunctionClickListener(val action: () -> Unit, val text: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        action()
    }
}
