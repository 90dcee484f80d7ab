/*
 * Backs the password and profile screens with StateFlows for the UI to read and setters for it to
 * call. Every network step shows and then hides the shared loading indicator on accountViewModel,
 * and failures are reported there as toasts. setPassword must succeed before enter, because it
 * stores the new password in accountViewModel for the login. Avatar, nickname, gender and city
 * each go through saveField, which updates the server first and the stored profile only on
 * success. The avatar and gender flows change only after a successful save.
 */
package com.smart.smartpen.ui.account.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.gzuliyujiang.wheelpicker.AddressPicker
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.smart.base.account.AccountManager
import com.smart.base.account.Profile
import com.smart.base.account.save
import com.smart.base.api.Uploader
import com.smart.base.api.bodyToCommonResult
import com.smart.smartpen.MainActivity
import com.smart.smartpen.api.account.changePw
import com.smart.smartpen.api.account.forgetPw
import com.smart.smartpen.api.account.login
import com.smart.smartpen.api.account.updateUserInfo
import com.smart.smartpen.di.GlideEngine
import com.smart.smartpen.ui.account.AccountViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The screens after the code check: the new password (forgotten or changed), and the first-login
 * profile (avatar and nickname, gender and city), each field saved through users.php.
 */
class NewPasswordViewModel(val accountViewModel: AccountViewModel) : ViewModel() {
    // Not logged in while a forgotten password is reset.
    private val profile = if (AccountManager.get().isLogin()) AccountManager.get().profile() else Profile()

    private val _password1 = MutableStateFlow("")
    val password1: StateFlow<String> = _password1

    private val _password2 = MutableStateFlow("")
    val password2: StateFlow<String> = _password2

    /**
     * Seeded from the profile read when the model is created; later saves update the stored
     * profile and these flows separately.
     */
    private val _avatar = MutableStateFlow(profile.pic)
    val avatar: StateFlow<String> = _avatar

    private val _nickname = MutableStateFlow(profile.nickname)
    val nickname: StateFlow<String> = _nickname

    private val _gender = MutableStateFlow(profile.gender)
    val gender: StateFlow<String> = _gender

    private val _address = MutableStateFlow(profile.address)
    val address: StateFlow<String> = _address

    fun updatePassword1(newValue: String) {
        _password1.value = newValue
    }

    fun updatePassword2(newValue: String) {
        _password2.value = newValue
    }

    /**
     * Changing a password sends the old one kept in accountViewModel.password; a forgotten one is
     * reset for the verified phone. The new password is kept there for enter().
     */
    fun setPassword() {
        // Checked locally before any request: if the two entries differ, the method stops here
        // with a toast and no loading is shown.
        if (password1.value != password2.value) {
            accountViewModel.showToast("两次密码不一致")
            return
        }
        viewModelScope.launch {
            accountViewModel.showLoading()
            // changePw receives the new password first and the stored old one second; forgetPw
            // receives the verified phone and the new password.
            val result = if (accountViewModel.changePassword) {
                changePw(password1.value, accountViewModel.password)
            } else {
                forgetPw(accountViewModel.tel.value, password1.value)
            }
            accountViewModel.hideLoading()
            if (result.isSuccess) {
                // Stored only on success, because enter() logs in with this value.
                accountViewModel.password = password1.value
                accountViewModel.navigateTo("forget_success")
            } else {
                accountViewModel.showToast(result.resultMessage)
            }
        }
    }

    /**
     * Logs in with the new password and opens the main screen.
     */
    fun enter() {
        viewModelScope.launch {
            accountViewModel.showLoading()
            val result = login(accountViewModel.tel.value, accountViewModel.password)
            accountViewModel.hideLoading()
            if (result.isSuccess) {
                // result.data is treated as non-null on success; the login is recorded before
                // MainActivity starts and this activity finishes.
                AccountManager.get().onLogin(result.data!!)
                accountViewModel.startActivity(MainActivity::class.java, finish = true)
            } else {
                accountViewModel.showToast(result.resultMessage)
            }
        }
    }

    fun selectAvatar() {
        // Without an activity the picker is not opened and nothing happens.
        val activity = accountViewModel.activity() ?: return
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    viewModelScope.launch {
                        accountViewModel.showLoading()
                        // setMaxSelectNum(1) limits the pick to one picture, so only the first
                        // result is uploaded; execute() runs the upload call inside this
                        // coroutine.
                        val ret = Uploader.upload(result[0].realPath).execute().bodyToCommonResult()
                        val pic = ret.data?.uploadPic ?: ""
                        // On upload failure its message is shown. On success the URL is saved as
                        // the pic field and shown only if that save also succeeds; otherwise
                        // saveField has already shown its own toast.
                        if (!ret.isSuccess) {
                            accountViewModel.showToast(ret.resultMessage)
                        } else if (saveField("pic", pic) { it.copy(pic = pic) }) {
                            _avatar.value = pic
                        }
                        // Reached on every path, so loading is always hidden after the upload and
                        // the save.
                        accountViewModel.hideLoading()
                    }
                }

                override fun onCancel() {
                }
            })
    }

    fun updateNickname(value: String) {
        _nickname.value = value
    }

    fun updateName() {
        // An empty nickname is rejected with a toast before any request is made.
        if (nickname.value.isEmpty()) {
            accountViewModel.showToast("昵称不能为空")
            return
        }
        viewModelScope.launch {
            accountViewModel.showLoading()
            // The value is captured in name first, so typing during the request does not change
            // what is sent or stored.
            val name = nickname.value
            val saved = saveField("nichen", name) { it.copy(nickname = name) }
            accountViewModel.hideLoading()
            // Moves on to new_profile only after a successful save; a failure stays on this screen
            // with saveField's toast.
            if (saved) accountViewModel.navigateTo("new_profile")
        }
    }

    fun updateGender(value: String) {
        // Picking the gender that is already set sends nothing.
        if (value == gender.value) return
        viewModelScope.launch {
            accountViewModel.showLoading()
            // The shown gender changes only after the server accepts it, so a failed save leaves
            // the old choice selected.
            if (saveField("gender", value) { it.copy(gender = value) }) _gender.value = value
            accountViewModel.hideLoading()
        }
    }

    fun pickCity() {
        val activity = accountViewModel.activity() ?: return
        val picker = AddressPicker(activity)
        picker.setAddressMode(1)
        picker.setDefaultValue("广东省", "深圳市", "")
        // Province and city names are joined, so 广东省 with 深圳市 gives 广东省深圳市; when both names are
        // the same, for example 北京市 twice, the name appears only once.
        picker.setOnAddressPickedListener { province, city, _ ->
            _address.value = if (province.name != city.name) "${province.name}${city.name}" else province.name
        }
        picker.show()
    }

    /**
     * Saves the picked city, if any, then goes on to the last screen.
     */
    fun saveCity() {
        viewModelScope.launch {
            val addr = address.value
            // An empty address skips the save and goes straight to new_success; a failed save
            // returns early and stays on this screen.
            if (addr.isNotEmpty()) {
                accountViewModel.showLoading()
                val saved = saveField("address", addr) { it.copy(address = addr) }
                accountViewModel.hideLoading()
                if (!saved) return@launch
            }
            accountViewModel.navigateTo("new_success")
        }
    }

    fun skip(route: String) {
        accountViewModel.navigateTo(route)
    }

    fun back() {
        accountViewModel.navigateBack()
    }

    /**
     * Sends one profile field to users.php and, on success, keeps it in the stored profile.
     */
    private suspend fun saveField(name: String, value: String, change: (Profile) -> Profile): Boolean {
        // The server is updated first. The stored profile is then read again from AccountManager
        // and passed through change, so fields saved earlier are kept.
        val result = updateUserInfo(name, value)
        if (result.isSuccess) {
            change(AccountManager.get().profile()).save()
        } else {
            accountViewModel.showToast(result.resultMessage)
        }
        return result.isSuccess
    }
}
