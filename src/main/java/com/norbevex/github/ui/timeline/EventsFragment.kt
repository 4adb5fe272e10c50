/*
 * Shows a paged list of account events, choosing the request by Params.type and enriching some
 * events before display. loadPage fetches one page through rawDataSource, then for each
 * CreateEvent or WatchEvent calls attachRepo on the IO scheduler to fill repoCache, passing other
 * events through unchanged and collecting the page back into a list. createAdapter picks a holder
 * class per event through EventViewTypeResolver and, when a login was passed, hides avatars after
 * each bind. Params is rebuilt lazily from the fragment arguments by reflection, so arguments must
 * be set before params, hasLogin, loadPage or createAdapter is first used.
 */
package com.norbevex.github.ui.timeline

import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import com.norbevex.commonadapter.library.adapter.CommonAdapter
import com.norbevex.commonadapter.library.adapter.ViewTypeResolver
import com.norbevex.commonadapter.library.adapter.WrapperAdapter
import com.norbevex.commonadapter.library.holder.CommonHolder
import com.norbevex.github.R
import com.norbevex.github.network.bean.Event
import com.norbevex.github.network.handler.fetchUserInfo
import com.norbevex.github.network.restApi
import com.norbevex.github.ui.base.BaseListFragment
import com.norbevex.github.ui.timeline.events.CommitCommentBinder
import com.norbevex.github.ui.timeline.events.PushEventBinder
import com.norbevex.github.ui.timeline.events.ReleaseEventBinder
import com.norbevex.github.ui.timeline.events.RepoInfoEventBinder
import com.norbevex.github.ui.timeline.events.TimelineEventHolder
import com.norbevex.github.ui.timeline.events.base.TimelineEventViewHolder
import com.norbevex.safetyparams.library.DataBeanNotLegalException
import com.norbevex.safetyparams.library.SafetySupportFragmentParams
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KParameter
import kotlin.reflect.jvm.javaType

class EventsFragment : BaseListFragment<Event>() {

    enum class Type {
        HOME, USER, ORG,
    }

    /**
     * Maps an event's type string to the holder class that renders it; CreateEvent and WatchEvent
     * share one holder, and any unlisted type falls back to TimelineEventHolder.
     */
    private object EventViewTypeResolver : ViewTypeResolver<Event> {
        override fun resolve(item: Event, index: Int): Class<out CommonHolder<out Event>> {
            return when (item.type) {
                "PushEvent" -> PushEventBinder::class.java
                "WatchEvent", "CreateEvent" -> RepoInfoEventBinder::class.java
                "CommitCommentEvent" -> CommitCommentBinder::class.java
                "ReleaseEvent" -> ReleaseEventBinder::class.java
                else -> TimelineEventHolder::class.java
            }
        }
    }

    /**
     * Each page is split into single events so repo lookups run per event, then gathered into a
     * list again; blockingGet waits inside map until every lookup for that page ends. Because
     * flatMap merges inner results as they arrive, the list follows completion order rather than
     * the server's order.
     */
    override fun loadPage(page: Int, size: Int): Observable<List<Event>> {
        return rawDataSource(page, size)
                .map { it ->
                    Observable.fromIterable(it)
                            .flatMap {
                                when (it.type) {
                                    "CreateEvent",
                                    "WatchEvent" -> attachRepo(it)
                                    else -> Observable.just(it)
                                }
                            }
                            .toList()
                            .blockingGet()
                }
    }

    /**
     * Looks up the repository by the event's repo name, stores it in repoCache and emits the same
     * event object; on a failed request the event is emitted without a cache, so one failed lookup
     * neither drops the event nor fails the page.
     */
    private fun attachRepo(event: Event): Observable<Event> {
        return restApi
                .repo(event.repo.name)
                .map({
                    event.repoCache = it
                    event
                })
                .onErrorReturnItem(event).subscribeOn(Schedulers.io())
    }

    /**
     * HOME ignores params.login and uses the signed-in user's login from fetchUserInfo(). USER and ORG
     * pass params.login, which may be null because it defaults to null.
     */
    private fun rawDataSource(page: Int, size: Int): Observable<List<Event>> {
        val login = params.login
        val type = params.type
        return when (type) {
            // The user info request finishes first and its login drives the received-events
            // request, so a failure in either one fails the page.
            Type.HOME -> fetchUserInfo().flatMap { restApi.receivedEvents(it.login, page, size) }
            Type.USER -> restApi.userEvents(login, page, size)
            Type.ORG -> restApi.orgEvents(login, page, size)
        }
    }

    override fun createAdapter(): WrapperAdapter<Event, *> {
        val adapter = CommonAdapter(activity, EventViewTypeResolver)
        // Avatars are hidden only when Params carried a login; a HOME list created without one
        // keeps them.
        if (hasLogin)
            adapter.setAfterBindListener(HideAvatarListener)
        // If the fragment's view is not created yet, view is null and the wrapper receives a null
        // RecyclerView.
        return WrapperAdapter(adapter,
                view?.findViewById<RecyclerView>(R.id.recyclerView))
    }

    /**
     * Both values are read back from the arguments under their parameter names, so renaming a
     * constructor parameter changes the bundle key it is read from.
     */
    class Params(val type: Type, val login: String? = null) :
            SafetySupportFragmentParams<EventsFragment>(EventsFragment::class.java)

    private val hasLogin get() = params.login != null

    /**
     * A holder that matches both checks gets hideAvatar once for each; holders of neither type are
     * left unchanged.
     */
    private object HideAvatarListener : CommonAdapter.AfterBindListener<Event, CommonHolder<Event>> {
        override fun afterBind(position: Int, item: Event?, holder: CommonHolder<Event>?) {
            if (holder is TimelineEventHolder) {
                holder.hideAvatar()
            }
            if (holder is TimelineEventViewHolder) {
                holder.hideAvatar()
            }
        }
    }

    // Builds Params by reflection from the fragment arguments, matching constructor parameters by name
    private val params: Params by lazy {
        // A missing arguments bundle throws on the first access of params instead of falling back
        // to defaults.
        arguments?.let { bundle ->
            val argumentMap = HashMap<KParameter, Any?>()
            // Takes the first constructor reflection reports; Params declares only its primary
            // one.
            val constructor = Params::class.constructors.firstOrNull()
                    ?: throw DataBeanNotLegalException("数据类应该有一个主构造器")
            if (constructor.parameters.isEmpty()) {
                throw DataBeanNotLegalException("数据类应该至少有一个构造器参数")
            }
            for (parameter in constructor.parameters) {
                val name = parameter.name
                val javaType = parameter.type.javaType
                // Each value is fetched by its parameter's Java type: for Params, type is an enum,
                // which is Serializable, and login is a String, so they come from getSerializable
                // and getString.
                val value: Any? = if (javaType is Class<*>) {
                    when {
                        String::class.java.isAssignableFrom(javaType) -> bundle.getString(name)
                        Parcelable::class.java.isAssignableFrom(javaType) -> bundle.getParcelable<Parcelable>(name)
                        // Boxed primitives and any Serializable class are read with
                        // getSerializable; every test in the array is evaluated, and any() holds
                        // if one of them is true.
                        arrayOf(Int::class.javaObjectType.isAssignableFrom(javaType),
                                Boolean::class.javaObjectType.isAssignableFrom(javaType),
                                Double::class.javaObjectType.isAssignableFrom(javaType),
                                Long::class.javaObjectType.isAssignableFrom(javaType),
                                Short::class.javaObjectType.isAssignableFrom(javaType),
                                Float::class.javaObjectType.isAssignableFrom(javaType),
                                Byte::class.javaObjectType.isAssignableFrom(javaType),
                                Serializable::class.java.isAssignableFrom(javaType)).any() -> bundle.getSerializable(name)
                        else -> null
                    }
                } else if (javaType is ParameterizedType) {
                    // Generic types are matched on their raw class, and the first branch that
                    // matches decides which getter is used.
                    val rawClass = javaType.rawType as Class<*>
                    when {
                        Serializable::class.java.isAssignableFrom(rawClass) -> bundle.getSerializable(name)
                        Parcelable::class.java.isAssignableFrom(rawClass) -> bundle.getParcelable<Parcelable>(name)
                        Array<Boolean>::class.java.isAssignableFrom(rawClass) -> bundle.getBooleanArray(name)
                        Array<Byte>::class.java.isAssignableFrom(rawClass) -> bundle.getByteArray(name)
                        Array<Char>::class.java.isAssignableFrom(rawClass) -> bundle.getCharArray(name)
                        Array<Double>::class.java.isAssignableFrom(rawClass) -> bundle.getDoubleArray(name)
                        Array<Float>::class.java.isAssignableFrom(rawClass) -> bundle.getFloatArray(name)
                        Array<Int>::class.java.isAssignableFrom(rawClass) -> bundle.getIntArray(name)
                        Array<Long>::class.java.isAssignableFrom(rawClass) -> bundle.getLongArray(name)
                        Array<Short>::class.java.isAssignableFrom(rawClass) -> bundle.getShortArray(name)
                        Array<String>::class.java.isAssignableFrom(rawClass) -> bundle.getStringArray(name)
                        Array<CharSequence>::class.java.isAssignableFrom(rawClass) -> bundle.getCharSequenceArray(name)
                        Array<Parcelable>::class.java.isAssignableFrom(rawClass) -> bundle.getParcelableArray(name)
                        ArrayList::class.java.isAssignableFrom(rawClass) -> bundle.getIntegerArrayList(name)
                        ArrayList::class.java.isAssignableFrom(rawClass) -> bundle.getParcelableArrayList<Parcelable>(name)
                        ArrayList::class.java.isAssignableFrom(rawClass) -> bundle.getStringArrayList(name)
                        ArrayList::class.java.isAssignableFrom(rawClass) -> bundle.getCharSequenceArrayList(name)
                        else -> null
                    }
                } else {
                    null
                }
                // A null is stored explicitly, so callBy passes it rather than the default; a
                // missing login gives null, while a missing key for a non-null parameter such as
                // type makes callBy fail.
                argumentMap[parameter] = value
            }
            constructor.callBy(argumentMap)
        } ?: throw RuntimeException("No arguments passed.")
    }
}
