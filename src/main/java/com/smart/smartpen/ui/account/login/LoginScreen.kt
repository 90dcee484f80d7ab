/*
 * Renders the phone-and-password login form and passes every user action to two view models. The
 * phone number lives in the shared AccountViewModel as a flow that is collected with lifecycle
 * awareness. The password is held on a screen-scoped LoginViewModel, which an inline factory
 * builds so that it can wrap the shared model. The back arrow, the continue button and the
 * forgot-password link each call straight into these models, and the composable keeps no state of
 * its own.
 */
package com.smart.smartpen.ui.account.login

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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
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
import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.account.AccountViewModel
import com.smart.smartpen.ui.account.components.AccountInput

@Composable
fun LoginScreen(baseViewModel: AccountViewModel, model: LoginViewModel = viewModel(factory = object :
    ViewModelProvider.Factory {
    // The factory ignores modelClass and always builds a LoginViewModel around baseViewModel, so
    // the unchecked cast holds only because viewModel requests LoginViewModel. viewModel returns
    // an existing instance for the same owner, so the factory runs only once and keeps the first
    // baseViewModel it captured.
    override fun <T : ViewModel> create(modelClass: java.lang.Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return LoginViewModel(baseViewModel) as T
    }
})) {
    // An empty title is passed, and the back action goes through the shared model's navigateBack.
    Scaffold("", {
        baseViewModel.navigateBack()
    }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(SmartPenTheme.colors.onPage),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the form all the height the Footer leaves, which keeps the Footer
            // at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 26.dp, vertical = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.height(40.dp))
                Text(text = stringResource(R.string.login_welcome), color = SmartPenTheme.colors.fontTitle, fontSize = 24.sp)
                Spacer(Modifier.height(25.dp))
                Text(
                    text = stringResource(R.string.login_account),
                    color = SmartPenTheme.colors.fontTitle,
                    fontSize = 20.sp
                )
                Spacer(Modifier.height(40.dp))
                // The phone value is read through model.baseViewModel and every edit goes back
                // through setTel, so the field shows whatever the tel flow emits next.
                AccountInput(model.baseViewModel.tel.collectAsStateWithLifecycle().value, stringResource(R.string.login_phone_placeholder), keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone)) { value ->
                    model.baseViewModel.setTel(value)
                }
                Spacer(Modifier.height(25.dp))
                // Unlike the phone number, the password is kept on the LoginViewModel and is read
                // and written there directly.
                AccountInput(model.password, stringResource(R.string.login_password_placeholder), true, leaderIcon = SmartIcons.Lock) { value ->
                    model.password = value
                }
                Spacer(Modifier.height(25.dp))
                // clip comes before background so the fill is drawn with 24dp corners, and with
                // the 48dp height that makes a pill shape.
                Box(
                    modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 6.dp, vertical = 0.dp)
                    .height(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(SmartPenTheme.colors.secondPrimary)
                    .clickable {
                        // doLogin takes no arguments, so it must work from the values the models
                        // already hold.
                        model.doLogin()
                    }) {
                    Text(text = stringResource(R.string.login_continue), modifier = Modifier.align(Alignment.Center), color = SmartPenTheme.colors.onSecondPrimary, fontSize = 16.sp, textAlign = TextAlign.Center)
                }
                Spacer(Modifier.height(25.dp))
                Text(text = stringResource(R.string.login_forget_password), modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickableX {
                        model.forgetPassword()
                    })
            }
            Footer()
        }
    }
}

@Preview
@Composable
fun LoginScreenPreview() {
    // A fresh AccountViewModel with an empty SavedStateHandle is passed, and the default factory
    // then builds the LoginViewModel.
    LoginScreen(AccountViewModel(SavedStateHandle()))
}
