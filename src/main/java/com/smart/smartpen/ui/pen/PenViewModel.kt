/*
 * Extends the pen view model with the bound pen's screens: warranty text, unbinding, renaming,
 * picking repair photos and submitting a repair. Device data comes from the AccountManager
 * profile, which is copied and saved only after a successful server call. The UI reads screen
 * state from StateFlows and Compose state fields. Each chosen photo is uploaded and its returned
 * path kept in pics. submitRepair joins those paths, stores the order number and moves to the next
 * repair step.
 */
package com.smart.smartpen.ui.pen

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.weldavex.lib_pen.PenControlFactory
import com.smart.base.account.AccountManager
import com.smart.base.account.Profile
import com.smart.base.account.save
import com.smart.base.api.Uploader
import com.smart.base.api.bodyToCommonResult
import com.smart.base.log.L
import com.smart.base.utils.timeFormat
import com.smart.smartpen.api.device.unbindDevice
import com.smart.smartpen.api.repair.repair
import com.smart.smartpen.di.GlideEngine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PenViewModel : com.weldavex.lib_pen.PenViewModel() {

    private val _repair = MutableStateFlow("")
    val repair: StateFlow<String> = _repair
    private val _bindTime = MutableStateFlow(0L)
    val bindTime: StateFlow<Long> = _bindTime
    private val _showUpdateNameDialog = MutableStateFlow(false)
    val showUpdateNameDialog: StateFlow<Boolean> = _showUpdateNameDialog

    /**
     * Seeded once, when the view model is created, from the saved device name in upper case;
     * updateDeviceName changes it as the user types.
     */
    private val _inputDeviceName = MutableStateFlow(AccountManager.get().profile().deviceName.uppercase())
    val inputDeviceName: StateFlow<String> = _inputDeviceName

    init {
        // activeTime is multiplied by 1000, so it is read as seconds and turned into milliseconds;
        // a value of zero leaves bindTime at 0 and the repair text empty.
        val time = AccountManager.get().profile().activeTime * 1000
        _bindTime.value = time
        if (time > 0) {
            // Integer division of this value by one day in milliseconds gives whole days elapsed,
            // so a partial day is dropped.
            val delta = System.currentTimeMillis() - time
            // one-year warranty counted from the bind time
            val ttl: Long = 365 - delta / (1000 * 60 * 60 * 24)

            L.i("samlee", "time = $delta")
            // Remaining days are clamped at zero, so 400 days after binding ttl is -35 and the
            // text shows 0; the end date is the bind time plus 365 days, formatted as yyyy/MM/dd.
            _repair.value = "1 年（剩余" + ttl.coerceAtLeast(0) + "天, " + (time + 1000L * 60 * 60 * 24 * 365).timeFormat(
                "yyyy/MM/dd"
            ) + "内有效）"

        }
    }


    var repairDesc by mutableStateOf("")
    /**
     * Holds the upload paths returned by the server, not local file paths; selectPic limits the
     * total to 9.
     */
    var pics = mutableStateListOf<String>()

    var emsName by mutableStateOf("")
    var emsNo by mutableStateOf("")
    var name by mutableStateOf("")
    var phone by mutableStateOf("")
    var emsAddress by mutableStateOf("")

    var order by mutableStateOf("")


    fun doUnBind() {
        // The Bluetooth disconnect runs before the server call and happens whether or not the
        // unbind succeeds.
        PenControlFactory.get().btDisconnect()
        viewModelScope.launch {
            showLoading()

            val result = unbindDevice(address.value, deviceName.value)
            if (result.isSuccess) {
                // Local device name and address are cleared only after the server confirms the
                // unbind.
                AccountManager.get().profile().copy(deviceName = "", deviceAddress = "").save()
                PenControlFactory.get().unBind()
            } else {
                showToast(result.resultMessage)
            }
            // finish runs after both success and failure.
            finish()
        }

    }

    fun updateDeviceName(v: String) {
        _inputDeviceName.value = v
    }

    fun showUpdateNameDialog() {
        _showUpdateNameDialog.value = true
    }

    fun hideUpdateNameDialog() {
        _showUpdateNameDialog.value = false
    }

    fun updateName() {
        // Only an empty string is rejected, so a name of spaces passes.
        val name = inputDeviceName.value
        if (name.isEmpty()) {
            showToast("设备名称不能为空")
            return
        }
        viewModelScope.launch {
            showLoading()
            // The profile is updated and the dialog closed only when the server accepts the new
            // name.
            val result = com.smart.smartpen.api.account.updateUserInfo("sbname", name)
            hideLoading()
            if (result.isSuccess) {
                val profile: Profile = AccountManager.get().profile().copy(deviceName = name)
                profile.save()
                showToast("修改成功")
                hideUpdateNameDialog()
            } else
                showToast(result.resultMessage)
        }
    }


    fun selectPic() {
        val activity = activity() ?: return
        // With 4 photos already added, at most 5 more can be chosen.
        val max = 9 - pics.size
        PictureSelector.create(activity as AppCompatActivity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(max)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    viewModelScope.launch {
                        showLoading()
                        // Uploads run one after another in selection order; a failed upload is
                        // skipped without a message, so pics can gain fewer entries than were
                        // chosen.
                        result.forEach { media ->
                            val uri = Uri.parse(media.path)
                            val uploader = Uploader.upload(uri, media.fileName)
                            val res = uploader.execute().bodyToCommonResult()
                            if (res.isSuccess) {
                                pics.add(res.data!!.uploadPic)
                            }
                        }
                        hideLoading()
                    }
                }

                override fun onCancel() {
                }
            })
    }

    fun submitRepair(navController: NavHostController) {
        // Fields are checked in this order and only the first empty one is reported; repairDesc
        // and pics are not required.
        if (emsName.isEmpty()) {
            showCenterToast("请填写快递公司名称")
            return
        }
        if (emsNo.isEmpty()) {
            showCenterToast("请填写快递单号")
            return
        }
        if (name.isEmpty()) {
            showCenterToast("请填写收件人")
            return
        }
        if (phone.isEmpty()) {
            showCenterToast("请填写联系电话")
            return
        }
        if (emsAddress.isEmpty()) {
            showCenterToast("请填写收件地址")
            return
        }
        viewModelScope.launch {
            showLoading()
            // With no photos this is an empty string.
            val pic = pics.joinToString(",")
            val result = repair(repairDesc, pic, emsName, emsNo, name, phone, emsAddress)
            if (result.isSuccess) {
                val pen = result.mustData()
                order = pen.orderNum ?: ""
                // Navigation happens only on success; loading is hidden afterwards in both cases.
                navController.navigate("pen_repair3")
            } else {
                showToast(result.resultMessage)
            }
            hideLoading()
        }
    }
}
