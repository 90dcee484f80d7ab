/*
 * Shows the index screen in a fragment. IndexViewModel is scoped to this fragment, while
 * MainViewModel is shared with the activity. The fragment attaches its view model to the host
 * activity both when the compose view is created and when view state is restored. The content
 * shows the current command before IndexScreen.
 */
package com.smart.smartpen.ui.tab.index

import android.os.Bundle
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.BaseFragment
import com.smart.base.ui.Command
import com.smart.base.ui.setContent
import com.smart.smartpen.ui.tab.MainViewModel

class IndexFragment : BaseFragment() {

    override val viewModel by viewModels<IndexViewModel>()
    private val mainViewModel by activityViewModels<MainViewModel>()

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        viewModel.attach(requireActivity() as BaseActivity)
    }

    override fun onComposeViewCreated(): Boolean {
        viewModel.attach(requireActivity() as BaseActivity)
        setContent {
            val command by viewModel.command.collectAsState()
            Command(command)
            IndexScreen(viewModel, mainViewModel)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the connection is checked again each time the fragment
        // returns to the foreground.
        viewModel.checkConnect()
    }
}
