/*
 * Holds two password fields as state flows and, in doRegister, registers the phone number from the
 * shared AccountViewModel only when both match. The call runs in viewModelScope with the shared
 * loading indicator around it. On success the returned data goes to AccountManager as a login and
 * navigation moves to the new_avatar route; on failure the server's message is shown as a toast.
 */
package com.smart.smartpen.ui.account.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.smart.base.account.AccountManager
import com.smart.smartpen.api.account.register
import com.smart.smartpen.ui.account.AccountViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class NewRegisterViewModel(val accountViewModel: AccountViewModel) : ViewModel() {
    private val _password1 = MutableStateFlow("")
    val password1: MutableStateFlow<String> = _password1

    private val _password2 = MutableStateFlow("")
    val password2: MutableStateFlow<String> = _password2

    fun updatePassword1(newValue: String) {
        _password1.value = newValue
    }

    fun updatePassword2(newValue: String) {
        _password2.value = newValue
    }

    fun doRegister() {
        // A mismatch returns here, before any loading indicator or network call.
        if (password1.value != password2.value) {
            accountViewModel.showToast("两次密码不一致")
            return
        }
        viewModelScope.launch {
            accountViewModel.showLoading()

            val result = register(
                accountViewModel.tel.value,
                password1.value,
            )

            // Loading is hidden before branching so both outcomes clear it.
            accountViewModel.hideLoading()
            if (result.isSuccess) {
                AccountManager.get().onLogin(result.data!!)

                accountViewModel.navigateTo("new_avatar")
            } else {
                accountViewModel.showToast(result.resultMessage)
            }
        }
    }
}
