/*
 * Fills a push card with up to two commit rows and a summary line giving the commit count and
 * branch. Each row shows a short hash and message, and tapping the hash opens that commit. The
 * count switch decides the second row's visibility and the summary line's listener: cleared for 0,
 * a do-nothing object for 1 or 2, and MoreCommitsClickListener for three or more. Every branch of
 * that switch sets both values.
 */
package com.norbevex.github.ui.timeline.events

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.binaryfork.spanny.Spanny
import com.norbevex.github.CountFormatter
import com.norbevex.github.R
import com.norbevex.github.network.bean.Event
import com.norbevex.github.ui.timeline.events.base.TimelineEventViewHolder

class PushEventBinder : TimelineEventViewHolder() {

    override fun getCardLayoutId() = R.layout.view_event_push

    @SuppressLint("SetTextI18n")
    override fun bindContent(view: View, event: Event) {

        val commits = event.payload.commits

        // The first row is filled only when a commit exists; with none, its views are left as they
        // are and the whole row is hidden below.
        if (commits.isNotEmpty()) {
            // Hashes are cut to 8 characters, so each sha must be at least that long.
            view.findViewById<TextView>(R.id.tv_hash_1).text = commits[0].sha.substring(0, 8)
            view.findViewById<TextView>(R.id.tv_commit_message_1).text = commits[0].message
            view.findViewById<TextView>(R.id.tv_hash_1).setOnClickListener(PushFirstCommitClickListener(view, event))
        }

        // The second row needs two commits; with fewer, layout_commit_2 is hidden in the switch
        // below, so its views are never read.
        if (commits.size >= 2) {
            view.findViewById<TextView>(R.id.tv_hash_2).text = commits[1].sha.substring(0, 8)
            view.findViewById<TextView>(R.id.tv_commit_message_2).text = commits[1].message
            view.findViewById<TextView>(R.id.tv_hash_2).setOnClickListener(PushSecondCommitClickListener(view, event))
        }

        // A push with no commits, such as a force push, shows no commit row.
        view.findViewById<LinearLayout>(R.id.layout_commit_1).visibility = if (commits.isEmpty()) View.GONE else View.VISIBLE

        when (commits.size) {
            0 -> {
                view.findViewById<LinearLayout>(R.id.layout_commit_2).visibility = View.GONE
                val textView = view.findViewById<TextView>(R.id.tv_more_commit)
                textView.text = Spanny().append("0 commits to ").appendBranchRef(event)
                // Passing null removes any handler an earlier bind set on this view, so the line
                // no longer reacts to taps.
                textView.setOnClickListener(null)
            }
            1 -> {
                view.findViewById<LinearLayout>(R.id.layout_commit_2).visibility = View.GONE
                val textView = view.findViewById<TextView>(R.id.tv_more_commit)
                textView.text = Spanny().append("1 commit to ").appendBranchRef(event)
                textView.setOnClickListener(SingleCommitNoOpListener)
            }
            2 -> {
                view.findViewById<LinearLayout>(R.id.layout_commit_2).visibility = View.VISIBLE
                val textView = view.findViewById<TextView>(R.id.tv_more_commit)
                textView.text = Spanny().append("2 commits to ").appendBranchRef(event)
                textView.setOnClickListener(TwoCommitsNoOpListener)
            }
            else -> {
                view.findViewById<LinearLayout>(R.id.layout_commit_2).visibility = View.VISIBLE
                // The two rows already show two commits, so only the rest are counted: 5 commits
                // gives moreCommitCount 3, which CountFormatter.moreCommitsText turns into text.
                val moreCommitCount = commits.size - 2
                view.findViewById<TextView>(R.id.tv_more_commit).text =
                        Spanny().append(CountFormatter.moreCommitsText(moreCommitCount)).append(" to ").appendBranchRef(event)

                // Only in this case, with commits beyond the two rows, does tapping the line open
                // the compare view.
                view.findViewById<TextView>(R.id.tv_more_commit).setOnClickListener(MoreCommitsClickListener(view, event))
            }
        }
    }

}
