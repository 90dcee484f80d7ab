/*
 * Shows the account screens as a Compose navigation graph driven by AccountViewModel. start() puts
 * an optional route into the intent extras. The view model reads that route from its
 * SavedStateHandle, which viewModels() fills from those extras, and falls back to CHECK.
 */
package com.smart.smartpen.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.setContent

class AccountActivity: BaseActivity() {
    override val viewModel: AccountViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attach(this)
        setContent {
            val systemUiController = rememberSystemUiController()
            systemUiController.setSystemBarsColor(
                SmartPenTheme.colors.primary
            )

            // The start route is collected as lifecycle-aware state, so the graph always gets the
            // view model's current value.
            AccountNavGraph(startDestination = viewModel.startRoute.collectAsStateWithLifecycle().value,
            viewModel = viewModel)
        }
    }

    companion object {
        const val TAG = "AccountActivity"

        fun start(context: Context, startRoute: String? = null) {
            Intent(context, AccountActivity::class.java)
                .apply {
                    // A null route is still stored; the view model then reads null and uses CHECK.
                    putExtra("startRoute", startRoute)
                }.also(context::startActivity)
        }
    }
}
