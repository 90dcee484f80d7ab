/*
 * Holds the state of the signed-in user's profile screens and the paged points and message lists,
 * exposing each as a StateFlow that starts from AccountManager's current profile. Each profile
 * edit sends one field key and value through updateUserInfo between showLoading and hideLoading.
 * On success it saves a copied profile through AccountManager, and on failure it shows a toast.
 * The pickers and the gallery need activity() and return early when it is null. Each list loader
 * keeps its own page index and total, so repeated calls append page after page until the reported
 * total is reached.
 */
package com.smart.smartpen.ui.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.gzuliyujiang.wheelpicker.AddressPicker
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.smart.base.account.AccountManager
import com.smart.base.account.Profile
import com.smart.base.account.save
import com.smart.base.api.Uploader
import com.smart.base.api.bodyToCommonResult
import com.smart.base.log.L
import com.smart.base.ui.BaseViewModel
import com.smart.smartpen.api.account.updateUserInfo
import com.smart.smartpen.api.message.dy
import com.smart.smartpen.api.message.jfList
import com.smart.smartpen.api.message.messageList
import com.smart.smartpen.bean.message.JF
import com.smart.smartpen.di.GlideEngine
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import java.net.URLDecoder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel() {

    /**
     * Start route comes from the saved-state key "route" and falls back to "profile" when the key
     * is absent.
     */
    private val _startRoute = MutableStateFlow(savedStateHandle["route"] ?: "profile")
    val startRoute = _startRoute as StateFlow<String>

    /**
     * Snapshot taken at construction; the edit methods below save to AccountManager but do not
     * write this flow.
     */
    private val _profile = MutableStateFlow(AccountManager.get().profile())
    val profile = _profile as StateFlow<Profile>

    private val _nickname = MutableStateFlow(AccountManager.get().profile().nickname)
    /**
     * Unlike the other fields, this exposes the mutable flow itself, so callers can write to it.
     */
    val nickname = _nickname

    private val _avatar = MutableStateFlow(AccountManager.get().profile().pic)
    val avatar = _avatar as StateFlow<String>

    private val _gender = MutableStateFlow(AccountManager.get().profile().gender)
    val gender = _gender as StateFlow<String>

    private val _phone = MutableStateFlow(AccountManager.get().profile().tel)
    val phone = _phone as StateFlow<String>

    private val _birthday = MutableStateFlow(AccountManager.get().profile().birthday)
    val birthday = _birthday as StateFlow<String>

    private val _address = MutableStateFlow(AccountManager.get().profile().address)
    val address = _address as StateFlow<String>

    private val _showNicknameDialog = MutableStateFlow(false)
    val showNicknameDialog = _showNicknameDialog as StateFlow<Boolean>

    /**
     * Draft text bound to the nickname dialog; cancelNickname and a failed update reset it to the
     * last accepted nickname.
     */
    private val _nicknameDialog = MutableStateFlow(nickname.value)
    val nicknameDialog = _nicknameDialog as StateFlow<String>

    private val _showGenderDialog = MutableStateFlow(false)
    val showGenderDialog = _showGenderDialog as StateFlow<Boolean>

    /**
     * Shared by both lists: it is sent with every page request and used in their end-of-list
     * checks.
     */
    private val _pageSize = 20
    val pageSize = _pageSize

    //积分
    private var _jfPageIndex = 1
    /**
     * Starts at Int.MAX_VALUE so the end check in doJFLoadMore cannot stop the first request; it
     * is replaced by the server total after each success.
     */
    private var _jfTotal = Int.MAX_VALUE

    private val _jf = MutableStateFlow<List<JF>>(emptyList())
    val jf = _jf as StateFlow<List<JF>>

    //消息
    private var _messagePageIndex = 1
    private var _messageTotal = Int.MAX_VALUE
    private val _message = MutableStateFlow<List<com.smart.smartpen.bean.message.Message>>(emptyList())
    val message = _message as StateFlow<List<com.smart.smartpen.bean.message.Message>>

    private val _aboutData = MutableStateFlow("")
    val aboutData = _aboutData as StateFlow<String>

    private val _agreement = MutableStateFlow("")
    val agreement = _agreement as StateFlow<String>

    private val _privacy = MutableStateFlow("")
    val privacy = _privacy as StateFlow<String>

    private val _newUser = MutableStateFlow("")
    val newUser = _newUser as StateFlow<String>

    /**
     * Fetches content through dy and URL-decodes it as UTF-8, with null content becoming an empty
     * string; on failure the flow keeps its previous value. The three loaders below follow the
     * same steps, each writing its own flow.
     */
    suspend fun loadAbout(){
        val result = dy("20")
        if (result.isSuccess){
            _aboutData.update {
                URLDecoder.decode(result.data!!.content?:"","utf-8")
            }
        }
    }

    suspend fun loadAgreement(){
        val result = dy("18")
        if (result.isSuccess){
            _agreement.update {
                URLDecoder.decode(result.data!!.content?:"","utf-8")
            }
        }
    }

    suspend fun loadPrivacy(){
        val result = dy("19")
        if (result.isSuccess){
            _privacy.update {
                URLDecoder.decode(result.data!!.content?:"","utf-8")
            }
        }
    }

    suspend fun loadNewUser(){
        val result = dy("22")
        if (result.isSuccess){
            _newUser.update {
                URLDecoder.decode(result.data!!.content?:"","utf-8")
            }
        }
    }

    suspend fun doJFLoadMore(){
        // Stops once the pages already loaded cover the total; for example, index 3, size 20 and
        // total 40 gives 40 >= 40, so it returns, while a total of 45 would load a third page with
        // items 41 to 45.
        if ((_jfPageIndex - 1) * _pageSize >= _jfTotal){
            L.i("doJFLoadMore","pageIndex = $_jfPageIndex, pageSize = $_pageSize, total = $_jfTotal")
            return
        }
        val result = jfList(_jfPageIndex,_pageSize)
        if (result.isSuccess){
            val news = result.data!!.news?: emptyList()
            // Page 1 replaces the list, so a reset index also clears stale entries; later pages
            // are appended.
            if (_jfPageIndex == 1){
                _jf.update { news }
            }else{
                _jf.update {
                    it + news
                }
            }
            // Index and total advance only on success, so a failed request is retried for the same
            // page on the next call.
            _jfPageIndex++
            _jfTotal = result.data!!.total
        }
    }

    /**
     * Same paging steps as doJFLoadMore, with its own index and total so the two lists page
     * independently.
     */
    suspend fun doMessageLoadMore(){
        if ((_messagePageIndex - 1) * _pageSize >= _messageTotal){
            L.i("doMessageLoadMore","pageIndex = $_messagePageIndex, pageSize = $_pageSize, total = $_messageTotal")
            return
        }
        val result = messageList(_messagePageIndex,_pageSize)
        if (result.isSuccess){
            val news = result.data!!.news?: emptyList()
            if (_messagePageIndex == 1){
                _message.update { news }
            }else{
                _message.update {
                    it + news
                }
            }
            _messagePageIndex++
            _messageTotal = result.data!!.total
        }
    }

    /**
     * Opens the gallery for a single image, sends it through a square UCrop crop, then hands the
     * cropped file to updateAvatarFromSelection.
     */
    fun selectAvatar(){
        val activity = activity() ?: return
        PictureSelector.create(activity as AppCompatActivity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1)
            .setCropEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                UCrop.of(srcUri, destinationUri, dataSource).run {
                    // UCrop needs its own image loader; both overloads delegate to Glide.
                    setImageEngine(object : UCropImageEngine {
                        override fun loadImage(context: Context, url: String, imageView: ImageView) {
                            Glide.with(context).load(url).into(imageView)
                        }

                        override fun loadImage(
                            context: Context,
                            url: Uri,
                            maxWidth: Int,
                            maxHeight: Int,
                            call: UCropImageEngine.OnCallbackListener<Bitmap>
                        ) {
                            // Decodes the image scaled to the crop view's bounds and passes the
                            // bitmap to UCrop; when Glide clears the target, UCrop receives null.
                            Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        call.onCall(resource)
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        call.onCall(null)
                                    }
                                })
                        }
                    })
                    // Fixes the crop to a 1:1 aspect ratio, hides the bottom controls and turns
                    // off the grid overlay.
                    val options = UCrop.Options()
                    options.withAspectRatio(1F,1F)
                    options.setHideBottomControls(true)
                    options.setShowCropGrid(false)
                    withOptions(options)
                    // Starting from the selector's fragment with its request code lets the crop
                    // result return to PictureSelector, which then calls forResult.
                    start(fragment.requireActivity(), fragment, requestCode)
                }
            }
            .forResult(object : OnResultCallbackListener<LocalMedia>{
                override fun onResult(result: ArrayList<LocalMedia>) {

                    // The upload runs in viewModelScope, while the next line shows the local
                    // cropped file at once without waiting for it.
                    viewModelScope.launch {
                        updateAvatarFromSelection(result)
                    }
                    _avatar.update { "file://"+result[0].cutPath }
                }

                override fun onCancel() {

                }

            })
    }

    fun showNicknameDialog(){
        _showNicknameDialog.update { true }
    }

    fun hideNicknameDialog(){
        _showNicknameDialog.update { false }
    }

    fun updateNicknameDialog(value : String){
        _nicknameDialog.update { value }
    }

    /**
     * Hides the dialog first, rejects an empty draft with a toast, and skips the request when the
     * draft equals the current nickname.
     */
    fun updateNickname(){
        hideNicknameDialog()
        if(_nicknameDialog.value.isEmpty()) {
            showToast("昵称不能为空")
            return
        }
        if (_nicknameDialog.value == _nickname.value) return
        viewModelScope.launch {
            showLoading()
            // "nichen" is the field key updateUserInfo receives for the nickname.
            val result = updateUserInfo("nichen",_nicknameDialog.value)
            if (result.isSuccess) {
                AccountManager.get().profile().copy(
                    nickname = _nicknameDialog.value
                ).save()
                _nickname.update { _nicknameDialog.value }
            } else {
                // On failure the draft reverts so the dialog reopens with the accepted nickname.
                _nicknameDialog.update { _nickname.value }
                showToast(result.resultMessage)
            }
            hideLoading()
        }
    }

    fun cancelNickname(){
        _nicknameDialog.update { _nickname.value }
        hideNicknameDialog()
    }

    fun updateGender(value : String){
        hideGenderDialog()
        // Picking the current gender sends no request; the dialog is closed either way.
        if (value == gender.value) return
        viewModelScope.launch {
            showLoading()
            val result = updateUserInfo("gender",value)
            if (result.isSuccess) {
                AccountManager.get().profile().copy(
                    gender = value
                ).save()
                _gender.update { value }
            } else {
                showToast(result.resultMessage)
            }
            hideLoading()
        }
    }

    fun showGenderDialog(){
        _showGenderDialog.update { true }
    }

    fun hideGenderDialog(){
        _showGenderDialog.update { false }
    }

    fun pickBirthday(){
        val activity = activity() ?: return
        val picker = DatePicker(activity as AppCompatActivity)
        // Only dates from 1900-01-01 up to the current day can be picked, with 1990-06-01
        // preselected.
        picker.wheelLayout.setRange(
            //起始日期：一般选择从1900年开始
            DateEntity.target(1900,1,1),
            //结束日期：默认今天
            DateEntity.today()
        )
        picker.wheelLayout.setDefaultValue(DateEntity.target(1990,6,1))
        picker.setOnDatePickedListener(object : OnDatePickedListener{
            override fun onDatePicked(year: Int, month: Int, day: Int) {
                // Parts are not zero-padded, so 1 June 1990 becomes "1990-6-1". The flow is
                // updated before the upload, and a failed upload does not change it back.
                val birthday = "$year-$month-$day"
                _birthday.update { birthday }
                viewModelScope.launch {
                    pickBirthdayUpload(birthday)
                }
            }

        })
        picker.show()
    }

    fun pickCity(){
        val activity = activity() ?: return

        val picker = AddressPicker(activity as AppCompatActivity)
        picker.setAddressMode(1)
        picker.setDefaultValue("广东省", "深圳市","")
        // The county value is ignored. When the province and city names are equal, the name
        // appears once; otherwise the two names are joined with no separator. The address flow is
        // set before the upload.
        picker.setOnAddressPickedListener { province, city, county ->
            val addr = if (province.name != city.name){
                "${province.name}${city.name}"
            }else{
                "${province.name}"
            }
            _address.update { addr }
            viewModelScope.launch {
                pickCityUpload(addr)
            }
        }
        picker.show()

    }

    /**
     * Uploads the cropped picture, then stores its address as the profile's pic.
     */
    private suspend fun updateAvatarFromSelection(result: ArrayList<LocalMedia>) {
        showLoading()
        // Uploads the cropped file through Uploader and converts the response body into a common
        // result.
        val upload = Uploader.upload(result[0].cutPath).execute().bodyToCommonResult()
        // A missing uploadPic becomes an empty string.
        val pic = upload.data?.uploadPic ?: ""
        // If the upload fails, its own result becomes ret, so updateUserInfo is skipped and the
        // upload's message is shown.
        val ret = if (upload.isSuccess) updateUserInfo("pic", pic) else upload
        if (ret.isSuccess) {
            AccountManager.get().profile().copy(pic = pic).save()
        } else {
            showToast(ret.resultMessage)
        }
        hideLoading()
    }

    /**
     * Sends the birthday already shown by pickBirthday and saves it to the stored profile only
     * when the server accepts it.
     */
    private suspend fun pickBirthdayUpload(birthday: String) {
        showLoading()
        val result = updateUserInfo("birthday", birthday)
        if (result.isSuccess) {
            AccountManager.get().profile().copy(birthday = birthday).save()
        } else {
            showToast(result.resultMessage)
        }
        hideLoading()
    }

    /**
     * Same steps as pickBirthdayUpload, using the "address" key.
     */
    private suspend fun pickCityUpload(addr: String) {
        showLoading()
        val result = updateUserInfo("address", addr)
        if (result.isSuccess) {
            AccountManager.get().profile().copy(address = addr).save()
        } else {
            showToast(result.resultMessage)
        }
        hideLoading()
    }
}
