/*
 * Holds the me tab's state as StateFlows: whether the logout dialog is shown, plus nickname,
 * avatar and points. The three profile values are seeded from AccountManager and kept current
 * through the profile listener, which is registered in init and removed in onCleared. logout runs
 * in viewModelScope: it signs out, disconnects the pen and reopens SplashActivity.
 */
package com.smart.smartpen.ui.tab.me

import androidx.lifecycle.viewModelScope
import com.weldavex.lib_pen.PenControlFactory
import com.smart.base.App
import com.smart.base.account.AccountManager
import com.smart.base.account.ProfileChangeListener
import com.smart.base.ui.BaseViewModel
import com.smart.smartpen.ui.splash.SplashActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MeViewModel : BaseViewModel(), ProfileChangeListener {
    //退出登录弹窗
    private val _logoutDialog = MutableStateFlow(false)
    val logoutDialog: StateFlow<Boolean> = _logoutDialog

    // 昵称
    private val _nickname = MutableStateFlow(AccountManager.get().profile().nickname)
    val nickname: StateFlow<String> = _nickname

    // 头像
    private val _avatar = MutableStateFlow(AccountManager.get().profile().pic)
    val avatar: StateFlow<String> = _avatar

    // 积分
    private val _jf = MutableStateFlow(AccountManager.get().profile().jf)
    val jf: StateFlow<Int> = _jf

    init {
        // Paired with the removal in onCleared, so the listener is dropped once the view model is
        // cleared.
        AccountManager.get().addProfileChangeListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        AccountManager.get().removeProfileChangeListener(this)
    }

    /***********************************************************************************************
     * 退出逻辑
     */
    fun showLogoutDialog() {
        _logoutDialog.value = true
    }

    fun hideLogoutDialog() {
        _logoutDialog.value = false
    }

    fun logout() {
        viewModelScope.launch {
            // Closes the dialog before the loading indicator appears.
            hideLogoutDialog()
            showLoading()
            AccountManager.get().logout()
            // These steps run in order inside the coroutine. If any of them throws, hideLoading
            // and the navigation are skipped.
            PenControlFactory.get().btDisconnect()
            hideLoading()
            startActivity(SplashActivity::class.java, finish = true)
        }
    }

    /***********************************************************************************************
     * 监听资料变化
     */
    override fun onProfileChanged() {
        // Each update ignores the old value and re-reads the current profile.
        _avatar.update { AccountManager.get().profile().pic }
        _nickname.update { AccountManager.get().profile().nickname }
        _jf.update { AccountManager.get().profile().jf }
    }


    fun updateDebug() {
        // Flips the global flag; the toast reports the new state.
        App.debug = !App.debug
        if (App.debug) {
            showToast("已开启调试模式")
        } else {
            showToast("已关闭调试模式")
        }
    }
}
