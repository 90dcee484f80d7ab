/*
 * Shows the page loading indicator only while the view model's loading flag is true.
 */
package com.smart.base.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.PageLoading

@Composable
fun LoadingScreen(viewModel: BaseViewModel) {
	// Collection pauses while the lifecycle is below the started state.
	val loading by viewModel.loading.collectAsStateWithLifecycle()
	if (loading) {
		PageLoading()
	}
}
