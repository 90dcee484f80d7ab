/*
 * Shows the password-setting step after an account is created: two masked inputs and a confirm
 * button, with a footer below. The screen keeps no state of its own. Both fields show values
 * collected from NewRegisterViewModel's password1 and password2 flows, each edit is sent back
 * through updatePassword1 or updatePassword2, and the button calls doRegister.
 * NewRegisterViewModel is built around the shared AccountViewModel, which also handles back
 * navigation.
 */
package com.smart.smartpen.ui.account.register

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.smart.base.components.Footer
import com.smart.base.components.Scaffold
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.account.AccountViewModel
import com.smart.smartpen.ui.account.components.AccountInput

/**
 * 设置密码
 *
 */
@Composable
fun NewRegisterScreen(
    accountViewModel: AccountViewModel,
    model: NewRegisterViewModel = viewModel<NewRegisterViewModel>(
        factory = object : ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds NewRegisterViewModel, so the
            // unchecked cast holds only because viewModel<NewRegisterViewModel> asks for that
            // class. The factory runs only when the store has no instance yet, so a different
            // accountViewModel passed on a later recomposition does not reach an existing model.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return NewRegisterViewModel(accountViewModel) as T
            }
        }
    )
) {
    // The first argument is an empty string, and the lambda sends the back action to
    // accountViewModel.navigateBack().
    Scaffold("", { accountViewModel.navigateBack() }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(SmartPenTheme.colors.onPage),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives this column all the height left over, which pushes Footer to the
            // bottom of the page.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 26.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(Modifier.height(40.dp))
                Text(stringResource(R.string.login_create_account_success),
                    color = SmartPenTheme.colors.fontTitle, fontSize = 24.sp)
                Spacer(Modifier.height(25.dp))
                Text(stringResource(R.string.login_set_password),
                    color = SmartPenTheme.colors.fontTitle, fontSize = 20.sp)
                Spacer(Modifier.height(40.dp))
                // The inputs are controlled. Typed text appears only after the update call changes
                // the flow and a new value is collected. Collection pauses while the lifecycle is
                // below STARTED.
                val input1 = model.password1.collectAsStateWithLifecycle()
                val input2 = model.password2.collectAsStateWithLifecycle()
                AccountInput(
                    value = input1.value,
                    placeholder = stringResource(R.string.login_enter_password),
                    isPassword = true,
                    leaderIcon = SmartIcons.Lock,
                ) { model.updatePassword1(it) }
                Spacer(Modifier.height(25.dp))
                AccountInput(
                    value = input2.value,
                    placeholder = stringResource(R.string.login_confirm_password),
                    isPassword = true,
                    leaderIcon = SmartIcons.Lock,
                ) { model.updatePassword2(it) }
                Spacer(Modifier.height(25.dp))
                // This Box acts as the button. clip comes before background so the fill takes the
                // 24dp rounded shape, and clickable comes after clip so the touch ripple stays
                // inside it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 6.dp)
                        .height(48.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(SmartPenTheme.colors.secondPrimary)
                        .clickable { model.doRegister() }
                ) {
                    Text(
                        text = stringResource(R.string.login_confirm_setting),
                        modifier = Modifier.align(Alignment.Center),
                        color = SmartPenTheme.colors.onSecondPrimary,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            Footer()
        }

    }
}

/**
 * The preview gives AccountViewModel an empty SavedStateHandle, and the default factory then wraps
 * it in NewRegisterViewModel.
 */
@Preview
@Composable
fun NewRegisterScreenPreview() {
    NewRegisterScreen(AccountViewModel(SavedStateHandle()))
}
