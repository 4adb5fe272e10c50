package com.norbevex.github.network.bean

/**
 * An entry of GitHub's event streams (received, user and org events). Which payload fields are
 * present depends on type, so a field the type does not carry is null even where it is declared
 * non-null (Gson does not check); the timeline reads only the fields of the event's own type.
 */
data class Event(
        val type: String,
        val actor: Actor,
        val repo: EventRepo,
        val payload: Payload
) {
    /**
     * Not in the JSON: EventsFragment sets the looked-up repository of Watch and Create events
     * here; it stays null when the lookup fails (e.g. a deleted repo).
     */
    var repoCache: Repo? = null

    data class Payload(
            /** Issues, pull request and watch events: "opened", "closed", "started", … */
            val action: String?,
            /** Create and delete events: "branch", "tag" or "repository". */
            val ref_type: String?,
            /** Push: "refs/heads/…"; create and delete: the branch or tag name (null for a repository). */
            val ref: String,
            val before: String?,
            val head: String?,
            val commits: List<Commit>,
            val comment: Comment,
            val forkee: Repo,
            val pull_request: PullRequest,
            val member: User,
            val issue: Issue,
            val release: Release
    )

    data class PullRequest(val html_url: String)

    data class Issue(val html_url: String, val number: Int)
}
