/*
 * Keeps the signed-in Profile in memory, restores it from SharedPreference when the singleton is
 * built, and writes it back on each update or logout. Listeners hear about updates but not about
 * logout.
 */
package com.smart.base.account

import com.smart.base.storage.SharedPreference

class AccountManager {
    private var profile: Profile? = null

    private val listeners = mutableListOf<ProfileChangeListener>()

    /**
     * 记录 Baidu 分配的 AccessToken
     */
    var baiduAccessToken: String = ""

    /**
     * Empty string when no profile is loaded; uid and tel behave the same way.
     */
    val token: String
        get() = profile?.token ?: ""

    val uid: String
        get() = profile?.uid ?: ""

    val tel: String
        get() = profile?.tel ?: ""

    fun addProfileChangeListener(listener: ProfileChangeListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeProfileChangeListener(listener: ProfileChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Memory and storage change before the listeners run, so callbacks already see the new
     * profile.
     */
    fun updateProfile(profile: Profile) {
        this.profile = profile
        SharedPreference.profile = profile.toJson()
        listeners.forEach { it.onProfileChanged() }
    }

    fun profile(): Profile {
        // Throws when no profile is loaded, so check isLogin first.
        return profile!!.copy()
    }

    private fun deleteProfile() {
        profile = null
        SharedPreference.profile = ""
    }

    /**
     * Profile 的 state 为 "0" 时视为第一次登录
     */
    fun isFirstLogin(): Boolean {
        return profile?.state == "0"
    }

    /**
     * 登录成功后注册用户信息
     */
    fun onLogin(profile: Profile) {
        updateProfile(profile)
    }

    /**
     * 退出登录，清除本地 Profile 数据
     */
    fun logout() {
        deleteProfile()
    }

    /**
     * 判断是否已经登录
     */
    fun isLogin(): Boolean = profile != null

    companion object {
        private const val TAG = "AccountManager"

        private var instance: AccountManager? = null

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun get(): AccountManager {
            if (instance == null) {
                instance = AccountManager()
            }
            return instance!!
        }
    }

    /**
     * A stored value that toProfile cannot parse leaves profile null, so isLogin is false.
     */
    init {
        val str = SharedPreference.profile
        str.toProfile()?.let {
            profile = it
        }
    }
}
