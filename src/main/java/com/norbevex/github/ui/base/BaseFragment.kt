/*
 * Fragment base that inflates the subclass's layoutId as its view and binds Rx streams to the
 * view's lifetime rather than the fragment's.
 */
package com.norbevex.github.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.nekocode.rxlifecycle.LifecycleEvent
import cn.nekocode.rxlifecycle.compact.RxLifecycleCompact
import com.norbevex.github.network.handler.LifecycleApiHandler
import io.reactivex.ObservableTransformer

/**
 * BaseFragment
 */
abstract class BaseFragment : Fragment(), LifecycleApiHandler {

    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun detach() {
        // no op
    }

    override fun <T : Any?> getSchedulerTransformer(): ObservableTransformer<T, T> {
        // DESTROY_VIEW ends streams with the view, since a fragment can outlive and recreate its
        // view.
        return RxLifecycleCompact.bind(this).disposeObservableWhen(LifecycleEvent.DESTROY_VIEW)
    }
}
