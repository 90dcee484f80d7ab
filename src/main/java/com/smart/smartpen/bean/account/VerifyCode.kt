/*
 * Wraps one string that Gson reads from the JSON key "verifycode".
 */
package com.smart.smartpen.bean.account

import com.google.gson.annotations.SerializedName

data class VerifyCode(@SerializedName("verifycode") val verifyCode: String)
