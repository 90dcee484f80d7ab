/*
 * Hosts the Ben screens: start() launches it with the given extras, and onCreate attaches the
 * shared BenViewModel, then sets Compose content that tints the status bar with the theme's
 * primary color and renders BenNavGraph. The start route comes from the view model's startRoute
 * flow, collected with lifecycle awareness, and is passed to the graph as its start destination.
 */
package com.smart.smartpen.ui.ben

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

class BenActivity : BaseActivity() {

    companion object {
        const val TAG = "BenActivity"
        /**
         * The default empty bundle means a plain launch carries no extras.
         */
        fun start(context: Context, bundle: Bundle = Bundle()) {
            val intent = Intent(context, BenActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }


    /**
     * Scoped to this activity, so the instance survives configuration changes; the override
     * exposes it as the base class's viewModel, which BenNavGraph reads back through BaseActivity.
     */
    private val viewModelDelegate by viewModels<BenViewModel>()
    override val viewModel: BenViewModel
        get() = viewModelDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attach(this)
        setContent {
            val systemUiController = rememberSystemUiController()
            val statusBarColor = SmartPenTheme.colors.primary
            systemUiController.setStatusBarColor(
                color = statusBarColor
            )

            val startRoute by viewModel.startRoute.collectAsStateWithLifecycle()
            BenNavGraph(
                viewModel = viewModel,
                startDestination = startRoute,
            )
        }
    }
}
