/*
 * Runs the verification-code step. Creating the view model requests a code at once, keeps the
 * returned code in memory and starts a 60-second countdown. Codes the user enters are compared
 * with that stored value, for either a password reset or account deletion. The phone comes from
 * AccountViewModel.tel, or from the logged-in profile when changePassword is set, and is written
 * back with setTel.
 */
package com.smart.smartpen.ui.account.code

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldavex.lib_pen.PenControlFactory
import com.smart.base.account.AccountManager
import com.smart.base.lifecycle.AppLifecycle
import com.smart.smartpen.api.account.delUser
import com.smart.smartpen.api.account.regAccount
import com.smart.smartpen.ui.account.AccountViewModel
import com.smart.smartpen.ui.splash.SplashActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CodeViewModel(val accountViewModel: AccountViewModel) : ViewModel() {

    /**
     * Stays null until a request succeeds; while null, no entered string can match it.
     */
    private var code: String? = null

    private var sendJob: Job? = null
    private val _countdown = MutableStateFlow(60) // 倒计时60秒
    val countdown: StateFlow<Int> = _countdown

    init {
        resendCode()
    }

    fun resendCode() {
        viewModelScope.launch {
            accountViewModel.showLoading()
            var phone = accountViewModel.tel.value
            if (accountViewModel.changePassword) {
                phone = AccountManager.get().profile().tel
            }
            accountViewModel.setTel(phone)
            handleAction(phone)
            accountViewModel.hideLoading()
        }
    }

    private suspend fun handleAction(phone: String) {
        // A failed request leaves both the stored code and the countdown unchanged.
        val result = regAccount(phone, "1")
        if (!result.isSuccess) {
            accountViewModel.showToast(result.resultMessage)
            return
        }
        code = result.data?.verifyCode
        // Cancelling the earlier countdown stops two loops from each taking a second off the same
        // counter after a resend.
        sendJob?.cancel()
        _countdown.value = 60
        sendJob = viewModelScope.launch {
            // Starting from 60, sixty ticks about one second apart bring the counter to 0 and end
            // the loop; cancelling the job also stops it.
            while (_countdown.value > 0 && isActive) {
                delay(1000)
                _countdown.value -= 1
            }
        }
    }

    /**
     * The check is local only; no server call is made for a password reset.
     */
    fun resetPassword(code: String) {
        viewModelScope.launch {
            if (code == this@CodeViewModel.code) {
                accountViewModel.navigateTo("new_password")
            } else {
                accountViewModel.showToast("验证码错误")
            }
        }
    }

    fun delUser(code: String) {
        viewModelScope.launch {
            if (code != this@CodeViewModel.code) {
                accountViewModel.showToast("验证码错误")
                return@launch
            }
            accountViewModel.showLoading()
            val result = delUser()
            if (!result.isSuccess) {
                // The loading indicator is hidden only on this failure path; on success the flow
                // ends by starting the splash activity.
                accountViewModel.hideLoading()
                accountViewModel.showToast(result.resultMessage)
                return@launch
            }
            // After deletion, the app logs out, disconnects the pen over Bluetooth and finishes
            // activities before returning to the splash screen.
            AccountManager.get().logout()
            PenControlFactory.get().btDisconnect()
            AppLifecycle.finishAllWithoutActivity("com.smart.smartpen.ui.account.AccountActivity")
            accountViewModel.startActivity(SplashActivity::class.java, finish = true)
        }
    }
}
