package com.smart.smartpen.api.account

import com.google.gson.reflect.TypeToken
import com.smart.base.App
import com.smart.base.account.Profile
import com.smart.base.api.CommonResult
import com.smart.base.api.Http
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L
import com.smart.smartpen.bean.account.CheckReg
import com.smart.smartpen.bean.account.VerifyCode

/**
 * Each endpoint below is posted to as form data by exactly one function in this file, and every
 * reply is parsed into a CommonResult.
 */
const val LOGIN_URL = "https://service.example/app/login.php"
const val JG_LOGIN_URL = "https://service.example/app/phone.php"
const val REG_ACCOUNT_URL = "https://service.example/aliyunsdk/demo.php"
const val REGISTER_URL = "https://service.example/app/reg.php"
const val CHANGE_PW_URL = "https://service.example/app/xgmm.php"
const val FORGET_PW_URL = "https://service.example/app/forget.php"
const val DEL_USER_URL = "https://service.example/app/deluser.php"
const val CHECK_REG_URL = "https://service.example/app/isreg.php"
const val USERS_URL = "https://service.example/app/users.php"

/**
 * Exchanges loginToken for a Profile, sending App.pushToken as device_id. Success needs both code
 * 0 and non-null data, so a code-0 reply with no profile still returns through withFail.
 */
suspend fun jgLogin(token: String): CommonResult<Profile> {
    val params = mapOf(
        "loginToken" to token,
        "device_id" to App.pushToken,
        "phone_system" to "1"
    )
    // The anonymous TypeToken subclass keeps the generic argument at runtime, which Gson needs to
    // parse data as a Profile rather than as a plain map.
    val type = object : TypeToken<CommonResult<Profile>>() {}.type
    val ret = Http.postFormData<Profile>(JG_LOGIN_URL, type = type, parts = params)
    return if (ret.code == 0 && ret.data != null) {
        // The !! cannot throw here, because the condition has just checked that data is not null.
        withSuccess(ret.data!!)
    } else {
        // The whole result is logged before failing, so the code, message and any data the server
        // sent all reach the log.
        L.i("jgLogin", "jgLogin, ret: $ret")
        withFail(ret.code, ret.msg, ret.data)
    }
}

/**
 * Posts only tel and returns the CheckReg body, with the same code-0-and-data rule as jgLogin.
 */
suspend fun checkReg(tel: String): CommonResult<CheckReg> {
    val params = mapOf(
        "tel" to tel
    )
    val type = object : TypeToken<CommonResult<CheckReg>>() {}.type
    val ret = Http.postFormData<CheckReg>(CHECK_REG_URL, type = type, parts = params)
    return if (ret.code == 0 && ret.data != null) {
        withSuccess(ret.data!!)
    } else {
        L.i("checkReg", "checkReg, ret: $ret")
        withFail(ret.code, ret.msg, ret.data)
    }
}

/**
 * retType defaults to "0" and is sent as the form field named type. The reply is parsed as
 * VerifyCode under the same success rule.
 */
suspend fun regAccount(tel: String, retType: String = "0"): CommonResult<VerifyCode> {
    val params = mapOf(
        "tel" to tel,
        "type" to retType,
    )
    val type = object : TypeToken<CommonResult<VerifyCode>>() {}.type
    val ret = Http.postFormData<VerifyCode>(REG_ACCOUNT_URL, type = type, parts = params)
    return if (ret.code == 0 && ret.data != null) {
        withSuccess(ret.data!!)
    } else {
        L.i("regAccount", "regAccount, ret: $ret")
        withFail(ret.code, ret.msg, ret.data)
    }
}

/**
 * Unlike the Profile calls, success here depends only on code 0. Null data becomes Unit, so a
 * success value is never null. Both passwords are sent exactly as given.
 */
suspend fun changePw(psw: String, oldPsw: String): CommonResult<Any> {
    val params = mapOf(
        "psw" to psw,
        "oldpsw" to oldPsw
    )
    val type = object : TypeToken<CommonResult<Any>>() {}.type
    val ret = Http.postFormData<Any>(CHANGE_PW_URL, type = type, parts = params)
    return if (ret.code != 0) {
        L.i("changePw", "changePw, ret: $ret")
        withFail(ret.code, ret.msg, ret.data)
    } else {
        withSuccess(ret.data ?: Unit)
    }
}

/**
 * Uses the same code-only success rule as changePw, sending tel in place of the old password.
 */
suspend fun forgetPw(tel: String, psw: String): CommonResult<Any> {
    val params = mapOf(
        "tel" to tel,
        "psw" to psw
    )
    val type = object : TypeToken<CommonResult<Any>>() {}.type
    val ret = Http.postFormData<Any>(FORGET_PW_URL, type = type, parts = params)
    return if (ret.code != 0) {
        L.i("forgetPw", "forgetPw, ret: $ret")
        withFail(ret.code, ret.msg, ret.data)
    } else {
        withSuccess(ret.data ?: Unit)
    }
}

/**
 * Sends the same device_id and phone_system fields as jgLogin, plus tel and psw in place of a
 * token.
 */
suspend fun login(tel: String, psw: String): CommonResult<Profile> {
    val params = mapOf(
        "tel" to tel,
        "psw" to psw,
        "device_id" to App.pushToken,
        "phone_system" to "1"
    )
    val type = object : TypeToken<CommonResult<Profile>>() {}.type
    val ret = Http.postFormData<Profile>(LOGIN_URL, type = type, parts = params)
    return if (ret.code == 0 && ret.data != null) {
        withSuccess(ret.data!!)
    } else {
        L.i("login", "login, ret: $ret")
        withFail(ret.code, ret.msg, ret.data)
    }
}

/**
 * Unlike login, register sends no device_id or phone_system. It still fails when code is 0 but no
 * Profile is returned.
 */
suspend fun register(tel: String, psw: String): CommonResult<Profile> {
    val params = mapOf(
        "tel" to tel,
        "psw" to psw
    )
    val type = object : TypeToken<CommonResult<Profile>>() {}.type
    val ret = Http.postFormData<Profile>(REGISTER_URL, type = type, parts = params)
    return if (ret.code == 0 && ret.data != null) {
        withSuccess(ret.data!!)
    } else {
        L.i("register", "register, ret: $ret")
        withFail(ret.code, ret.msg, ret.data)
    }
}

/**
 * Sends a single name/value pair, so changing several fields takes one request per field.
 */
suspend fun updateUserInfo(name: String, value: String): CommonResult<Any> {
    val params = mapOf(
        "name" to name,
        "value" to value
    )
    val type = object : TypeToken<CommonResult<Any>>() {}.type
    val ret = Http.postFormData<Any>(USERS_URL, type = type, parts = params)
    return if (ret.code != 0) {
        L.i("updateUserInfo", "updateUserInfo, ret: $ret")
        withFail(ret.code, ret.msg, ret.data)
    } else {
        withSuccess(ret.data ?: Unit)
    }
}

/**
 * Sends no form parts at all. As with changePw, a code of 0 means success and missing data becomes
 * Unit.
 */
suspend fun delUser(): CommonResult<Any> {
    val type = object : TypeToken<CommonResult<Any>>() {}.type
    val ret = Http.postFormData<Any>(DEL_USER_URL, type = type)
    return if (ret.code != 0) {
        L.i("delUser", "delUser, ret: $ret")
        withFail(ret.code, ret.msg, ret.data)
    } else {
        withSuccess(ret.data ?: Unit)
    }
}
