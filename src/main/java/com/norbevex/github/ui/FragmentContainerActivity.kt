/*
 * Hosts a single fragment under a toolbar title. The title and a fragment hash code arrive as
 * intent extras. They are turned into a Params object by reflection the first time params is read,
 * which happens in onCreate. onCreate then looks that hash up in fragments, places the fragment it
 * finds into the container and drops the entry. The extras must be present and keyed by the Params
 * constructor parameter names, or reading params throws.
 */
package com.norbevex.github.ui

import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import com.norbevex.github.R
import com.norbevex.github.ui.base.BaseActivity
import com.norbevex.github.ui.base.Keep
import com.norbevex.safetyparams.library.DataBeanNotLegalException
import com.norbevex.safetyparams.library.SafetyActivityParams
import java.io.Serializable
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KParameter
import kotlin.reflect.jvm.javaType

@Keep
class FragmentContainerActivity : BaseActivity() {

    // Builds Params from the intent extras through its primary constructor
    private val params: Params by lazy {
        // Runs once, on first access; with no extras at all it skips straight to the
        // RuntimeException at the end.
        val extras = intent?.extras
        if (extras != null) {
            // Kotlin reflection lists the single constructor of Params, taking title and
            // fragmentHashCode, so firstOrNull finds it.
            val constructor = Params::class.constructors.firstOrNull()
                ?: throw DataBeanNotLegalException("\u6570\u636e\u7c7b\u5e94\u8be5\u6709\u4e00\u4e2a\u4e3b\u6784\u9020\u5668")
            if (constructor.parameters.isEmpty()) {
                throw DataBeanNotLegalException("\u6570\u636e\u7c7b\u5e94\u8be5\u81f3\u5c11\u6709\u4e00\u4e2a\u6784\u9020\u5668\u53c2\u6570")
            }
            val args = HashMap<KParameter, Any?>()
            for (parameter in constructor.parameters) {
                // The constructor parameter name is the extras key, so callers must put "title"
                // and "fragmentHashCode".
                val name = parameter.name
                // For title this is the String class, which goes to getString. fragmentHashCode is
                // a non-null Int, so its Java type is the primitive int class; it reaches the
                // getSerializable branch, which supplies the value stored under that key.
                val type = parameter.type.javaType
                var value: Any? = null
                if (type is Class<*>) {
                    if (String::class.java.isAssignableFrom(type)) {
                        value = extras.getString(name)
                    } else if (Parcelable::class.java.isAssignableFrom(type)) {
                        value = extras.getParcelable<Parcelable>(name)
                    } else if (arrayOf(
                            Int::class.javaObjectType.isAssignableFrom(type),
                            Boolean::class.javaObjectType.isAssignableFrom(type),
                            Double::class.javaObjectType.isAssignableFrom(type),
                            Long::class.javaObjectType.isAssignableFrom(type),
                            Short::class.javaObjectType.isAssignableFrom(type),
                            Float::class.javaObjectType.isAssignableFrom(type),
                            Byte::class.javaObjectType.isAssignableFrom(type),
                            Serializable::class.java.isAssignableFrom(type)
                        ).any()
                    ) {
                        value = extras.getSerializable(name)
                    }
                } else if (type is ParameterizedType) {
                    // Generic parameter types are matched on their raw class, for example
                    // ArrayList for ArrayList<String>.
                    val rawType = type.rawType as Class<*>
                    // A Serializable raw class is read whole through getSerializable below; the
                    // per-type getters apply only to the rest.
                    if (!Serializable::class.java.isAssignableFrom(rawType)) {
                        if (Parcelable::class.java.isAssignableFrom(rawType)) {
                            value = extras.getParcelable<Parcelable>(name)
                        } else if (Array<Boolean>::class.java.isAssignableFrom(rawType)) {
                            value = extras.getBooleanArray(name)
                        } else if (Array<Byte>::class.java.isAssignableFrom(rawType)) {
                            value = extras.getByteArray(name)
                        } else if (Array<Char>::class.java.isAssignableFrom(rawType)) {
                            value = extras.getCharArray(name)
                        } else if (Array<Double>::class.java.isAssignableFrom(rawType)) {
                            value = extras.getDoubleArray(name)
                        } else if (Array<Float>::class.java.isAssignableFrom(rawType)) {
                            value = extras.getFloatArray(name)
                        } else if (Array<Int>::class.java.isAssignableFrom(rawType)) {
                            value = extras.getIntArray(name)
                        } else if (Array<Long>::class.java.isAssignableFrom(rawType)) {
                            value = extras.getLongArray(name)
                        } else if (Array<Short>::class.java.isAssignableFrom(rawType)) {
                            value = extras.getShortArray(name)
                        } else if (Array<String>::class.java.isAssignableFrom(rawType)) {
                            value = extras.getStringArray(name)
                        } else if (Array<CharSequence>::class.java.isAssignableFrom(rawType)) {
                            value = extras.getCharSequenceArray(name)
                        } else if (Array<Parcelable>::class.java.isAssignableFrom(rawType)) {
                            value = extras.getParcelableArray(name)
                        } else if (ArrayList::class.java.isAssignableFrom(rawType)) {
                            value = extras.getIntegerArrayList(name)
                        } else if (ArrayList::class.java.isAssignableFrom(rawType)) {
                            value = extras.getParcelableArrayList<Parcelable>(name)
                        } else if (ArrayList::class.java.isAssignableFrom(rawType)) {
                            value = extras.getStringArrayList(name)
                        } else if (ArrayList::class.java.isAssignableFrom(rawType)) {
                            value = extras.getCharSequenceArrayList(name)
                        }
                    } else {
                        value = extras.getSerializable(name)
                    }
                }
                // A value stays null when no branch matches or the key is absent; passing null for
                // a non-null parameter makes callBy throw.
                args[parameter] = value
            }
            // callBy matches arguments by KParameter, so the order of the map does not matter.
            return@lazy constructor.callBy(args)
        }
        throw RuntimeException("No arguments passed.")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first, because the toolbar title view and the container are looked up
        // in it.
        setContentView(R.layout.activity_fragment_container)

        // The title is set on every create, a recreation too, where the fragment manager restores
        // the fragment itself.
        findViewById<TextView>(R.id.toolbar_title).text = params.title
        // A missing entry leaves the container empty.
        val fragment = fragments[params.fragmentHashCode]
        if (fragment != null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
            // After the commit the fragment manager holds the fragment, and removing the entry
            // leaves the map without a reference to it.
            fragments.remove(params.fragmentHashCode)
        }
    }

    /**
     * Property names double as the extras keys that the lazy reader above looks up; the superclass
     * is given this activity's class.
     */
    class Params(
        val title: String,
        val fragmentHashCode: Int
    ) : SafetyActivityParams(FragmentContainerActivity::class.java)
}
