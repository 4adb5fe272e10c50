// Stand-in for RxLifecycle (cn.nekocode.rxlifecycle): only the members this app calls, written from its callers.
package cn.nekocode.rxlifecycle

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

enum class LifecycleEvent { DESTROY, DESTROY_VIEW }

object RxLifecycle {
    /** An activity has no separate view lifecycle, so every event means the activity's ON_DESTROY. */
    fun bind(activity: FragmentActivity): LifecycleBinder = LifecycleBinder { activity.lifecycle }
}

/**
 * Ends streams when a lifecycle is destroyed. [lifecycleFor] is asked on the main thread at
 * subscription time; null means the lifecycle is already gone.
 */
class LifecycleBinder(private val lifecycleFor: (LifecycleEvent) -> Lifecycle?) {

    /**
     * Upstream is disposed once [event] comes (the stream then completes, nothing else is sent);
     * if that lifecycle is already destroyed on subscription, no item is delivered.
     */
    fun <T> disposeObservableWhen(event: LifecycleEvent): ObservableTransformer<T, T> =
            ObservableTransformer { upstream -> upstream.takeUntil(destroyed(event)) }

    private fun destroyed(event: LifecycleEvent): Observable<Unit> = Observable.create { emitter ->
        onMainThread {
            if (emitter.isDisposed) return@onMainThread
            val lifecycle = lifecycleFor(event)
            if (lifecycle == null || lifecycle.currentState == Lifecycle.State.DESTROYED) {
                emitter.onNext(Unit)
                return@onMainThread
            }
            val observer = object : GenericLifecycleObserver {
                override fun onStateChanged(source: LifecycleOwner?, e: Lifecycle.Event?) {
                    if (e == Lifecycle.Event.ON_DESTROY) emitter.onNext(Unit)
                }
            }
            lifecycle.addObserver(observer)
            // Runs on dispose or termination; if already disposed, it runs right away.
            emitter.setCancellable { onMainThread { lifecycle.removeObserver(observer) } }
        }
    }

    private fun onMainThread(action: () -> Unit) {
        val main = Looper.getMainLooper()
        if (Looper.myLooper() == main) action() else Handler(main).post { action() }
    }
}
