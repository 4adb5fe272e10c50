/*
 * Follows the OAuth sign-in from the main screen's hand-over, through the authorisation web page
 * and the callback URI, back to LoginActivity. It also checks that a refused code or a rejected
 * token leaves the app signed out. Each test starts from a reset with a chosen token, null meaning
 * signed out. LoginActivity is built from a view intent carrying the callback URI, the form in
 * which the system would deliver it.
 */
package com.norbevex.github

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.norbevex.github.stub.GithubStandIn
import com.norbevex.github.ui.MainActivity
import com.norbevex.github.ui.WebViewActivity
import com.norbevex.github.ui.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * Builds LoginActivity as if it had been opened by the given callback URI.
     */
    private fun login(uri: String) = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get()

    @Test
    fun signsInThroughTheOAuthCallback() {
        resetApp(token = null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without a token the main screen finishes at once and starts the sign-in screen.
        assertTrue(main.isFinishing)
        val loginIntent = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        login.findViewById<android.view.View>(R.id.layout_auth).performClick()
        val web = Robolectric.buildActivity(WebViewActivity::class.java, nextStarted()).setup().get()
        // The auth button opens the in-app web page at GitHub's OAuth authorize address.
        assertTrue(web.params.url.startsWith("https://github.com/login/oauth/authorize"))

        // The authorisation page redirects to the app's callback, which the manifest gives to LoginActivity.
        val webView = web.findViewById<WebView>(R.id.webView)
        val callback = "norbevex-github://oauth?code=" + GithubStandIn.CODE
        // Returning true means the web view does not load the callback itself; a view intent is
        // started instead, and the package manager resolves it to LoginActivity.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, callback))
        val view = nextStarted()!!
        val target = web.packageManager.resolveActivity(view, 0)!!.activityInfo.name
        assertEquals(LoginActivity::class.java.name, target)

        val signedIn = Robolectric.buildActivity(LoginActivity::class.java, view).setup().get()
        // The code is exchanged asynchronously; once done, the activity has finished, the token is
        // stored and the main screen has been started.
        waitUntil { signedIn.isFinishing }
        assertEquals(GithubStandIn.TOKEN, AppConfig.token().get()!!.access_token)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun aRefusedCodeLeavesTheUserOnTheSignInScreen() {
        resetApp(token = null)
        // A code the server does not accept shows a toast, keeps the sign-in screen open and
        // stores no token.
        val login = login("norbevex-github://oauth?code=not-a-code")
        waitUntil { ShadowToast.getLatestToast() != null }
        assertFalse(login.isFinishing)
        assertNull(AppConfig.token().get())
    }

    @Test
    fun anUnauthorisedAnswerClearsTheTokenAndOpensSignIn() {
        resetApp(token = "revoked-token")
        // With a revoked token the main screen's request is rejected, which clears the token and
        // then opens sign-in.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { AppConfig.token().get() == null }
        waitUntil { nextStarted()?.component?.className == LoginActivity::class.java.name }
    }
}
