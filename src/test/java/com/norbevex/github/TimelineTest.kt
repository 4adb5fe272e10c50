/*
 * Checks how events read on timelines: the home timeline's paging and links, the one-line text for
 * each event type, and the push card's commit rows. Events are built from JSON with Gson and share
 * one actor and one repo. timelineOf swaps them into a user timeline's adapter after its own first
 * page has arrived, so the rows show only the given events. Rows are read by position, so the
 * order of the events passed in is the order asserted.
 */
package com.norbevex.github

import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.norbevex.github.network.bean.Event
import com.norbevex.github.ui.MainActivity
import com.norbevex.github.ui.timeline.EventsFragment
import com.norbevex.github.widget.ClickSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimelineTest {

    /**
     * Every event has actor kestrel and repo kestrel/gopherlint; only the type and payload vary,
     * and the payload defaults to an empty object.
     */
    private fun event(type: String, payload: String = "{}") = Gson().fromJson("""{"type": "$type",
        "actor": {"login": "kestrel", "avatar_url": "https://example.com/k.png"},
        "repo": {"name": "kestrel/gopherlint"}, "payload": $payload}""", Event::class.java)

    /** A user's timeline (the app's own adapter and holders) showing [events] instead of the loaded ones. */
    private fun timelineOf(vararg events: Event): RecyclerView {
        resetApp()
        val activity = showInContainer(EventsFragment.Params(EventsFragment.Type.USER, "kestrel").newInstance())
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Replacing items before the loaded page arrives would let that page add its items after
        // the test's ones, so the wait comes first.
        waitUntil { list.adapter!!.itemCount > 0 }
        val adapter = (activity.supportFragmentManager.fragments.single() as EventsFragment).adapter
        adapter.clear()
        adapter.addItems(events.toList())
        // The adapter is edited directly, so it must be notified for the RecyclerView to rebind
        // its rows.
        adapter.notifyDataSetChanged()
        return list
    }

    private fun description(row: View) =
            (row.findViewById<TextView?>(R.id.tv_event_desc) ?: row.findViewById(R.id.tv_description)).text

    @Test
    fun homeTimelineLoadsPageByPageAndItsLinksOpen() {
        resetApp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.listIn(R.id.id_home_event_container)
        // The first page holds 20 events.
        waitUntil { list.adapter!!.itemCount == 20 }

        val row = list.row(0)
        val text = description(row) as Spanned
        assertEquals("kestrel push to kestrel/gopherlint", text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.layout_avatar).visibility)
        assertEquals("1 commit to main", row.findViewById<TextView>(R.id.tv_more_commit).text.toString())
        // The repository name in the description is a ClickSpan; clicking it opens the
        // repository's GitHub page.
        text.getSpans(text.indexOf("kestrel/"), text.length, ClickSpan::class.java).single().onClick(row)
        assertEquals("https://github.com/kestrel/gopherlint", nextStarted()!!.dataString)

        list.scrollBy(0, 100_000)
        // Scrolling to the end loads the next page, giving 28 events in total plus one footer row.
        waitUntil { list.adapter!!.itemCount == 28 + 1 }
    }

    @Test
    fun eachTypeIsDescribedInOneLineOrHidden() {
        val list = timelineOf(
                event("CreateEvent", """{"ref_type": "branch", "ref": "dev"}"""),
                event("CreateEvent", """{"ref_type": "repository", "ref": ""}"""),
                event("DeleteEvent", """{"ref_type": "tag", "ref": "v1"}"""),
                event("IssueCommentEvent", """{"issue": {"number": 7, "html_url": "i"}, "comment": {"html_url": "c"}}"""),
                event("ForkEvent", """{"forkee": {"full_name": "marlow/gopherlint"}}"""),
                event("WatchEvent", """{"action": "started"}"""),
                event("LabelEvent"),
                event("SponsorshipEvent"))
        // Texts are kept word for word, including the app's own wording. A repository CreateEvent
        // with an empty ref omits the ref, and an unknown type falls back to "make a <type>". A
        // null entry marks a type whose row is hidden (GONE).
        val expected = listOf(
                "kestrel created a branch dev at kestrel/gopherlint",
                "kestrel create a repository kestrel/gopherlint",
                "kestrel deleted a tag v1 at kestrel/gopherlint",
                "kestrel create a issue comment for #7 at kestrel/gopherlint",
                "kestrel forked kestrel/gopherlint to marlow/gopherlint",
                "kestrel started 1 repository",
                null,
                "kestrel make a SponsorshipEvent")
        expected.forEachIndexed { position, text ->
            val row = list.row(position)
            if (text == null) assertEquals(View.GONE, row.visibility) else assertEquals(text, description(row).toString())
        }
        // A user's own timeline hides the avatars; a watched repo that could not be looked up shows as deleted.
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.layout_avatar).visibility)
        assertEquals(getStringRes(R.string.repo_deleted), list.row(5).findViewById<TextView>(R.id.tv_repo_desc).text)
    }

    @Test
    fun pushCardShowsOneTwoOrMoreCommits() {
        // Each sha starts with the commit's number followed by zeros, so the short hash shown for
        // commit 1 is its first eight characters, 10000000.
        val commits = (1..5).map { """{"sha": "${it}0000000abcdef", "message": "change $it"}""" }
        fun push(count: Int) = event("PushEvent", """{"ref": "refs/heads/main", "before": "b1", "head": "h5",
            "commits": [${commits.take(count).joinToString()}]}""")
        // Pushes with 1, 2, 5 and 0 commits cover one row, two rows, overflow and no commits.
        val list = timelineOf(push(1), push(2), push(5), push(0))
        fun summary(row: View) = row.findViewById<TextView>(R.id.tv_more_commit).text.toString()

        val one = list.row(0)
        // A single commit hides the second commit row.
        assertEquals(View.GONE, one.findViewById<View>(R.id.layout_commit_2).visibility)
        assertEquals("1 commit to main", summary(one))
        assertEquals("10000000", one.findViewById<TextView>(R.id.tv_hash_1).text.toString())

        val two = list.row(1)
        assertEquals(View.VISIBLE, two.findViewById<View>(R.id.layout_commit_2).visibility)
        assertEquals("2 commits to main", summary(two))
        assertEquals("change 2", two.findViewById<TextView>(R.id.tv_commit_message_2).text.toString())

        val five = list.row(2)
        // For 5 commits the summary counts the 3 beyond the two shown rows; clicking it opens the
        // compare page from before (b1) to head (h5).
        assertEquals("3 more commits to main", summary(five))
        five.findViewById<View>(R.id.tv_more_commit).performClick()
        assertEquals("https://github.com/kestrel/gopherlint/compare/b1...h5", nextStarted()!!.dataString)

        // A push with no commits (a force push) shows no commit rows.
        val none = list.row(3)
        // Zero still gets a summary, in the plural form "0 commits".
        assertEquals(listOf("kestrel push to kestrel/gopherlint", "0 commits to main"), visibleTexts(none))
    }
}
