/*
 * Requests a verification code for the shared phone number as soon as it is created, stores the
 * code the server returns, and exposes a countdown from 60 that drops by one each second.
 * resendCode repeats the request and restarts the countdown. register compares the entered code
 * with the stored one and navigates to new_register on a match.
 */
package com.smart.smartpen.ui.account.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.smart.base.utils.strResource
import com.smart.smartpen.R
import com.smart.smartpen.api.account.regAccount
import com.smart.smartpen.ui.account.AccountViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RegisterViewModel(val accountViewModel: AccountViewModel) : ViewModel() {
    private var sendJob: Job? = null
    private var code: String? = null

    private val _countdown = MutableStateFlow(60)
    val countdown: StateFlow<Int> = _countdown

    init {
        resendCode()
    }

    fun resendCode() {
        viewModelScope.launch {
            accountViewModel.showLoading()

            handleAction(accountViewModel.tel.value)

            accountViewModel.hideLoading()
        }
    }

    private suspend fun handleAction(phone: String) {
        val result = regAccount(phone, "0")
        if (!result.isSuccess) {
            accountViewModel.showToast(result.resultMessage)
            return
        }
        val data = result.data
        // Stays null when the response has no data, so no entered string matches until a later
        // send succeeds.
        code = data?.verifyCode

        // Cancelling the old ticker first keeps two loops from decrementing the same counter.
        sendJob?.cancel()
        _countdown.value = 60
        // Count down once per second until zero or cancelled
        sendJob = viewModelScope.launch {
            while (_countdown.value > 0 && isActive) {
                delay(1000L)
                _countdown.value -= 1
            }
        }
    }

    fun register(code: String) {
        if (code == this.code) {
            accountViewModel.navigateTo("new_register")
        } else {
            accountViewModel.showToast(strResource(R.string.login_code_error))
        }
    }
}
