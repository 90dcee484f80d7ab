/*
 * Holds the route strings that the profile navigation graph registers and navigates by; each value
 * must stay unique because NavHost matches destinations by exact string.
 */
package com.smart.smartpen.ui.profile

object ProfileDestinations {
    const val PROFILE = "profile"
    const val NewUser = "new_user"
    const val SETTING = "setting"
    const val ABOUT = "about"
    const val HELP = "help"
    const val FEEDBACK = "feedback"
    const val PRIVACY = "privacy"
    const val USER_AGREEMENT = "user_agreement"
    const val DEL_ACCOUNT = "del_account"
    const val INTEGRAL = "integral"
    const val MESSAGE = "message"
    //消息中心
    const val NOTICE_CENTER = "notice_center"
}
