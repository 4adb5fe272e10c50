/*
 * Adds attach-state checks around ApiHandler subscription: detach runs if attached before
 * subscribing, and again before a result or error reaches the caller. With the default isAttached,
 * which returns true, detach runs at each of these points.
 */
package com.norbevex.github.network.handler

import io.reactivex.Observable
import io.reactivex.functions.Consumer

interface LifecycleApiHandler : ApiHandler {

    fun isAttached(): Boolean = true
    fun detach()

    override fun <T> subscribeWithErrorCallback(
            api: Observable<T>,
            resultConsumer: Consumer<T>,
            errorCallback: (Throwable, ErrorDispatcher) -> Unit
    ) {
        if (isAttached()) {
            detach()
        }
        super.subscribeWithErrorCallback(
                api,
                Consumer<T> {
                    if (isAttached()) {
                        detach()
                    }
                    resultConsumer.accept(it)
                },
                { error, dispatcher ->
                    if (isAttached()) {
                        detach()
                    }
                    errorCallback(error, dispatcher)
                })
    }
}
