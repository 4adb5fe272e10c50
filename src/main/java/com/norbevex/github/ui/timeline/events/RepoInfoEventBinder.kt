/*
 * Fills a repository card from an event: the name comes from event.repo and the details from
 * event.repoCache, and a tap anywhere on the card opens the repo. A null repoCache shows a
 * deleted-repo message and hides the star count and language. Otherwise it shows the description,
 * a star count when it is nonzero, and a tinted language badge when a language is set.
 */
package com.norbevex.github.ui.timeline.events

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.norbevex.github.R
import com.norbevex.github.network.bean.Event
import com.norbevex.github.network.bean.Repo
import com.norbevex.github.ui.timeline.LanguageColors
import com.norbevex.github.ui.timeline.events.base.TimelineEventViewHolder

class RepoInfoEventBinder : TimelineEventViewHolder() {

    override fun getCardLayoutId() = R.layout.view_event_repo_info

    override fun bindContent(view: View, event: Event) {
        view.findViewById<TextView>(R.id.tv_repo_name).text = event.repo.name
        view.findViewById<CardView>(R.id.event_card_view).setOnClickListener(RepoInfoClickListener(view, event))

        // repoCache may be null; the name above comes from event.repo, so the card keeps its title
        // even then.
        bindRepo(view, event.repoCache)
    }

    private fun bindRepo(view: View, repo: Repo?) {
        // This starts false and becomes true only when a language is present, so both the
        // null-repo path and a missing language end with the language views hidden.
        var showLanguage = false
        if (repo == null) {
            view.findViewById<TextView>(R.id.tv_repo_desc).setText(R.string.repo_deleted)
            view.findViewById<TextView>(R.id.tv_star_count).visibility = View.GONE
            view.findViewById<AppCompatImageView>(R.id.ic_star_count).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_repo_desc).text = repo.description

            // Zero and null both hide the count and its icon. The number is written only when it
            // is shown; e.g. 12 sets the text to 12 and shows both views.
            val starVisibility = if (repo.stargazers_count == 0 || repo.stargazers_count == null) {
                View.GONE
            } else {
                view.findViewById<TextView>(R.id.tv_star_count).text = repo.stargazers_count.toString()
                View.VISIBLE
            }

            view.findViewById<TextView>(R.id.tv_star_count).visibility = starVisibility
            view.findViewById<AppCompatImageView>(R.id.ic_star_count).visibility = starVisibility

            // A null or empty language leaves showLanguage false.
            if (!TextUtils.isEmpty(repo.language)) {
                showLanguage = true
                view.findViewById<TextView>(R.id.tv_language).text = repo.language
                val languageIconView = view.findViewById<AppCompatImageView>(R.id.ic_language)
                // The icon is tinted with the color LanguageColors returns for this language name.
                languageIconView.setColorFilter(LanguageColors.getLanguageColor(repo.language))
            }
        }

        // This runs after both branches, so the language views get a visibility on every bind,
        // whichever path ran.
        view.findViewById<TextView>(R.id.tv_language).visibility = if (showLanguage) View
                .VISIBLE else View.GONE
        view.findViewById<AppCompatImageView>(R.id.ic_language).visibility = if (showLanguage) View
                .VISIBLE else View.GONE
    }

}
