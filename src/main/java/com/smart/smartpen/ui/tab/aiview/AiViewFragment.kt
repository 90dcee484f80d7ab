/*
 * Shows the AI view screen in a Compose fragment, attaching the fragment's view model to the host
 * activity before setting content.
 */
package com.smart.smartpen.ui.tab.aiview

import androidx.fragment.app.viewModels
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.BaseFragment
import com.smart.base.ui.setContent

class AiViewFragment : BaseFragment() {

    override val viewModel: AiViewViewModel by viewModels()

    override fun onComposeViewCreated(): Boolean {
        val viewModel = viewModel
        // Throws if the fragment has no activity yet, or if the host is not a BaseActivity.
        viewModel.attach(requireActivity() as BaseActivity)
        setContent {
            val systemUiController = rememberSystemUiController()
            // Sets the status bar to the theme's primary colour.
            systemUiController.setStatusBarColor(SmartPenTheme.colors.primary)
            AiViewScreen(viewModel)
        }
        return true
    }
}
