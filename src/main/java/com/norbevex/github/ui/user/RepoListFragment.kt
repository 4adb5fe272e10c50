/*
 * Shows a paged list of one user's repositories. The fragment rebuilds its user name from its
 * arguments bundle by reflecting over the Params constructor, and the base list class calls
 * loadPage to fetch each page from the REST API for that user. Each Repo row is drawn by
 * RepoItemBinder through a WrapperAdapter. A small map caches views looked up by id in the
 * fragment's root view, and onDestroyView empties it so it does not outlive that view hierarchy.
 */
package com.norbevex.github.ui.user

import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.norbevex.commonadapter.holder.ItemBinder
import com.norbevex.commonadapter.library.LayoutId
import com.norbevex.commonadapter.library.adapter.WrapperAdapter
import com.norbevex.github.R
import com.norbevex.github.network.bean.Repo
import com.norbevex.github.network.restApi
import com.norbevex.github.ui.base.BaseListFragment
import com.norbevex.github.ui.timeline.LanguageColors
import com.norbevex.safetyparams.library.DataBeanNotLegalException
import com.norbevex.safetyparams.library.SafetySupportFragmentParams
import io.reactivex.Observable
import java.io.Serializable
import java.lang.reflect.ParameterizedType
import java.util.ArrayList
import java.util.HashMap
import kotlin.reflect.KParameter
import kotlin.reflect.jvm.javaType

class RepoListFragment : BaseListFragment<Repo>() {

    /**
     * Carries the user whose repositories are listed; the lazy params reader looks each value up
     * under its constructor parameter name, so for this class it reads the key "user".
     */
    class Params(val user: String) : SafetySupportFragmentParams<RepoListFragment>(RepoListFragment::class.java)

    // Rebuilds Params from the arguments bundle, matching constructor parameters to bundle keys by name
    private val params: Params by lazy {
        /**
         * Runs once, on the first access, so reading params before arguments are set throws here;
         * after a successful build the same Params instance is reused.
         */
        val bundle: Bundle = arguments ?: throw RuntimeException("No arguments passed.")
        val values = HashMap<KParameter, Any?>()
        /**
         * Only the first constructor that Kotlin reflection returns is used; a class with no
         * constructor, or one with no parameters, is rejected with DataBeanNotLegalException.
         */
        val constructor = Params::class.constructors.firstOrNull()
                ?: throw DataBeanNotLegalException("\u6570\u636e\u7c7b\u5e94\u8be5\u6709\u4e00\u4e2a\u4e3b\u6784\u9020\u5668")
        if (constructor.parameters.isEmpty()) {
            throw DataBeanNotLegalException("\u6570\u636e\u7c7b\u5e94\u8be5\u81f3\u5c11\u6709\u4e00\u4e2a\u6784\u9020\u5668\u53c2\u6570")
        }
        for (parameter in constructor.parameters) {
            val name = parameter.name
            val type = parameter.type.javaType
            // Each value is chosen by the parameter's Java type. For Params, user is a String, so
            // the first branch runs and the value is bundle.getString("user"), which is null when
            // the key is absent. A type that no branch matches gets null.
            values[parameter] = when (type) {
                is Class<*> -> when {
                    String::class.java.isAssignableFrom(type) -> bundle.getString(name)
                    Parcelable::class.java.isAssignableFrom(type) -> bundle.getParcelable<Parcelable>(name)
                    arrayOf(java.lang.Integer::class.java.isAssignableFrom(type),
                            java.lang.Boolean::class.java.isAssignableFrom(type),
                            java.lang.Double::class.java.isAssignableFrom(type),
                            java.lang.Long::class.java.isAssignableFrom(type),
                            java.lang.Short::class.java.isAssignableFrom(type),
                            java.lang.Float::class.java.isAssignableFrom(type),
                            java.lang.Byte::class.java.isAssignableFrom(type),
                            Serializable::class.java.isAssignableFrom(type)).any() -> bundle.getSerializable(name)
                    else -> null
                }
                is ParameterizedType -> {
                    // For generic types only the raw class is tested, and branches are tried from
                    // top to bottom, so a raw type that is both Serializable and Parcelable is
                    // read with getSerializable.
                    val rawType = type.rawType as Class<*>
                    when {
                        Serializable::class.java.isAssignableFrom(rawType) -> bundle.getSerializable(name)
                        Parcelable::class.java.isAssignableFrom(rawType) -> bundle.getParcelable<Parcelable>(name)
                        Array<Boolean>::class.java.isAssignableFrom(rawType) -> bundle.getBooleanArray(name)
                        Array<Byte>::class.java.isAssignableFrom(rawType) -> bundle.getByteArray(name)
                        Array<Char>::class.java.isAssignableFrom(rawType) -> bundle.getCharArray(name)
                        Array<Double>::class.java.isAssignableFrom(rawType) -> bundle.getDoubleArray(name)
                        Array<Float>::class.java.isAssignableFrom(rawType) -> bundle.getFloatArray(name)
                        Array<Int>::class.java.isAssignableFrom(rawType) -> bundle.getIntArray(name)
                        Array<Long>::class.java.isAssignableFrom(rawType) -> bundle.getLongArray(name)
                        Array<Short>::class.java.isAssignableFrom(rawType) -> bundle.getShortArray(name)
                        Array<String>::class.java.isAssignableFrom(rawType) -> bundle.getStringArray(name)
                        Array<CharSequence>::class.java.isAssignableFrom(rawType) -> bundle.getCharSequenceArray(name)
                        Array<Parcelable>::class.java.isAssignableFrom(rawType) -> bundle.getParcelableArray(name)
                        ArrayList::class.java.isAssignableFrom(rawType) -> bundle.getIntegerArrayList(name)
                        ArrayList::class.java.isAssignableFrom(rawType) -> bundle.getParcelableArrayList<Parcelable>(name)
                        ArrayList::class.java.isAssignableFrom(rawType) -> bundle.getStringArrayList(name)
                        ArrayList::class.java.isAssignableFrom(rawType) -> bundle.getCharSequenceArrayList(name)
                        else -> null
                    }
                }
                else -> null
            }
        }
        /**
         * callBy receives every constructor parameter, keyed by KParameter, and builds the Params
         * instance from the map.
         */
        constructor.callBy(values)
    }

    /**
     * The base list calls this with a page number and a page size; the first call triggers the
     * lazy params reflection above.
     */
    override fun loadPage(page: Int, size: Int): Observable<List<Repo>> {
        return restApi.userRepo(params.user, page, size)
    }

    /**
     * Stays null until the first findCachedView call creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Searches the fragment's root view only on a cache miss. When the fragment has no view it
     * returns null and caches nothing. A null search result is stored, but because a null entry
     * counts as a miss, the next call searches again.
     */
    fun findCachedView(id: Int): View? {
        val viewCache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = viewCache[id]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }

    override fun createAdapter() = WrapperAdapter<Repo, RepoItemBinder>(activity,
            RepoItemBinder::class.java)

    /**
     * Clearing after super.onDestroyView drops references to views from the destroyed hierarchy,
     * so a recreated view is searched afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    @LayoutId(R.layout.item_user_repo)
    class RepoItemBinder : ItemBinder<Repo>() {
        /**
         * Binds one repository row; the colour filter on the language icon comes from
         * LanguageColors for the repo's language.
         */
        override fun View.bind(data: Repo) {
            findViewById<TextView>(R.id.tv_repo_name).text = data.name
            findViewById<TextView>(R.id.tv_repo_desc).text = data.description
            findViewById<TextView>(R.id.tv_star_count).text = data.stargazers_count.toString()
            findViewById<TextView>(R.id.tv_language).text = data.language
            findViewById<AppCompatImageView>(R.id.ic_language).setColorFilter(LanguageColors.getLanguageColor(data.language))

            // A null or empty language hides both the language text and its icon, so rows without
            // a language leave no gap.
            val languageVisible = if (TextUtils.isEmpty(data.language)) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_language).visibility = languageVisible
            findViewById<AppCompatImageView>(R.id.ic_language).visibility = languageVisible

            // A repo with stargazers_count 0 hides the star count and its icon; one with 12 stars
            // shows "12".
            val starVisible = if (data.stargazers_count == 0) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_star_count).visibility = starVisible
            findViewById<AppCompatImageView>(R.id.ic_star_count).visibility = starVisible
        }
    }
}
