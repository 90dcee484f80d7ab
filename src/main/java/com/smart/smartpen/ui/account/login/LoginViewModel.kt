/*
 * Drives password login: doLogin takes the phone number from the shared AccountViewModel and the
 * local password, calls login in a coroutine, then either shows the failure message or records the
 * session through AccountManager and opens MainActivity.
 */
package com.smart.smartpen.ui.account.login

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import com.smart.base.account.AccountManager
import com.smart.base.ui.BaseViewModel
import com.smart.smartpen.MainActivity
import com.smart.smartpen.api.account.login
import com.smart.smartpen.ui.account.AccountViewModel

import kotlinx.coroutines.launch

class LoginViewModel(val baseViewModel: AccountViewModel) : BaseViewModel() {

    /**
     * 密码
     */
    var password by mutableStateOf("")

    /**
     * 发起登录请求
     */
    fun doLogin() {
        viewModelScope.launch {
            baseViewModel.showLoading()
            val result = login(baseViewModel.tel.value, password)
            // Loading is hidden before branching, so it closes on both the failure and the success
            // path.
            baseViewModel.hideLoading()
            if (!result.isSuccess) {
                baseViewModel.showToast(result.resultMessage)
            } else {
                AccountManager.get().onLogin(result.data!!)
                baseViewModel.startActivity(MainActivity::class.java, finish = true)
            }
        }
    }

    /**
     * 忘记密码，从登录界面跳转到忘记密码界面
     */
    fun forgetPassword() {
        // Navigation stays on the shared AccountViewModel, so this screen only names the
        // forget_password route.
        baseViewModel.navigateTo("forget_password")
    }
}
