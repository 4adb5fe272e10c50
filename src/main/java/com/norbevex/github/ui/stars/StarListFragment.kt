/*
 * Shows a paged list of starred repositories, either the signed-in user's or another user's, on
 * top of the list handling in BaseListFragment. The fragment's arguments are rebuilt into a Params
 * object by reflection over the Params constructor. loadPage reads that object's username to pick
 * which REST call fetches each page. Rows are bound through RepoViewHolder, which fills in the
 * repository fields and wires clicks to the owner's profile and to the repository. params is lazy,
 * so the arguments must already be set when loadPage first reads it.
 */
package com.norbevex.github.ui.stars

import android.os.Parcelable
import android.widget.TextView
import com.norbevex.commonadapter.library.LayoutId
import com.norbevex.commonadapter.library.adapter.WrapperAdapter
import com.norbevex.commonadapter.library.holder.ViewHolder
import com.norbevex.github.R
import com.norbevex.github.network.bean.Repo
import com.norbevex.github.network.restApi
import com.norbevex.github.openRepoObject
import com.norbevex.github.ui.base.BaseListFragment
import com.norbevex.github.ui.user.UserDetailActivity
import com.norbevex.github.widget.TranslateDraweeView
import com.norbevex.safetyparams.library.DataBeanNotLegalException
import com.norbevex.safetyparams.library.SafetySupportFragmentParams
import io.reactivex.Observable
import java.io.Serializable
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KParameter
import kotlin.reflect.jvm.javaType

class StarListFragment : BaseListFragment<Repo>() {

    // Rebuilds Params from the fragment arguments through its first constructor.
    val params: Params by lazy {
        // The construction runs only when arguments exist. With a null bundle the elvis branch
        // throws, even though Params has a default value for username.
        arguments?.let { bundle ->
            val values = HashMap<KParameter, Any?>()
            // Takes the first constructor Kotlin reflection reports. For Params that is the
            // primary constructor, whose single parameter is username.
            val constructor = Params::class.constructors.firstOrNull()
                    ?: throw DataBeanNotLegalException("\u6570\u636e\u7c7b\u5e94\u8be5\u6709\u4e00\u4e2a\u4e3b\u6784\u9020\u5668")
            // A constructor without parameters is rejected here, so a parameterless data class
            // fails with an exception instead of yielding an empty object.
            if (constructor.parameters.isEmpty()) {
                throw DataBeanNotLegalException("\u6570\u636e\u7c7b\u5e94\u8be5\u81f3\u5c11\u6709\u4e00\u4e2a\u6784\u9020\u5668\u53c2\u6570")
            }
            // Each parameter is looked up in the bundle under its declared Kotlin name, so the
            // stored keys must match those names. A key that is absent leaves value as null.
            for (parameter in constructor.parameters) {
                val name = parameter.name
                // javaType gives a plain Class for non-generic types and a ParameterizedType for
                // generic ones, and that choice selects the branch below. For Params, username is
                // String?, which maps to String and is read with getString.
                val type = parameter.type.javaType
                var value: Any? = null
                if (type is Class<*>) {
                    if (String::class.java.isAssignableFrom(type)) {
                        value = bundle.getString(name)
                    } else if (Parcelable::class.java.isAssignableFrom(type)) {
                        value = bundle.getParcelable<Parcelable>(name)
                    } else if (arrayOf(Int::class.javaObjectType.isAssignableFrom(type),
                                    Boolean::class.javaObjectType.isAssignableFrom(type),
                                    Double::class.javaObjectType.isAssignableFrom(type),
                                    Long::class.javaObjectType.isAssignableFrom(type),
                                    Short::class.javaObjectType.isAssignableFrom(type),
                                    Float::class.javaObjectType.isAssignableFrom(type),
                                    Byte::class.javaObjectType.isAssignableFrom(type),
                                    Serializable::class.java.isAssignableFrom(type)).any()) {
                        value = bundle.getSerializable(name)
                    }
                } else if (type is ParameterizedType) {
                    // For generic types only the raw class is tested. A raw type that is
                    // Serializable, such as ArrayList, skips this chain and is read with
                    // getSerializable in the final else.
                    val rawType = type.rawType as Class<*>
                    if (!Serializable::class.java.isAssignableFrom(rawType)) {
                        if (Parcelable::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getParcelable<Parcelable>(name)
                        } else if (Array<Boolean>::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getBooleanArray(name)
                        } else if (Array<Byte>::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getByteArray(name)
                        } else if (Array<Char>::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getCharArray(name)
                        } else if (Array<Double>::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getDoubleArray(name)
                        } else if (Array<Float>::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getFloatArray(name)
                        } else if (Array<Int>::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getIntArray(name)
                        } else if (Array<Long>::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getLongArray(name)
                        } else if (Array<Short>::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getShortArray(name)
                        } else if (Array<String>::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getStringArray(name)
                        } else if (Array<CharSequence>::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getCharSequenceArray(name)
                        } else if (Array<Parcelable>::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getParcelableArray(name)
                        } else if (ArrayList::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getIntegerArrayList(name)
                        } else if (ArrayList::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getParcelableArrayList<Parcelable>(name)
                        } else if (ArrayList::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getStringArrayList(name)
                        } else if (ArrayList::class.java.isAssignableFrom(rawType)) {
                            value = bundle.getCharSequenceArrayList(name)
                        }
                    } else {
                        value = bundle.getSerializable(name)
                    }
                }
                // A null value is put in the map as well, so callBy passes null for that parameter
                // instead of using its default. For username the default is null anyway.
                values[parameter] = value
            }
            // callBy matches values to parameters by KParameter, so the order in which arguments
            // were stored in the bundle does not matter.
            constructor.callBy(values)
        } ?: throw RuntimeException("No arguments passed.")
    }

    /**
     * A null username lists the current user's own stars through myStars. Otherwise userStars is
     * queried for that login. page and size are passed through unchanged.
     */
    override fun loadPage(page: Int, size: Int): Observable<List<Repo>> {
        val username = params.username
        return when (username) {
            null -> restApi.myStars(page, size)
            else -> restApi.userStars(username, page, size)
        }
    }

    override fun createAdapter(): WrapperAdapter<Repo, out ViewHolder<Repo>> {
        // The holder is given to the adapter as a class rather than as an instance.
        return WrapperAdapter(activity, RepoViewHolder::class.java)
    }

    /**
     * Leaving username at its default of null selects the signed-in user's stars in loadPage. The
     * class passed to the base type ties these params to this fragment.
     */
    class Params(val username: String? = null) : SafetySupportFragmentParams<StarListFragment>(StarListFragment::class.java)

    @LayoutId(R.layout.item_starred_repo)
    class RepoViewHolder : ViewHolder<Repo>() {

        /**
         * Each bind looks the views up again and sets both click listeners anew, so a reused row
         * does not keep the handlers of the repo it showed before.
         */
        override fun bind(repo: Repo) {

            itemView.findViewById<TranslateDraweeView>(R.id.ic_owner).setImageURI(repo.owner.avatar_url)
            itemView.findViewById<TextView>(R.id.tv_repo_name).text = repo.name
            itemView.findViewById<TextView>(R.id.tv_owner_name).text = repo.owner.login
            itemView.findViewById<TextView>(R.id.tv_star_count).text = repo.stargazers_count.toString()

            // Tapping the avatar opens the owner's profile. The avatar view is passed to
            // openWithAvatar together with the owner's login and avatar URL.
            itemView.findViewById<TranslateDraweeView>(R.id.ic_owner).setOnClickListener {
                UserDetailActivity.Params(
                        username = repo.owner.login,
                        avatarUrl = repo.owner.avatar_url
                ).openWithAvatar(itemView.context, itemView.findViewById(R.id.ic_owner))
            }

            // A tap anywhere else on the row opens the repository itself.
            itemView.setOnClickListener { itemView.context.openRepoObject(repo) }
        }
    }
}
