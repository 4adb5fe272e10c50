/*
 * Lists gists fetched from `restApi` page by page, plugging into `BaseListFragment` through
 * `layoutId`, `loadPage` and `createAdapter`. Each gist is bound by `GistViewHolder`. The title
 * has two clickable parts: the owner login opens the user, and the first file name opens the gist
 * page. Description, file count, comment count and the owner avatar (loaded with Glide) are bound
 * too. Tapping anywhere else on the item also opens the gist's `html_url` in a custom tab.
 */
package com.norbevex.github.ui.gist

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.binaryfork.spanny.Spanny
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norbevex.commonadapter.library.holder.CommonHolder
import com.norbevex.commonadapter.library.LayoutId
import com.norbevex.commonadapter.library.adapter.WrapperAdapter
import com.norbevex.github.CountFormatter
import com.norbevex.github.R
import com.norbevex.github.getColor
import com.norbevex.github.network.bean.Gist
import com.norbevex.github.network.restApi
import com.norbevex.github.openInCustomTab
import com.norbevex.github.openUserByName
import com.norbevex.github.ui.base.BaseListFragment
import com.norbevex.github.widget.ClickSpan
import com.norbevex.safetyparams.library.SafetySupportFragmentParams
import kotlinx.android.synthetic.main.fragment_gist_list.*
import kotlinx.android.synthetic.main.item_gist.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalPadding

class GistFragment : BaseListFragment<Gist>() {

    override val layoutId = R.layout.fragment_gist_list

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Adds 6dp above and below the list. Turning off `clipToPadding` lets items scroll through
        // that padding instead of being cut off at it.
        recyclerView.verticalPadding = requireActivity().dip(6)
        recyclerView.clipToPadding = false
    }

    /**
     * The page and size chosen by the base class are passed straight through to the gists
     * endpoint.
     */
    override fun loadPage(page: Int, size: Int) = restApi.gists(page, size)

    override fun createAdapter(): WrapperAdapter<Gist, out CommonHolder<Gist>> = WrapperAdapter<Gist, GistViewHolder>(activity, GistViewHolder::class.java)

    @LayoutId(R.layout.item_gist)
    class GistViewHolder : CommonHolder<Gist>() {
        override fun bindData(gist: Gist) {
            itemView.apply {
                tv_title.text = buildTitle(gist)
                tv_description.text = gist.description
                tv_file_count.text = CountFormatter.fileCountText(gist.files.size)

                // 默认隐藏评论数
                if (gist.comments == 0) {
                    // INVISIBLE rather than GONE keeps the row's layout the same. The else branch
                    // must set VISIBLE again because a recycled holder may have been hidden by an
                    // earlier gist. For example, 0 comments hides the count, and 3 shows the
                    // formatted text.
                    tv_comment_count.visibility = View.INVISIBLE
                } else {
                    tv_comment_count.visibility = View.VISIBLE
                    tv_comment_count.text = CountFormatter.commentCountText(gist.comments)
                }

                // The same icon is used as placeholder and error image, so a slow or failed avatar
                // load looks the same.
                Glide.with(itemView)
                        .applyDefaultRequestOptions(RequestOptions()
                                .placeholder(R.drawable.ic_github_square)
                                .error(R.drawable.ic_github_square))
                        .load(gist.owner.avatar_url)
                        .into(ic_owner)

                // A new listener is set on every bind, replacing the one for the gist this holder
                // showed before.
                setOnClickListener(GistUrlClickListener(this, this@GistViewHolder, gist))
            }
        }

        private class GistUrlClickListener(
                private val itemView: View,
                private val viewHolder: GistViewHolder,
                private val gist: Gist
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                val context = itemView.context
                context.openInCustomTab(gist.html_url)
            }
        }

        // Builds "<login> / <first file name>", where each name is a blue, bold, clickable span
        // with its own action.
        private fun buildTitle(gist: Gist): Spanny {
            return Spanny()
                    .appendLink(gist.owner.login) {
                        val context = itemView.context
                        context.openUserByName(gist.owner.login)
                    }
                    .append(" / ")
                    .appendLink(firstFileName(gist)) {
                        val context = itemView.context
                        context.openInCustomTab(gist.html_url)
                    }
        }

        // Passes the text with blue, bold and click spans to append, then returns the same builder so
        // calls chain.
        private fun Spanny.appendLink(text: String, action: () -> Unit): Spanny {
            this.append(text,
                    ForegroundColorSpan(getColor(R.color.text_blue)),
                    StyleSpan(Typeface.BOLD),
                    ClickSpan(LinkClickListener(action, text)))
            return this
        }

        private fun firstFileName(gist: Gist): String {
            // Needs at least one file, because `first()` throws on an empty map. Which key counts
            // as first follows the map's iteration order.
            return gist.files.keys.first()
        }

        // Adapts a plain lambda to `View.OnClickListener` so `ClickSpan` can run it. The clicked
        // view is ignored.
        private class LinkClickListener(private val action: () -> Unit, private val text: String) : View.OnClickListener {
            override fun onClick(v: View?) {
                action.invoke()
            }
        }
    }

    /**
     * Declares `GistFragment` as the target class for `SafetySupportFragmentParams`. No parameters
     * are added here.
     */
    class Params : SafetySupportFragmentParams<GistFragment>(GistFragment::class.java)
}
