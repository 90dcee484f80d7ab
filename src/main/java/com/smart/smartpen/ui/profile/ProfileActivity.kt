/*
 * Hosts the profile flow. After attaching itself to ProfileViewModel, the activity colors both
 * system bars with the theme's primary color. It then passes the view model's startRoute to
 * ProfileNavGraph as the start destination. The companion start helper launches this activity with
 * a route extra.
 */
package com.smart.smartpen.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.setContent

class ProfileActivity : BaseActivity() {
    override val viewModel: ProfileViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attach(this)
        setContent {
            rememberSystemUiController().setSystemBarsColor(SmartPenTheme.colors.primary)
            // The route is collected only while the lifecycle is at least started. Each new value
            // recomposes the nav graph with that route.
            val route by viewModel.startRoute.collectAsStateWithLifecycle()
            ProfileNavGraph(viewModel = viewModel, startDestination = route)
        }
    }

    companion object {
        const val TAG = "ProfileActivity"

        /**
         * The route defaults to an empty string and is always put as the extra, even when empty.
         */
        fun start(
            context: Context,
            route: String = "",
        ) = with(Intent(context, ProfileActivity::class.java)) {
            putExtra("route", route)
            context.startActivity(this)
        }
    }
}
