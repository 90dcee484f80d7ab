/*
 * Checks a phone number and sends the user to either the login or the registration screen,
 * depending on whether the server reports it as registered. The agreement flag is checked first,
 * then the phone format; each failure shows a toast on the shared AccountViewModel and stops. Only
 * after both pass does a coroutine show loading, call checkReg, and hide loading. The phone is
 * saved with setTel before navigating.
 */
package com.smart.smartpen.ui.account.check

import androidx.lifecycle.viewModelScope
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.isPhone
import com.smart.base.utils.strResource
import com.smart.smartpen.R
import com.smart.smartpen.api.account.checkReg
import com.smart.smartpen.ui.account.AccountViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CheckViewModel(
    private val baseViewModel: AccountViewModel,
) : BaseViewModel() {

    /**
     * Starts as true, so the agreement counts as accepted until the user toggles it off.
     */
    private val _agreed = MutableStateFlow(true)
    val agreed: StateFlow<Boolean> = _agreed

    fun toggleAgreed() {
        _agreed.update { !_agreed.value }
    }

    fun checkRegister(phone: String) {
        if (!agreed.value) {
            baseViewModel.showToast(strResource(R.string.login_agreement_toast))
            return
        }
        if (!phone.isPhone()) {
            baseViewModel.showToast(strResource(R.string.login_phone_toast))
            return
        }
        // hideLoading runs after handleAction returns, including after its early return when the
        // request fails.
        viewModelScope.launch {
            baseViewModel.showLoading()
            handleAction(phone)
            baseViewModel.hideLoading()
        }
    }

    private suspend fun handleAction(phone: String) {
        val result = checkReg(phone)
        if (!result.isSuccess) {
            baseViewModel.showToast(result.resultMessage)
            return
        }
        baseViewModel.setTel(phone)
        // A successful result is expected to carry data; a null here would throw.
        val checkReg = result.data!!
        //1:已经注册
        if (checkReg.state == 1) {
            baseViewModel.navigateTo("login")
        } else {
            baseViewModel.navigateTo("register")
        }
    }
}
