/*
 * Composable lambda showing RegisterScreen with a new AccountViewModel over an empty
 * SavedStateHandle.
 */
package com.smart.smartpen.ui.account.register

import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import com.smart.smartpen.ui.account.AccountViewModel

internal val lambda_1: @Composable () -> Unit = { RegisterScreen(AccountViewModel(SavedStateHandle())) }
