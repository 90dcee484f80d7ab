/*
 * Defines the route strings for the account navigation graph. Any of these can be passed to
 * AccountActivity.start as the first screen.
 */
package com.smart.smartpen.ui.account

/**
 * Contains the possible string values for the navigation.
 */
object AccountDestinations {
    const val LOGIN = "login"
    const val REGISTER = "register"
    const val SET_PASSWORD_SUCCESS = "set_password_success"
    const val SET_PASSWORD = "set_password"
    const val SET_PASSWORD_FAIL = "set_password_fail"
    const val NEW_REGISTER = "new_register"
    const val NEW_PROFILE = "new_profile"
    const val NEW_AVATAR = "new_avatar"
    const val NEW_SUCCESS = "new_success"
    /**
     * This is the start route used when no startRoute extra is given.
     */
    const val CHECK = "check"
    const val CODE_VERIFY = "code_verify"
    const val FORGET_PASSWORD = "forget_password"
    const val FORGET_SUCCESS = "forget_success"
    const val NEW_PASSWORD = "new_password"
    const val DEL_ACCOUNT = "del_account"
}
