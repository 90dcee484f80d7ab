/*
 * Shows a password reset form with two password fields and a submit button, backed by a
 * NewPasswordViewModel that wraps the shared AccountViewModel. Each field reads a StateFlow from
 * the model, collected with lifecycle awareness, and sends edits back through updatePassword1 or
 * updatePassword2. Tapping submit calls setPassword, and the scaffold's back action goes to the
 * account view model. A preview renders the screen with a fresh account view model.
 */
package com.smart.smartpen.ui.account.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.SavedStateHandle
import com.smart.base.components.Footer
import com.smart.base.components.Scaffold
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.account.AccountViewModel
import com.smart.smartpen.ui.account.components.AccountInput

@Composable
fun NewPasswordScreen(
    accountViewModel: AccountViewModel,
    // The view model is built around the shared account view model
    model: NewPasswordViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        // The factory ignores modelClass and always returns a NewPasswordViewModel cast to T.
        // viewModel() only calls it when no instance exists in the current ViewModelStoreOwner, so
        // an accountViewModel passed on later recompositions is not rebound.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return NewPasswordViewModel(accountViewModel) as T
        }
    })
) {
    // The title is empty, and the back callback sends navigation through accountViewModel, so the
    // shared model owns it.
    Scaffold("", { accountViewModel.navigateBack() }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(SmartPenTheme.colors.onPage)
        ) {
            // weight(1f) makes this column take all height left over after Footer, which keeps the
            // footer at the bottom.
            Column(modifier = Modifier
                .weight(1f)
                .padding(horizontal = 26.dp, vertical = 0.dp)) {
                Spacer(modifier = Modifier.height(40.dp))
                Text(
                    text = stringResource(id = R.string.login_account_reset),
                    color = SmartPenTheme.colors.fontTitle,
                    fontSize = 24.sp
                )
                Spacer(modifier = Modifier.height(25.dp))
                Text(
                    text = stringResource(id = R.string.login_set_password),
                    color = SmartPenTheme.colors.fontTitle,
                    fontSize = 20.sp
                )
                Spacer(modifier = Modifier.height(40.dp))
                // Collection pauses while the screen is below STARTED, and each new value
                // recomposes only what reads it.
                val password1 by model.password1.collectAsStateWithLifecycle()
                val password2 by model.password2.collectAsStateWithLifecycle()
                // The field text always comes from password1 in the model, and the trailing lambda
                // pushes each edit back, so there is no local text state to fall out of sync.
                AccountInput(
                    password1,
                    stringResource(id = R.string.login_enter_password),
                    true,
                    SmartIcons.Lock
                ) {
                    model.updatePassword1(it)
                }
                Spacer(modifier = Modifier.height(25.dp))
                // The confirmation value goes into password2 on its own, and this screen never
                // compares the two entries.
                AccountInput(
                    password2,
                    stringResource(id = R.string.login_confirm_password),
                    true,
                    SmartIcons.Lock
                ) {
                    model.updatePassword2(it)
                }
                Spacer(modifier = Modifier.height(25.dp))
                // clip comes before background and clickable, so the 24dp radius (half of the 48dp
                // height) gives a pill shape and the ripple stays inside it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 6.dp)
                        .height(48.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(SmartPenTheme.colors.secondPrimary)
                        .clickable {
                            // setPassword takes no arguments, so it works from the password state
                            // the model already holds.
                            model.setPassword()
                        }
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = stringResource(id = R.string.login_submit),
                        color = SmartPenTheme.colors.onSecondPrimary,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // Footer sits outside the weighted column, so it keeps its own height whatever the
            // form's size.
            Footer()
        }
    }
}

@Preview
@Composable
fun NewPasswordScreenPreview() {
    // An empty SavedStateHandle is enough to build the account model, and the default factory then
    // wraps it.
    NewPasswordScreen(AccountViewModel(SavedStateHandle()))
}
