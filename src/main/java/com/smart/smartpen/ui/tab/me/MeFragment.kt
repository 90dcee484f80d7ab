/*
 * Shows the me tab as a Compose screen driven by MeViewModel, which is attached to the host
 * MainActivity before any content is set. The content passes the view model's current command to
 * Command, draws MeScreen, and adds a logout confirmation dialog whose visibility follows the
 * logoutDialog flow.
 */
package com.smart.smartpen.ui.tab.me

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.NormalDialog
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseFragment
import com.smart.base.ui.Command
import com.smart.base.ui.setContent
import com.smart.smartpen.MainActivity

class MeFragment : BaseFragment() {

    override val viewModel: MeViewModel by viewModels()

    override fun onComposeViewCreated(): Boolean {
        // The fragment must be hosted by MainActivity, or this cast throws.
        viewModel.attach(requireActivity() as MainActivity)
        setContent {
            Command(viewModel.command.collectAsState().value)
            MeScreen(viewModel)

            //退出登录
            val showLogoutDialog by viewModel.logoutDialog.collectAsStateWithLifecycle()
            // The dialog is composed only while the flag is true. Confirming does not clear the
            // flag itself; logout() hides the dialog as its first step.
            if (showLogoutDialog) {
                NormalDialog(
                    title = "退出登录",
                    content = "确定要退出登录吗?",
                    confirmText = "确定",
                    dismissText = "取消",
                    confirmColor = SmartPenTheme.colors.error,
                    dismiss = { viewModel.hideLogoutDialog() },
                    confirm = { viewModel.logout() },
                )
            }
        }
        return true
    }
}
