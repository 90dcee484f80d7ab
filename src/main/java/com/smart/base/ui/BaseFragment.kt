/*
 * Base fragment whose view is an empty ComposeView that subclasses fill from the
 * onComposeViewCreated hook, with a fragment-scoped view model and a toast helper.
 */
package com.smart.base.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

open class BaseFragment : Fragment() {

    open val viewModel by viewModels<BaseViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists, so calling setContent from the hook finds the ComposeView.
        onComposeViewCreated()
    }

    open fun onComposeViewCreated(): Boolean = false

    fun showToast(msg: String) {
        // requireContext throws if the fragment is not attached.
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
