/*
 * Keeps the account-flow state that the pages of AccountActivity share: the start route, the phone
 * number, and the flags and password passed between pages.
 */
package com.smart.smartpen.ui.account

import androidx.lifecycle.SavedStateHandle
import com.smart.base.account.AccountManager
import com.smart.base.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AccountViewModel(savedStateHandle: SavedStateHandle): BaseViewModel() {
    var changePassword = false // 忘记密码时，修改密码流程
    var deleteAccount = false // 删除账号
    /**
     * This falls back to CHECK when the "startRoute" extra is missing or null.
     */
    private val _startRoute = MutableStateFlow(savedStateHandle.get<String>("startRoute") ?: AccountDestinations.CHECK)
    val startRoute: StateFlow<String> = _startRoute
    /**
     * The starting value is AccountManager's stored number. setTel changes only this flow.
     */
    private val _tel = MutableStateFlow<String>(AccountManager.get().tel)
    val tel: StateFlow<String> = _tel
    var password: String = ""// 需要跨页面： 注册-绑定-修改密码

    fun setTel(tel: String) {
        _tel.value = tel
    }
}
