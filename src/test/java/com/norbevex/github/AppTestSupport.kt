package com.norbevex.github

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norbevex.github.network.bean.AccessToken
import com.norbevex.github.stub.GithubStandIn
import com.norbevex.github.ui.FragmentContainerActivity
import com.norbevex.github.ui.launchFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Points the app at the GitHub stand-in and resets what AppConfig remembers. */
fun resetApp(token: String? = GithubStandIn.TOKEN) {
    GithubStandIn.shared
    AppConfig.token().set(token?.let { AccessToken(it, "repo", "bearer") })
    AppConfig.userInfo().set(null)
    AppConfig.languageFilterCount().set(null)
}

/**
 * Runs the main looper (its clock too, for animations) until [condition] holds; the requests
 * themselves run on Rx's io threads.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
        Thread.sleep(20)
    }
}

/** The next intent, in order, that the app started an activity with. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Opens [fragment] the way the app does, in FragmentContainerActivity, and returns that activity. */
fun showInContainer(fragment: Fragment): FragmentActivity {
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    fragment.launchFragment(host, "Test")
    return Robolectric.buildActivity(FragmentContainerActivity::class.java, nextStarted()).setup().get()
}

/** The list a page of the main screen shows inside its container [containerId], once it exists. */
fun Activity.listIn(containerId: Int): RecyclerView {
    waitUntil { findViewById<View>(containerId)?.findViewById<View>(R.id.recyclerView) != null }
    return findViewById<View>(containerId).findViewById(R.id.recyclerView)
}

/** Waits for a list to fill, then binds row [position] through its adapter and returns the row. */
fun RecyclerView.row(position: Int): View {
    waitUntil { adapter!!.itemCount > position }
    val adapter = adapter!!
    val holder = adapter.createViewHolder(this, adapter.getItemViewType(position))
    @Suppress("UNCHECKED_CAST")
    (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, position)
    return holder.itemView
}

fun rowTexts(list: RecyclerView, position: Int) = visibleTexts(list.row(position))

/** The texts of the views that are VISIBLE along with all their parents below [view]. */
fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}
