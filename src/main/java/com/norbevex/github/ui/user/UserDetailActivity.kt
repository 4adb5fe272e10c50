/*
 * Shows the detail screen for one GitHub account, rebuilding its launch Params (username and
 * avatar URL) from the intent extras by reflection on the Params constructor. onCreate fills the
 * collapsing toolbar and avatar from those Params at once, then fetches the account from restApi
 * and, depending on the returned type, fills the count tags and attaches a user or organization
 * pager. Organizations trigger a second request to graphApi for the member count.
 * Params.openWithAvatar launches this screen with a shared-avatar transition, and the single menu
 * item 1001 opens the account by name.
 */
package com.norbevex.github.ui.user

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.norbevex.github.R
import com.norbevex.github.UNREACHABLE
import com.norbevex.github.network.bean.User
import com.norbevex.github.network.graphApi
import com.norbevex.github.network.restApi
import com.norbevex.github.openUserByName
import com.norbevex.github.openUserFollowers
import com.norbevex.github.openUserFollowing
import com.norbevex.github.openUserRepos
import com.norbevex.github.ui.base.BaseActivity
import com.norbevex.github.ui.base.Keep
import com.norbevex.github.ui.stars.StarListFragment
import com.norbevex.github.ui.timeline.EventsFragment
import com.norbevex.github.ui.timeline.EventsFragment.Type
import com.norbevex.safetyparams.library.DataBeanNotLegalException
import com.norbevex.safetyparams.library.SafetyActivityParams

import io.reactivex.functions.Consumer

import java.io.Serializable
import java.lang.reflect.ParameterizedType

import kotlin.reflect.KParameter
import kotlin.reflect.jvm.javaType

import kotlinx.android.synthetic.main.activity_user_detail.*

/**
 * 描述：用户详情页面
 */
@Keep
class UserDetailActivity : BaseActivity() {

    // 按构造器参数名从 Intent extras 中取值，构造 Params
    private val params: Params by lazy {
        // A missing intent or missing extras skips the whole block and ends in the
        // RuntimeException at the bottom.
        val extras = intent?.extras
        if (extras != null) {
            val arguments = HashMap<KParameter, Any?>()
            // For Params this is its primary constructor, whose parameters are username and
            // avatarUrl.
            val constructor = Params::class.constructors.firstOrNull()
                    ?: throw DataBeanNotLegalException("数据类应该有一个主构造器")
            if (constructor.parameters.isEmpty()) {
                throw DataBeanNotLegalException("数据类应该至少有一个构造器参数")
            }
            // Each parameter's own name is the extras key, so username is looked up under
            // "username" and avatarUrl under "avatarUrl".
            for (parameter in constructor.parameters) {
                val name = parameter.name
                // javaType gives a plain Class for types such as String and a ParameterizedType
                // for generic types such as List<String>, which selects the outer branch below.
                val type = parameter.type.javaType
                // Types that match no branch store null, and callBy still passes that null to the
                // constructor.
                arguments[parameter] = when (type) {
                    is Class<*> -> {
                        when {
                            // String is tested before Parcelable, so both Params fields are read
                            // with getString.
                            String::class.java.isAssignableFrom(type) -> extras.getString(name)
                            Parcelable::class.java.isAssignableFrom(type) -> extras.getParcelable<Parcelable>(name)
                            // Any plain class that is neither String nor Parcelable is read with
                            // getSerializable in this branch.
                            arrayOf(
                                    Int::class.javaObjectType.isAssignableFrom(type),
                                    Boolean::class.javaObjectType.isAssignableFrom(type),
                                    Double::class.javaObjectType.isAssignableFrom(type),
                                    Long::class.javaObjectType.isAssignableFrom(type),
                                    Short::class.javaObjectType.isAssignableFrom(type),
                                    Float::class.javaObjectType.isAssignableFrom(type),
                                    Byte::class.javaObjectType.isAssignableFrom(type),
                                    Serializable::class.java.isAssignableFrom(type)
                            ).any() -> extras.getSerializable(name)
                            else -> null
                        }
                    }
                    is ParameterizedType -> {
                        // For a generic type the erased outer class is tested, for example List
                        // for List<String>.
                        val rawType = type.rawType as Class<*>
                        when {
                            // Branches are tried top to bottom and only the first match runs.
                            Serializable::class.java.isAssignableFrom(rawType) -> extras.getSerializable(name)
                            Parcelable::class.java.isAssignableFrom(rawType) -> extras.getParcelable<Parcelable>(name)
                            Array<Boolean>::class.java.isAssignableFrom(rawType) -> extras.getBooleanArray(name)
                            Array<Byte>::class.java.isAssignableFrom(rawType) -> extras.getByteArray(name)
                            Array<Char>::class.java.isAssignableFrom(rawType) -> extras.getCharArray(name)
                            Array<Double>::class.java.isAssignableFrom(rawType) -> extras.getDoubleArray(name)
                            Array<Float>::class.java.isAssignableFrom(rawType) -> extras.getFloatArray(name)
                            Array<Int>::class.java.isAssignableFrom(rawType) -> extras.getIntArray(name)
                            Array<Long>::class.java.isAssignableFrom(rawType) -> extras.getLongArray(name)
                            Array<Short>::class.java.isAssignableFrom(rawType) -> extras.getShortArray(name)
                            Array<String>::class.java.isAssignableFrom(rawType) -> extras.getStringArray(name)
                            Array<CharSequence>::class.java.isAssignableFrom(rawType) -> extras.getCharSequenceArray(name)
                            Array<Parcelable>::class.java.isAssignableFrom(rawType) -> extras.getParcelableArray(name)
                            ArrayList::class.java.isAssignableFrom(rawType) -> extras.getIntegerArrayList(name)
                            ArrayList::class.java.isAssignableFrom(rawType) -> extras.getParcelableArrayList<Parcelable>(name)
                            ArrayList::class.java.isAssignableFrom(rawType) -> extras.getStringArrayList(name)
                            ArrayList::class.java.isAssignableFrom(rawType) -> extras.getCharSequenceArrayList(name)
                            else -> null
                        }
                    }
                    else -> null
                }
            }
            // callBy receives a value for every constructor parameter, so no default values are
            // used.
            val result: Params? = constructor.callBy(arguments)
            if (result != null) {
                return@lazy result
            }
        }
        // Reached only when there were no extras to read.
        throw RuntimeException("No arguments passed.")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view references below are touched.
        setContentView(R.layout.activity_user_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The first read of params runs the lazy parse; the username stays as the title unless the
        // fetched user has a display name.
        collapsingToolbar.title = params.username
        ic_avatar.setImageURI(params.avatarUrl)
        // The tabs are linked now, but they fill in only once an adapter is assigned after the
        // response arrives.
        tabLayout.setupWithViewPager(viewPager)

        // The callback receives the fetched User and decides the rest of the screen from it.
        subscribe(restApi.userInfo(params.username), Consumer<User> {
            user ->

            if (user.name != null) {
                collapsingToolbar.title = user.name
            }

            // Only the exact strings "User" and "Organization" are handled; any other type leaves
            // the tags as laid out and the pager without an adapter.
            when (user.type) {
                "User" -> {
                    tv_user_tag_1.visibility = View.VISIBLE
                    tv_user_tag_2.visibility = View.VISIBLE
                    tv_user_tag_3.visibility = View.VISIBLE
                    // Tag 1 shows followers, tag 2 repositories and tag 3 following, and each
                    // click listener below opens the list its tag counts.
                    tv_user_tag_1.text = getString(R.string.follower_count, user.followers)
                    tv_user_tag_3.text = getString(R.string.following_count, user.following)
                    tv_user_tag_2.text = getString(R.string.repo_count, user.public_repos)

                    tv_user_tag_1.setOnClickListener { openUserFollowers(user) }
                    tv_user_tag_3.setOnClickListener { openUserFollowing(user) }
                    tv_user_tag_2.setOnClickListener { openUserRepos(user) }

                    // The pager stays empty until this response, since this is where its adapter
                    // is first set.
                    viewPager.adapter = UserPagerAdapter(params.username, supportFragmentManager)
                }

                "Organization" -> {
                    // The repo and member tags appear only after this second request succeeds; it
                    // holds the member count, and tag 3 is not touched for organizations.
                    subscribe(graphApi.fetchMembersCount(user.login), Consumer<Int> {
                        tv_user_tag_1.visibility = View.VISIBLE
                        tv_user_tag_1.text = getString(R.string.repo_count, user.public_repos)
                        tv_user_tag_2.visibility = View.VISIBLE
                        tv_user_tag_2.text = getString(R.string.member_count, it)
                    })

                    // The org pager is attached right away, without waiting for the member count
                    // request.
                    viewPager.adapter = OrgPagerAdapter(params.username, supportFragmentManager)
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Item id 1001 is the same id matched in onOptionsItemSelected; returning true lets the
        // menu be shown.
        menu?.add(0, 1001, 0, R.string.menu_goto_web)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item gives a null id and falls through to the superclass.
        return when (item?.itemId) {
            1001 -> {
                openUserByName(params.username)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // The constructor parameter names are the keys the lazy params block reads, so renaming a
    // parameter changes which extra is read.
    class Params(
            val username: String,
            val avatarUrl: String
    ) : SafetyActivityParams(UserDetailActivity::class.java) {
        /**
         * context is cast to Activity, so a non-Activity context throws ClassCastException; the
         * avatar view is paired with the target by the name in R.string.transition_user_avatar.
         */
        fun openWithAvatar(context: Context, originAvatar: View) {
            val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context as Activity,
                    originAvatar,
                    context.getString(R.string.transition_user_avatar)
            )
            // The options bundle carries the scene transition into startActivity along with the
            // intent built from a copy of these Params.
            ActivityCompat.startActivity(context, Params(username, avatarUrl).intent(context), optionsCompat.toBundle())
        }
    }

    // Tabs for a personal account, each fragment built from the username.
    class UserPagerAdapter(private val username: String, fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Positions run Events, Repos, Stars, which is the same order as the titles in getPageTitle.
         */
        override fun getItem(i: Int) = when (i) {
            0 -> EventsFragment.Params(Type.USER, username).newInstance()
            1 -> RepoListFragment.Params(username).newInstance()
            2 -> StarListFragment.Params(username).newInstance()
            else -> UNREACHABLE
        }

        /**
         * Returns 3 to match positions 0 to 2 handled in getItem and getPageTitle.
         */
        override fun getCount() = 3

        /**
         * Positions outside 0 to 2 get an empty title here, unlike OrgPagerAdapter.
         */
        override fun getPageTitle(position: Int) = when (position) {
            0 -> "Events"
            1 -> "Repos"
            2 -> "Stars"
            else -> ""
        }
    }

    // Tabs for an organization, starting with repositories rather than events.
    class OrgPagerAdapter(private val username: String, fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Positions run Repositories, People, Events, which is the same order as the titles in getPageTitle.
         */
        override fun getItem(i: Int) = when (i) {
            0 -> RepoListFragment.Params(username).newInstance()
            1 -> MemberListFragment.Params(username).newInstance()
            // The events tab asks for Type.ORG here, where the user pager asks for Type.USER.
            2 -> EventsFragment.Params(Type.ORG, username).newInstance()
            else -> UNREACHABLE
        }

        /**
         * Returns 3 to match positions 0 to 2 handled in getItem and getPageTitle.
         */
        override fun getCount(): Int = 3

        /**
         * Titles follow the getItem order: position 1 is "People", shown by MemberListFragment.
         */
        override fun getPageTitle(position: Int) =
                when (position) {
                    0 -> "Repositories"
                    1 -> "People"
                    2 -> "Events"
                    else -> UNREACHABLE
                }
    }
}
