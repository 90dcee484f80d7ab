/*
 * Renders the view model's current toast with its message and color whenever the collected event's
 * show flag is true.
 */
package com.smart.base.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.Toast

@Composable
fun ToastScreen(viewModel: BaseViewModel) {
	val event by viewModel.toastEvent.collectAsStateWithLifecycle()
	if (event.show) {
		Toast(event.msg, event.color)
	}
}
