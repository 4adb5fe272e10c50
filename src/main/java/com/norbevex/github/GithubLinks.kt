/*
 * Builds github.com addresses from events, repos, users and commits, then opens them. Most helpers
 * hand the address to openInCustomTab, which tries a Chrome custom tab and falls back to the
 * in-app WebViewActivity when no activity can take it. openLogin goes straight to the in-app page.
 */
package com.norbevex.github

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.support.customtabs.CustomTabsIntent

import com.norbevex.github.network.bean.Commit
import com.norbevex.github.network.bean.Event
import com.norbevex.github.network.bean.EventRepo
import com.norbevex.github.network.bean.Repo
import com.norbevex.github.network.bean.User
import com.norbevex.github.ui.WebViewActivity

/**
 * 打开登录授权页面
 */
fun Context.openLogin() {
    // The state parameter carries the current time in milliseconds, so each authorization request
    // gets a different value.
    val url = "https://github.com/login/oauth/authorize?client_id=YOUR_CLIENT_ID&scope=notifications,repo,user,gist&state=" + System.currentTimeMillis()
    openInApp(url)
}

fun Context.openRepoOfEvent(event: Event) {
    openRepoByName(event.repo.name)
}

fun Context.openEventCommit(repo: EventRepo, commit: Commit) {
    openInCustomTab("https://github.com/" + repo.name + "/commit/" + commit.sha)
}

fun Context.openRepoObject(repo: Repo) {
    openInCustomTab("https://github.com/" + repo.full_name)
}

fun Context.openUserFollowing(user: User) {
    openInCustomTab("https://github.com/" + user.login + "?tab=following")
}

fun Context.openRepoByName(fullName: String) {
    openInCustomTab("https://github.com/" + fullName)
}

fun Context.openCommitById(repoName: String, commitId: String) {
    openInCustomTab("https://github.com/" + repoName + "/commit/" + commitId)
}

fun Context.openRefOfEvent(event: Event) {
    // A missing ref_type is treated as a branch, and any value other than null, branch or tag
    // opens nothing.
    when (event.payload.ref_type) {
        null, "branch" -> this.openBranchOfEvent(event)
        "tag" -> this.openTagOfEvent(event)
    }
}

fun Context.openUserByName(username: String) {
    openInCustomTab("https://github.com/" + username)
}

fun Context.openUserRepos(user: User) {
    openInCustomTab("https://github.com/" + user.login + "?tab=repositories")
}

fun Context.openTagOfEvent(event: Event) {
    openInCustomTab("https://github.com/" + event.repo.name + "/releases/tag/" + event.payload.ref)
}

fun Context.openInApp(url: String) {
    WebViewActivity.Params(url).launch(this)
}

fun Context.openUserFollowers(user: User) {
    openInCustomTab("https://github.com/" + user.login + "?tab=followers")
}

fun Context.openBranchOfEvent(event: Event) {
    openInCustomTab("https://github.com/" + event.repo.name + "/tree/" + event.payload.ref)
}

fun Context.openInCustomTab(url: String) {
    // The toolbar color comes from the App-wide getColor helper rather than from this Context.
    val customTabsIntent = CustomTabsIntent.Builder().addDefaultShareMenuItem().setToolbarColor(com.norbevex.github.getColor(R.color.colorPrimary)).build()
    // Because the intent is pinned to Chrome, launchUrl throws ActivityNotFoundException when
    // Chrome is absent, and the catch turns that into an in-app open.
    customTabsIntent.intent.setPackage("com.android.chrome")
    try {
        customTabsIntent.launchUrl(this, Uri.parse(url))
    } catch (e: ActivityNotFoundException) {
        openInApp(url)
    }

}

fun Context.openCompareOfEvent(event: Event) {
    // Joins before and head with three dots; for example, before abc and head def on repo a/b end
    // in a/b/compare/abc...def.
    openInCustomTab("https://github.com/" + event.repo.name + "/compare/" + event.payload.before + "..." + event.payload.head)
}
