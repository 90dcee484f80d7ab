package com.smart.base.account

import com.google.gson.annotations.SerializedName

/**
 * 用户账号信息
 */
data class Profile(val uid: String = "", val name: String = "", @SerializedName("nichen") val nickname: String = "",
                   val tel: String = "", val email: String = "", val pic: String = "",
                   val token: String = "", val state: String = "",
                   val gender: String = "", val jf: Int = 0,
                   val address: String = "", val birthday: String = "",
                   @SerializedName("sbname") val deviceName: String = "", @SerializedName("mac") val deviceAddress: String = "",
                   val activeTime: Long = 0)
