/*
 * Hosts the file tab's Compose UI. On view creation it attaches its fragment-scoped FileViewModel
 * to the host activity. It then renders FileScreen with that model and the activity-scoped
 * MainViewModel, and sets the status bar colour.
 */
package com.smart.smartpen.ui.tab.file

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.BaseFragment
import com.smart.base.ui.setContent
import com.smart.smartpen.ui.tab.MainViewModel

class FileFragment : BaseFragment() {
    /**
     * Activity-scoped, so fragments of the same activity share this instance.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Fragment-scoped; overrides the base class's viewModel property.
     */
    override val viewModel by viewModels<FileViewModel>()

    override fun onComposeViewCreated(): Boolean {
        // Runs before setContent; the cast throws if the host is not a BaseActivity.
        viewModel.attach(requireActivity() as BaseActivity)
        setContent {
            val systemUiController = rememberSystemUiController()
            // Re-applied on each recomposition, using the theme's primary colour.
            systemUiController.setStatusBarColor(
                color = SmartPenTheme.colors.primary
            )

            FileScreen(viewModel, mainViewModel)
        }
        return true
    }
}
