/*
 * Returns the user stored in AppConfig when present; otherwise it calls the REST API and saves
 * each emitted user through UserInfoSaver, so later calls skip the network.
 */
package com.norbevex.github.network.handler

import com.norbevex.github.AppConfig
import com.norbevex.github.network.bean.User
import com.norbevex.github.network.restApi
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * 获取用户信息，优先返回本地
 */
fun ApiHandler.fetchUserInfo(): Observable<User> {
    val userInfo = AppConfig.userInfo().get()
    return if (userInfo == null) {
        restApi.currentUserInfo()
                .doOnNext(UserInfoSaver)
    } else {
        Observable.just(userInfo)
    }
}

private object UserInfoSaver : Consumer<User> {
    fun saveUserInfo(user: User) {
        AppConfig.userInfo().set(user)
    }

    override fun accept(user: User) {
        saveUserInfo(user)
    }
}
