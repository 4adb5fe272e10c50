/*
 * Displays a title passed in through fragment arguments and briefly marks it when the fragment is
 * reselected. The arguments bundle is turned into a Params object by reflection on the first read
 * of params, and the title is then written to the label and logged. On reselection the label shows
 * the title with a suffix, and a delayed callback restores the plain title after two seconds.
 * Missing arguments, or arguments without a title, make that first read throw.
 */
package com.norbevex.github.ui

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.TextView
import com.norbevex.github.R
import com.norbevex.github.Reselectable
import com.norbevex.github.simpleClassName
import com.norbevex.github.ui.base.BaseFragment
import com.norbevex.safetyparams.library.DataBeanNotLegalException
import com.norbevex.safetyparams.library.SafetySupportFragmentParams
import java.io.Serializable
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KParameter
import kotlin.reflect.jvm.javaType

class PlaceHolderFragment : BaseFragment(), Reselectable {

    override val layoutId: Int = R.layout.fragment_placeholder

    // Builds Params from the fragment arguments through its primary constructor
    private val params: Params by lazy {
        // Evaluated once; a fragment built without an arguments bundle ends at the
        // RuntimeException below.
        val bundle = arguments
        if (bundle != null) {
            // Params is a data class with one primary constructor taking only title, so that
            // constructor is the one used.
            val constructor = Params::class.constructors.firstOrNull()
                ?: throw DataBeanNotLegalException("\u6570\u636e\u7c7b\u5e94\u8be5\u6709\u4e00\u4e2a\u4e3b\u6784\u9020\u5668")
            if (constructor.parameters.isEmpty()) {
                throw DataBeanNotLegalException("\u6570\u636e\u7c7b\u5e94\u8be5\u81f3\u5c11\u6709\u4e00\u4e2a\u6784\u9020\u5668\u53c2\u6570")
            }
            val args = HashMap<KParameter, Any?>()
            for (parameter in constructor.parameters) {
                // Each parameter name is the bundle key, so the arguments need a String under
                // "title".
                val name = parameter.name
                val type = parameter.type.javaType
                var value: Any? = null
                // Trace for title: its Java type is the String class, so the first check matches
                // and getString supplies the value.
                if (type is Class<*>) {
                    if (String::class.java.isAssignableFrom(type)) {
                        value = bundle.getString(name)
                    } else if (Parcelable::class.java.isAssignableFrom(type)) {
                        value = bundle.getParcelable<Parcelable>(name)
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
                        value = bundle.getSerializable(name)
                    }
                } else if (type is ParameterizedType) {
                    // The raw class of a generic type, such as ArrayList for
                    // ArrayList<Parcelable>, decides which typed getter is used.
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
                        // Generic types whose raw class is Serializable are read as one object.
                        value = bundle.getSerializable(name)
                    }
                }
                // Unmatched types and absent keys leave null here; for the non-null title that
                // makes the constructor call below throw.
                args[parameter] = value
            }
            // The result is cached by lazy, so every later read of params reuses this same object.
            return@lazy constructor.callBy(args)
        }
        throw RuntimeException("No arguments passed.")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).text = params.title
        // The instance hash code in the log tells apart fragments that share a title.
        Log.i(simpleClassName(), "title: ${params.title}, hash: ${hashCode()}")
    }

    override fun onReselected() {
        Log.i(simpleClassName(), "title: ${params.title}, hash: ${hashCode()}")
        // Each call shows the title followed by a fixed suffix.
        val reselectedText = params.title + " 被重选了"
        view?.findViewById<TextView>(R.id.tv_title)?.text = reselectedText
        // The restore is posted on the label with a 2000 ms delay and looks the view up again, so
        // a fragment whose view is gone by then skips the update. Several reselects within that
        // window each post their own restore.
        view?.findViewById<TextView>(R.id.tv_title)?.postDelayed({
            view?.findViewById<TextView>(R.id.tv_title)?.text = params.title
        }, 2000)
    }

    /**
     * The single title property is the argument key read above; the superclass is given this
     * fragment's class.
     */
    data class Params(val title: String) : SafetySupportFragmentParams<PlaceHolderFragment>(PlaceHolderFragment::class.java)
}
