/*
 * Calls ProfileActivity.start with the supplied Context and the fixed "new_user" argument,
 * packaged as a () -> Unit callback.
 */
package com.smart.smartpen.ui.device.active

import android.content.Context
import com.smart.smartpen.ui.profile.ProfileActivity

internal class NewUserProfileAction(
    private val activity: Context
) : () -> Unit {
    override fun invoke() {
        ProfileActivity.start(activity, "new_user")
    }
}
