/*
 * On/off flag held in an AtomicBoolean and off at start; subclasses may override enable and
 * disable.
 */
package com.norbevex.github.ui.base

import java.util.concurrent.atomic.AtomicBoolean

/**
 * ToggleFlag
 */
abstract class ToggleFlag {

    private val enabled = AtomicBoolean(false)

    open fun enable() {
        enabled.set(true)
    }

    open fun disable() {
        enabled.set(false)
    }

    val isEnabled: Boolean
        get() = enabled.get()
}
