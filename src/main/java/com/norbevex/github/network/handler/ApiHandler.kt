/*
 * Runs an RxJava Observable with IO-pool subscription and main-thread delivery, then hands each
 * error either straight to a dispatcher or to a caller callback. The callback can decide whether
 * to call dispatch. Implementers supply the final transformer and may replace the error routing.
 * The default routing shows a toast for IOException, opens the login screen for
 * AuthFailedException, and logs and toasts anything else.
 */
package com.norbevex.github.network.handler

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.norbevex.github.App
import com.norbevex.github.network.exception.AuthFailedException
import com.norbevex.github.ui.user.LoginActivity
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * 为 API 提供处理帮助的标记
 */
interface ApiHandler {

    fun <T> subscribe(
            api: Observable<T>,
            result: Consumer<T>) {
        subscribeWithErrorCallback(api, result) { error, dispatcher -> dispatcher.dispatch(error) }
    }

    @SuppressLint("CheckResult")
    fun <T> subscribeWithErrorCallback(
            api: Observable<T>,
            resultConsumer: Consumer<T>,
            errorCallback: (Throwable, ErrorDispatcher) -> Unit) {
        // The upstream subscribes on the IO pool and emits on the main thread, and the
        // implementer's transformer then wraps that chain. A new ErrorDispatcher is built for
        // every error.
        api.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(getSchedulerTransformer<T>())
                .subscribe(Consumer { resultConsumer.accept(it) }, Consumer<Throwable> { errorCallback(it, getErrorDispatcher()) })
    }

    /**
     * 获取一个变换函数，用于为 ApiHandler 定义定制 Transform
     */
    fun <T> getSchedulerTransformer(): ObservableTransformer<T, T>

    /**
     * 可以为自定义的 Handler 提供自定义错误处理机制
     */
    fun getErrorDispatcher(): ErrorDispatcher {
        // Throwable matches every error, so it goes last. Because each of these consumers returns
        // true, dispatch stops at the first match.
        return ErrorDispatcher()
                // 网络错误转发器
                .register(IOException::class.java, NetworkErrorConsumer)
                // 授权失败错误转发器
                .register(AuthFailedException::class.java, AuthErrorConsumer)
                // 默认错误转发器
                .register(Throwable::class.java, DefaultErrorConsumer)
    }

    object NetworkErrorConsumer : ErrorConsumer<IOException> {
        override fun handle(e: IOException): Boolean {
            Toast.makeText(App.get(), "Network has some issues.", Toast.LENGTH_SHORT).show()
            return true
        }
    }

    object AuthErrorConsumer : ErrorConsumer<AuthFailedException> {
        override fun handle(e: AuthFailedException): Boolean {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from App.get()
            // rather than from an Activity.
            App.get().startActivity(Intent(App.get(), LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return true
        }
    }

    object DefaultErrorConsumer : ErrorConsumer<Throwable> {
        override fun handle(e: Throwable): Boolean {
            Log.e("defaultInterceptor", e.message, e)
            Toast.makeText(App.get(), e.message ?: "Something Wrong?", Toast.LENGTH_SHORT).show()
            return true
        }
    }
}
