/*
 * Holds a composable lambda that shows ProfileScreen with a ProfileViewModel built on a new, empty
 * SavedStateHandle.
 */
package com.smart.smartpen.ui.profile.profile

import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import com.smart.smartpen.ui.profile.ProfileViewModel

internal val lambda_1: @Composable () -> Unit = {
    ProfileScreen(
        viewModel = ProfileViewModel(savedStateHandle = SavedStateHandle())
    )
}
