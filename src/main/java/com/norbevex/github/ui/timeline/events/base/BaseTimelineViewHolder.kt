/*
 * Turns a GitHub timeline Event into one line of styled, clickable text, and hides the row when no
 * text applies. describe picks a sentence template by the event's type string and, in most cases,
 * starts it with the actor. Private append helpers then add bold or hash-styled spans to one
 * shared Spanny, and each returns that same builder so the calls chain. Clicks open the
 * repository, ref, commit, user screen or a custom tab through context extension functions.
 */
package com.norbevex.github.ui.timeline.events.base

import android.content.res.Resources
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.binaryfork.spanny.Spanny
import com.norbevex.commonadapter.library.holder.CommonHolder
import com.norbevex.github.R
import com.norbevex.github.getColor
import com.norbevex.github.network.bean.Event
import com.norbevex.github.openCommitById
import com.norbevex.github.openInCustomTab
import com.norbevex.github.openRefOfEvent
import com.norbevex.github.openRepoByName
import com.norbevex.github.openRepoOfEvent
import com.norbevex.github.ui.user.UserDetailActivity
import com.norbevex.github.widget.ClickSpan
import com.norbevex.github.widget.CommitHashSpan
import com.norbevex.github.widget.TranslateDraweeView

/**
 * Base for timeline row holders bound to an Event; subclasses get describe and openActorDetail as
 * extension members that can read itemView.
 */
abstract class BaseTimelineViewHolder : CommonHolder<Event>() {

    /**
     * Resolved from itemView's context on first read rather than at construction.
     */
    private val res: Resources by lazy { itemView.context.resources }

    /**
     * Appends text in bold black_normal with a click that runs action. Returns the same spanny so
     * calls can be chained.
     */
    private fun appendClickable(spanny: Spanny, text: String, action: () -> Unit): Spanny {
        spanny.append(text,
                ForegroundColorSpan(getColor(R.color.black_normal)),
                StyleSpan(Typeface.BOLD),
                ClickSpan(FunctionClickListener(action, text))
        )
        return spanny
    }

    /**
     * The link text is the full repository name carried by the event, and a tap opens that same
     * event's repository.
     */
    private fun appendRepo(spanny: Spanny, event: Event) = appendClickable(spanny, event.repo.name) {
        itemView.context.openRepoOfEvent(event)
    }

    /**
     * Works like appendClickable but styles the text with CommitHashSpan instead of bold black and
     * wraps the action in ActionClickListener; it is used for ref names such as branches and tags.
     */
    private fun appendPlainLink(spanny: Spanny, text: String, action: () -> Unit): Spanny {
        spanny.append(text, CommitHashSpan(), ClickSpan(ActionClickListener(text, action)))
        return spanny
    }

    /**
     * Shows only the first 8 characters of commit_id but opens the commit with the full id, so a
     * 40-character SHA displays as its 8-character prefix. commit_id must have at least 8
     * characters, or substring throws.
     */
    private fun appendCommitSha(spanny: Spanny, event: Event): Spanny {
        spanny.append(
                event.payload.comment.commit_id.substring(0, 8),
                CommitHashSpan(),
                ClickSpan(View.OnClickListener {
                    itemView.context.openCommitById(event.repo.name, event.payload.comment.commit_id)
                })
        )
        return spanny
    }

    /**
     * The fork's full name is read once, so the click opens exactly the repository that was
     * displayed.
     */
    private fun appendForkee(spanny: Spanny, event: Event): Spanny {
        val repoFullName = event.payload.forkee.full_name
        return appendClickable(spanny, repoFullName) {
            itemView.context.openRepoByName(repoFullName)
        }
    }

    /**
     * Branch and tag give the same sentence with a clickable ref, repository leaves the ref out,
     * and any other ref_type shows the ref as plain text. For example, ref_type "tag" with ref
     * "v1.0" appends " created a tag v1.0 at " followed by the repository link.
     */
    private fun appendCreateEvent(spanny: Spanny, event: Event): Spanny {
        return when (event.payload.ref_type) {
            "branch" -> spanny
                    .append(" created a ${event.payload.ref_type} ")
                    .let { appendPlainLink(it, event.payload.ref) { itemView.context.openRefOfEvent(event) } }
                    .append(" at ")
                    .let { appendRepo(it, event) }
            "tag" -> spanny
                    .append(" created a ${event.payload.ref_type} ")
                    .let { appendPlainLink(it, event.payload.ref) { itemView.context.openRefOfEvent(event) } }
                    .append(" at ")
                    .let { appendRepo(it, event) }
            "repository" -> spanny
                    .append(" create a repository ")
                    .let { appendRepo(it, event) }
            else -> spanny
                    .append(" created a ${event.payload.ref_type} ")
                    .append(event.payload.ref)
                    .append(" at ")
                    .let { appendRepo(it, event) }
        }
    }

    /**
     * Removes every "refs/heads/" occurrence from the displayed text, so "refs/heads/main" shows
     * as "main", while the click still passes the whole event to openRefOfEvent.
     */
    fun Spanny.appendBranchRef(event: Event): Spanny {
        return appendPlainLink(this, event.payload.ref.replace("refs/heads/", "")) {
            itemView.context.openRefOfEvent(event)
        }
    }

    /**
     * Deleted branches and tags show the ref in the bold clickable style, unlike the hash-styled
     * ref used for creations.
     */
    private fun appendDeleteEvent(spanny: Spanny, event: Event): Spanny {
        return when (event.payload.ref_type) {
            "branch" -> spanny
                    .append(" deleted a ${event.payload.ref_type} ")
                    .let { appendClickable(it, event.payload.ref) { itemView.context.openRefOfEvent(event) } }
                    .append(" at ")
                    .let { appendRepo(it, event) }
            "tag" -> spanny
                    .append(" deleted a ${event.payload.ref_type} ")
                    .let { appendClickable(it, event.payload.ref) { itemView.context.openRefOfEvent(event) } }
                    .append(" at ")
                    .let { appendRepo(it, event) }
            "repository" -> spanny
                    .append(" create a repository ")
                    .let { appendRepo(it, event) }
            else -> spanny
                    .append(" created a ${event.payload.ref_type} ")
                    .append(event.payload.ref)
                    .append(" at ")
                    .let { appendRepo(it, event) }
        }
    }

    /**
     * The actor's login, bold; tapping it opens the user detail screen through openActorDetail.
     */
    private fun appendActor(spanny: Spanny, event: Event) = appendClickable(spanny, event.actor.login) {
        event.openActorDetail()
    }

    /**
     * This helper and the next three each open the html_url of the matching payload object in a
     * custom tab. Only appendMember shows event data (the member login); the others show a fixed
     * label.
     */
    private fun appendIssueComment(spanny: Spanny, event: Event) = appendClickable(spanny, "issue comment") {
        itemView.context.openInCustomTab(event.payload.comment.html_url)
    }

    private fun appendPullRequest(spanny: Spanny, event: Event) = appendClickable(spanny, "pull request") {
        itemView.context.openInCustomTab(event.payload.pull_request.html_url)
    }

    private fun appendMember(spanny: Spanny, event: Event) = appendClickable(spanny, event.payload.member.login) {
        itemView.context.openInCustomTab(event.payload.member.html_url)
    }

    private fun appendIssue(spanny: Spanny, event: Event) = appendClickable(spanny, "issue") {
        itemView.context.openInCustomTab(event.payload.issue.html_url)
    }

    /**
     * Only sets visibility. The full description is built here just to test it for null, so types
     * mapped to null collapse the row with GONE instead of leaving an empty slot.
     */
    override fun bindData(event: Event) {
        itemView.visibility = if (event.describe() == null) View.GONE else View.VISIBLE
    }

    /**
     * Passes the actor's login and avatar URL, plus the ic_actor view found in this row's layout,
     * so the detail screen opens from that avatar.
     */
    fun Event.openActorDetail() {
        UserDetailActivity.Params(actor.login, actor.avatar_url)
                .openWithAvatar(itemView.context, itemView.findViewById<TranslateDraweeView>(R.id.ic_actor))
    }

    @SuppressWarnings("CheckResult")
    fun Event.describe(): CharSequence? {
        // Dispatches on the raw type string. The explicitly listed unsupported types return null
        // so bindData hides them, and any unlisted type falls back to "<login> make a <type>".
        // MemberEvent is the only template that starts with the repository instead of the actor.
        // IssueCommentEvent styles the issue number like a hash but gives it no click. WatchEvent
        // with action "started" reads "<login> started 1 repository".
        return when (type) {
            "DeleteEvent" -> appendActor(Spanny(), this)
                    .let { appendDeleteEvent(it, this) }
            "MembershipEvent" -> null
            "PublicEvent" -> appendActor(Spanny(), this)
                    .append(" made ")
                    .let { appendRepo(it, this) }
                    .append(" public")
            "PushEvent" -> appendActor(Spanny(), this)
                    .append(" push to ")
                    .let { appendRepo(it, this) }
            "ReleaseEvent" -> appendActor(Spanny(), this)
                    .append(" published a release at ")
                    .let { appendRepo(it, this) }
            "CommitCommentEvent" -> appendActor(Spanny(), this)
                    .append(" create a comment ")
                    .append(" for ")
                    .let { appendCommitSha(it, this) }
                    .append(" at ")
                    .let { appendRepo(it, this) }
            "MemberEvent" -> Spanny()
                    .let { appendRepo(it, this) }
                    .append(" add a new member: ")
                    .let { appendMember(it, this) }
            "PullRequestEvent" -> appendActor(Spanny(), this)
                    .append(" ${payload.action} a ")
                    .let { appendPullRequest(it, this) }
                    .append(" to ")
                    .let { appendRepo(it, this) }
            "IssuesEvent" -> appendActor(Spanny(), this)
                    .append(" ${payload.action} a ")
                    .let { appendIssue(it, this) }
                    .append(" at ")
                    .let { appendRepo(it, this) }
            "PullRequestReviewCommentEvent" -> appendActor(Spanny(), this)
                    .append(" ${payload.action} a ")
                    .let { appendPullRequest(it, this) }
                    .append(" review comment")
            "IssueCommentEvent" -> appendActor(Spanny(), this)
                    .append(" create a ")
                    .let { appendIssueComment(it, this) }
                    .append(" for ")
                    .append("#${payload.issue.number}", CommitHashSpan())
                    .append(" at ")
                    .let { appendRepo(it, this) }
            "CreateEvent" -> appendActor(Spanny(), this)
                    .let { appendCreateEvent(it, this) }
            "GollumEvent" -> appendActor(Spanny(), this)
                    .append(" update the wiki at ")
                    .let { appendRepo(it, this) }
            "ForkEvent" -> appendActor(Spanny(), this)
                    .append(" forked ")
                    .let { appendRepo(it, this) }
                    .append(" to ")
                    .let { appendForkee(it, this) }
            "WatchEvent" -> appendActor(Spanny(), this)
                    .append(" ${payload.action} 1 repository")
            "TeamAddEvent" -> null
            "DownloadEvent" -> null
            "FollowEvent" -> null
            "ForkApplyEvent" -> null
            "CheckRunEvent" -> null
            "CheckSuiteEvent" -> null
            "DeploymentEvent" -> null
            "DeploymentStatusEvent" -> null
            "GitHubAppAuthorizationEvent" -> null
            "InstallationEvent" -> null
            "InstallationRepositoriesEvent" -> null
            "LabelEvent" -> null
            "MarketplacePurchaseEvent" -> null
            "MilestoneEvent" -> null
            "OrgBlockEvent" -> null
            "OrganizationEvent" -> null
            "PageBuildEvent" -> null
            "ProjectCardEvent" -> null
            "ProjectColumnEvent" -> null
            "ProjectEvent" -> null
            "PullRequestReviewEvent" -> null
            "RepositoryVulnerabilityAlertEvent" -> null
            "SecurityAdvisoryEvent" -> null
            "StatusEvent" -> null
            "TeamEvent" -> null
            "RepositoryImportEvent" -> null
            "RepositoryEvent" -> null
            "GistEvent" -> null
            else -> appendActor(Spanny(), this)
                    .append(" make a ${type}")
        }
    }
}
