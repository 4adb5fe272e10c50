/*
 * Lists an organisation's members one page at a time for BaseListFragment, showing each as an
 * avatar and login in a WrapperAdapter row bound by MemberItem. Tapping a row opens that user's
 * detail screen, passing the avatar view along.
 */
package com.norbevex.github.ui.user

import android.view.View
import android.widget.TextView
import com.norbevex.commonadapter.holder.ItemBinder
import com.norbevex.commonadapter.library.LayoutId
import com.norbevex.commonadapter.library.adapter.WrapperAdapter
import com.norbevex.commonadapter.library.holder.CommonHolder
import com.norbevex.github.R
import com.norbevex.github.network.bean.User
import com.norbevex.github.network.restApi
import com.norbevex.github.ui.base.BaseListFragment
import com.norbevex.github.widget.TranslateDraweeView
import com.norbevex.safetyparams.library.SafetySupportFragmentParams
import io.reactivex.Observable

/**
 * 组织成员列表
 */
class MemberListFragment : BaseListFragment<User>() {

    class Params(val username: String) : SafetySupportFragmentParams<MemberListFragment>(MemberListFragment::class.java)

    override fun loadPage(page: Int, pageSize: Int): Observable<List<User>> {
        /**
         * The !! calls throw when the fragment was opened without arguments or without a username.
         */
        return restApi.orgMembers(arguments!!.getString("username")!!, page, pageSize)
    }

    override fun createAdapter(): WrapperAdapter<User, out CommonHolder<User>> =
            WrapperAdapter(requireContext(), MemberItem::class.java)

    @LayoutId(R.layout.item_member)
    class MemberItem : ItemBinder<User>() {
        // Runs with the row as receiver, so findViewById and setOnClickListener act on the row;
        // each bind replaces the listener, so it opens the currently bound user.
        override fun View.bind(data: User) {
            val avatar = findViewById<TranslateDraweeView>(R.id.ic_actor)
            avatar.setImageURI(data.avatar_url)
            findViewById<TextView>(R.id.tv_username).text = data.login
            setOnClickListener {
                UserDetailActivity.Params(data.login, data.avatar_url).openWithAvatar(context, avatar)
            }
        }
    }
}
