/*
 * Declares the stored settings (access token, signed-in user and a String-to-Int map) as
 * PreferenceValue getters, which AppConfig turns into an implementation through PreferenceFactory.
 */
package com.norbevex.github

import com.norbevex.github.network.bean.AccessToken
import com.norbevex.github.network.bean.User
import com.norbevex.retropreference.PreferenceSet
import com.norbevex.retropreference.PreferenceValue

import java.util.HashMap

interface ConfigItems : PreferenceSet {

    fun token(): PreferenceValue<AccessToken>

    fun userInfo(): PreferenceValue<User>

    fun languageFilterCount(): PreferenceValue<HashMap<String, Int>>
}
