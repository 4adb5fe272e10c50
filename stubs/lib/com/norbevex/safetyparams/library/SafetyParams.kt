// Stand-in for SafetyParams (com.norbevex.safetyparams.library): only the members this app calls, written from its callers.
package com.norbevex.safetyparams.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import java.io.Serializable
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor

class DataBeanNotLegalException(message: String) : RuntimeException(message)

/** Params for an activity: the subclass's primary-constructor properties become the intent extras. */
abstract class SafetyActivityParams(private val safetyParamsActivityClass: Class<out Activity>) {

    fun intent(context: Context): Intent = Intent(context, safetyParamsActivityClass).putExtras(toBundle(this))

    fun launch(context: Context) {
        val intent = intent(context)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/** Params for a support fragment: the subclass's primary-constructor properties become its arguments. */
abstract class SafetySupportFragmentParams<F : Fragment>(private val safetyParamsFragmentClass: Class<F>) {

    fun newInstance(): F = safetyParamsFragmentClass.getDeclaredConstructor().newInstance().apply {
        arguments = toBundle(this@SafetySupportFragmentParams)
    }
}

/**
 * Puts each primary-constructor parameter's property under the parameter's name: String with
 * putString, Parcelable with putParcelable, anything else (numbers, Boolean, enums, null...) with
 * putSerializable.
 */
private fun toBundle(params: Any): Bundle {
    val bundle = Bundle()
    val properties = params::class.memberProperties.associateBy { it.name }
    for (parameter in params::class.primaryConstructor?.parameters.orEmpty()) {
        val name = parameter.name!!
        when (val value = properties.getValue(name).getter.call(params)) {
            is String -> bundle.putString(name, value)
            is Parcelable -> bundle.putParcelable(name, value)
            else -> bundle.putSerializable(name, value as Serializable?)
        }
    }
    return bundle
}
