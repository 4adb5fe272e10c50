/*
 * Shared activity base that turns an optional toolbar into the support action bar and binds Rx
 * streams to the activity lifecycle. If the layout given to setContentView holds a toolbar, its
 * title is cleared, and the up arrow is shown when the subclass carries DisplayHomeAsUp.
 * onOptionsItemSelected then routes that arrow to onBackPressed.
 */
package com.norbevex.github.ui.base

import android.annotation.SuppressLint
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import cn.nekocode.rxlifecycle.LifecycleEvent
import cn.nekocode.rxlifecycle.RxLifecycle
import com.norbevex.github.R
import com.norbevex.github.network.handler.LifecycleApiHandler
import io.reactivex.ObservableTransformer

/**
 * BaseActivity
 */
@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), LifecycleApiHandler {

    override fun detach() {
        // no op
    }

    override fun <T : Any?> getSchedulerTransformer(): ObservableTransformer<T, T> {
        // Streams composed with this transformer are disposed once the activity reaches DESTROY.
        return RxLifecycle.bind(this).disposeObservableWhen(LifecycleEvent.DESTROY)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        findViewById<Toolbar?>(R.id.toolbar_container)?.apply {
            title = ""
            setSupportActionBar(this)

            // 带有 DisplayHomeAsUp 注解的页面显示返回键
            if (this@BaseActivity.javaClass.getAnnotation(DisplayHomeAsUp::class.java) != null) {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
