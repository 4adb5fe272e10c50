/*
 * Routes a Throwable to handlers keyed by exception class, checked in registration order. A
 * handler that returns true ends the search.
 */
package com.norbevex.github.network.handler

/**
 * 错误类型转发器
 */
class ErrorDispatcher {

    private val consumers = LinkedHashMap<Class<out Throwable>, ErrorConsumer<*>>()

    fun <Error : Throwable> register(errorClass: Class<Error>, errorConsumer: ErrorConsumer<Error>): ErrorDispatcher {
        // Registering a class again replaces its handler but keeps its original position in the
        // LinkedHashMap.
        consumers[errorClass] = errorConsumer
        return this
    }


    @Suppress("UNCHECKED_CAST")
    fun dispatch(e: Throwable) {
        for (entry in consumers) {
            if (!entry.key.isInstance(e)) {
                continue
            }
            val errorObject = entry.key.cast(e)
            val toBreak = (entry.value as? ErrorConsumer<Throwable>)?.handle(errorObject) ?: false
            if (toBreak) {
                // 不再继续下一层处理
                break
            }
        }
    }
}
