/*
 * Checks rules that sit beneath the screens: error dispatch order, how HTTP answers become
 * exceptions, which user source fetchUserInfo prefers, dropping a request when its screen closes,
 * language colours and count wording. Most tests call the code directly instead of going through
 * views. Those that use the network reset app state first, so the stored token decides how
 * requests are answered.
 */
package com.norbevex.github

import android.graphics.Color
import com.norbevex.github.network.bean.User
import com.norbevex.github.network.exception.AuthFailedException
import com.norbevex.github.network.exception.NotFoundException
import com.norbevex.github.network.graphApi
import com.norbevex.github.network.handler.ApiHandler
import com.norbevex.github.network.handler.ErrorConsumer
import com.norbevex.github.network.handler.ErrorDispatcher
import com.norbevex.github.network.handler.fetchUserInfo
import com.norbevex.github.network.restApi
import com.norbevex.github.stub.GithubStandIn
import com.norbevex.github.ui.AboutActivity
import com.norbevex.github.ui.timeline.LanguageColors
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun errorDispatcherTriesConsumersInOrderUntilOneStops() {
        val seen = mutableListOf<String>()
        // Each consumer records its name and returns stop; returning true ends the dispatch.
        fun <E : Throwable> consumer(name: String, stop: Boolean) = object : ErrorConsumer<E> {
            override fun handle(e: E): Boolean = seen.add(name).let { stop }
        }
        // Consumers are registered from the most to the least specific type, and that order is the
        // order in which they are tried.
        val dispatcher = ErrorDispatcher()
                .register(IllegalStateException::class.java, consumer("state", false))
                .register(RuntimeException::class.java, consumer("runtime", true))
                .register(Throwable::class.java, consumer("any", true))
        // IllegalStateException matches the first consumer, which does not stop, then the
        // RuntimeException consumer, which stops, so the Throwable consumer is never reached.
        dispatcher.dispatch(IllegalStateException())
        assertEquals(listOf("state", "runtime"), seen)
        seen.clear()
        // IOException is not a RuntimeException, so only the Throwable consumer runs.
        dispatcher.dispatch(IOException())
        assertEquals(listOf("any"), seen)
    }

    @Test
    fun notFoundAndUnauthorisedAnswersBecomeTheirExceptions() {
        resetApp()
        // A not-found answer surfaces as NotFoundException with the server's message and does not
        // clear the token.
        restApi.userInfo("nobody").test().await().assertError { it is NotFoundException && it.message == "Not Found" }
        assertEquals(3, graphApi.fetchMembersCount(GithubStandIn.ORG).blockingFirst())
        assertEquals(GithubStandIn.TOKEN, AppConfig.token().get()!!.access_token)

        // With a token the server rejects, restApi and graphApi calls both fail with
        // AuthFailedException and clear the stored token, so each call needs its own reset.
        resetApp(token = "revoked")
        restApi.currentUserInfo().test().await().assertError(AuthFailedException::class.java)
        assertNull(AppConfig.token().get())
        resetApp(token = "revoked")
        graphApi.fetchMembersCount(GithubStandIn.ORG).test().await().assertError(AuthFailedException::class.java)
        assertNull(AppConfig.token().get())
    }

    @Test
    fun theStoredUserWinsOverTheNetwork() {
        resetApp()
        // A pass-through transformer leaves the chain unchanged, so blockingFirst can read the
        // result directly.
        val handler = object : ApiHandler {
            override fun <T> getSchedulerTransformer() = ObservableTransformer<T, T> { it }
        }
        assertEquals(GithubStandIn.LOGIN, handler.fetchUserInfo().blockingFirst().login)
        assertEquals(GithubStandIn.LOGIN, AppConfig.userInfo().get()!!.login)
        // Once a user is stored, fetchUserInfo returns it instead of the network user, even though
        // its login differs.
        AppConfig.userInfo().set(User(login = "cached"))
        assertEquals("cached", handler.fetchUserInfo().blockingFirst().login)
    }

    @Test
    fun aRequestStillRunningWhenItsScreenCloses() {
        resetApp()
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup()
        val request = PublishSubject.create<String>()
        val results = mutableListOf<String>()
        // The activity's subscribe ties the subscription to the screen's lifetime: after destroy
        // the subject has no observers, and an item emitted later never reaches the consumer.
        screen.get().subscribe(request, Consumer { results += it })
        waitUntil { request.hasObservers() }
        screen.pause().stop().destroy()
        waitUntil { !request.hasObservers() }
        request.onNext("late")
        // An always-true wait gives any queued delivery a chance to run before the results are
        // checked.
        waitUntil { true }
        assertEquals(emptyList<String>(), results)
    }

    @Test
    fun languageColoursFallBackToGrey() {
        assertEquals(Color.parseColor("#F18E33"), LanguageColors.getLanguageColor("Kotlin"))
        // An unknown name and null both map to the grey 0xFFCCCCCC.
        assertEquals(0xFFCCCCCC.toInt(), LanguageColors.getLanguageColor("No Such Language"))
        assertEquals(0xFFCCCCCC.toInt(), LanguageColors.getLanguageColor(null))
    }

    @Test
    fun countsReadAsWords() {
        // 0, 1 and 5 cover the zero, singular and plural wordings; for more commits, zero gives an
        // empty string.
        val counts = listOf(0, 1, 5)
        assertEquals(listOf("No file", "1 file", "5 files"), counts.map(CountFormatter::fileCountText))
        assertEquals(listOf("No comment", "1 comment", "5 comments"), counts.map(CountFormatter::commentCountText))
        assertEquals(listOf("No star", "1 star", "5 stars"), counts.map(CountFormatter::starCountText))
        assertEquals(listOf("", "1 more commit", "5 more commits"), counts.map(CountFormatter::moreCommitsText))
    }
}
