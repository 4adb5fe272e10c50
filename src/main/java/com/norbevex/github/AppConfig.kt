/*
 * Exposes the app's stored settings as a singleton that implements ConfigItems by forwarding each
 * call to a preference-backed implementation.
 */
package com.norbevex.github

import android.content.Context
import com.norbevex.github.network.bean.AccessToken
import com.norbevex.github.network.bean.User
import com.norbevex.retropreference.PreferenceFactory
import com.norbevex.retropreference.PreferenceValue

import java.util.HashMap

object AppConfig : ConfigItems {

    /**
     * Created on first access of AppConfig from the App context in private mode, so App.get() must
     * already be usable by then.
     */
    private val configItems :ConfigItems =  PreferenceFactory.create(App.get(), ConfigItems::class.java, Context.MODE_PRIVATE)

    override fun token(): PreferenceValue<AccessToken> {
        return configItems.token()
    }

    override fun userInfo(): PreferenceValue<User> {
        return configItems.userInfo()
    }

    override fun languageFilterCount(): PreferenceValue<HashMap<String, Int>> {
        return configItems.languageFilterCount()
    }

}
