package com.norbevex.github.network.handler

/**
 * 处理一类错误；返回 true 时 ErrorDispatcher 不再继续分发
 */
interface ErrorConsumer<Error : Throwable> {
    fun handle(e: Error): Boolean
}
