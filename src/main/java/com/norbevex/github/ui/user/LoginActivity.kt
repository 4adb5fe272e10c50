/*
 * Starts GitHub's OAuth web login and completes it when an intent returns carrying a code. The
 * code is looked for both in the launching intent and in later intents delivered to onNewIntent. A
 * successful exchange stores the token, opens MainActivity and closes this screen.
 */
package com.norbevex.github.ui.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.norbevex.github.AppConfig
import com.norbevex.github.R
import com.norbevex.github.network.authApi
import com.norbevex.github.network.bean.AccessToken
import com.norbevex.github.openLogin
import com.norbevex.github.ui.MainActivity
import com.norbevex.github.ui.base.BaseActivity
import com.norbevex.github.ui.base.Keep
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * 登录页面：授权回调带回的 code 在这里换取 token
 */
@Keep
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The tappable area opens the authorization page in WebViewActivity.
        findViewById<View>(R.id.layout_auth).setOnClickListener { openLogin() }
        exchangeCode(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        exchangeCode(intent)
    }

    private fun exchangeCode(intent: Intent?) {
        // Intents without a code query parameter, such as a plain launch, do nothing.
        val code = intent?.data?.getQueryParameter("code") ?: return
        // A failed exchange goes through the error dispatcher and leaves this screen open.
        subscribe(authApi.accessToken(CLIENT_ID, CLIENT_SECRET, code), Consumer<AccessToken> {
            AppConfig.token().set(it)
            startActivity<MainActivity>()
            finish()
        })
    }

    companion object {
        const val CLIENT_ID = "YOUR_CLIENT_ID"
        const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"
    }
}
