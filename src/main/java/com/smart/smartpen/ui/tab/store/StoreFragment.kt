/*
 * Shows the store tab as a Compose web screen driven by StoreViewModel, with the status bar tinted
 * to the theme's primary color.
 */
package com.smart.smartpen.ui.tab.store

import androidx.fragment.app.viewModels
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseFragment
import com.smart.base.ui.setContent
import com.smart.smartpen.MainActivity
import com.smart.smartpen.ui.web.WebScreen

class StoreFragment : BaseFragment() {
    override val viewModel: StoreViewModel by viewModels()

    override fun onComposeViewCreated(): Boolean {
        // The cast means this fragment must be hosted by MainActivity; any other host throws
        // ClassCastException before content is set.
        viewModel.attach(requireActivity() as MainActivity)
        setContent {
            rememberSystemUiController().setStatusBarColor(SmartPenTheme.colors.primary, false)
            WebScreen(viewModel)
        }
        return true
    }
}
