// Stand-in for SafetyParams (com.norbevex.safetyparams.library): only the members this app calls, written from its callers.
package com.norbevex.safetyparams.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import java.io.Serializable
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.jvmErasure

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
 * putString, Parcelable with putParcelable, any other Serializable (numbers, Boolean, enums...)
 * with putSerializable. Nulls are put too.
 */
private fun toBundle(params: Any): Bundle {
    val bundle = Bundle()
    val kClass = params::class
    val constructor = kClass.primaryConstructor
            ?: throw DataBeanNotLegalException("${kClass.qualifiedName} should have a primary constructor")
    for (parameter in constructor.parameters) {
        val name = parameter.name ?: continue
        @Suppress("UNCHECKED_CAST")
        val property = (kClass.declaredMemberProperties.firstOrNull { it.name == name }
                ?: kClass.memberProperties.firstOrNull { it.name == name }) as KProperty1<Any, *>?
                ?: throw DataBeanNotLegalException("Constructor parameter '$name' of ${kClass.qualifiedName} should be a property")
        property.isAccessible = true
        val value = property.get(params)
        val kind = value?.javaClass ?: property.returnType.jvmErasure.javaObjectType
        when {
            String::class.java.isAssignableFrom(kind) -> bundle.putString(name, value as String?)
            Parcelable::class.java.isAssignableFrom(kind) -> bundle.putParcelable(name, value as Parcelable?)
            Serializable::class.java.isAssignableFrom(kind) || value == null -> bundle.putSerializable(name, value as Serializable?)
            else -> throw DataBeanNotLegalException("'$name' of ${kClass.qualifiedName} is neither Parcelable nor Serializable")
        }
    }
    return bundle
}
