/*
 * Activity hosting View2Screen in Compose; it attaches its view model to itself before content is
 * set.
 */
package com.smart.smartpen.ui.view2

import android.os.Bundle

import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState

import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.base.ui.setContent

class View2Activity : BaseActivity() {
    /**
     * viewModels() scopes the instance to this activity, so it survives configuration changes.
     */
    override val viewModel: View2ViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attach(this)
        setContent {
            val systemUiController = rememberSystemUiController()
            // Runs on each composition of this block, reapplying the theme's primary color to the
            // status bar.
            systemUiController.setStatusBarColor(color = SmartPenTheme.colors.primary)
            // Collecting as state recomposes this block whenever the view model emits a new
            // command.
            val cmd = viewModel.command.collectAsState()
            Command(cmd.value)
            View2Screen(viewModel)
        }
    }
}
