/*
 * Shows the confirmation screen that follows a password reset: an image, a success message and a
 * rounded "enter" button whose tap goes to a NewPasswordViewModel built around the shared
 * AccountViewModel. The back action starts the main activity and then finishes the current one.
 * Content sits in a top-aligned column, and a weighted spacer at its end pushes the footer to the
 * bottom of the screen.
 */
package com.smart.smartpen.ui.account.profile

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.smart.base.components.Footer
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.MainActivity
import com.smart.smartpen.R
import com.smart.smartpen.ui.account.AccountViewModel

@Composable
fun ForgetSuccessScreen(
    accountViewModel: AccountViewModel,
    model: NewPasswordViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        // viewModel() keeps one instance per owner, so this factory runs only when none exists
        // yet, and the AccountViewModel captured then stays with that instance across
        // recompositions.
        override fun <T : ViewModel> create(modelClass: Class<T>) = NewPasswordViewModel(accountViewModel) as T
    })
) {
    // The current context has to be an Activity, because the back action calls finish() on it.
    val context = LocalContext.current as Activity
    Scaffold(
        title = "",
        // Going back returns to the main screen and closes this activity
        back = { MainActivity.startMainActivity(context); context.finish() },
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .background(SmartPenTheme.colors.onPage),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(80.dp))
            Image(
                painterResource(R.drawable.create_account_successful), contentDescription = null,
                modifier = Modifier.size(150.dp)
            )
            Spacer(modifier = Modifier.height(20.dp))
            Text(stringResource(R.string.login_resest_successful), fontSize = 20.sp, color = SmartPenTheme.colors.fontMain)
            Spacer(modifier = Modifier.height(50.dp))
            // The modifier order matters: clip comes before clickable, so the ripple is cut to the
            // 24dp-radius pill, and padding comes before clip, so the 30dp side margins stay
            // outside the tappable shape.
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 30.dp)
                    .height(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(SmartPenTheme.colors.secondPrimary)
                    .clickable {
                        // The screen only forwards the tap; NewPasswordViewModel decides what
                        // entering means.
                        model.enter()
                    }) {
                Text(
                    stringResource(R.string.login_enter_system),
                    Modifier.align(Alignment.Center),
                    color = SmartPenTheme.colors.onSecondPrimary,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                )
            }
            // The fixed content above takes 80 + 150 + 20 + 50 + 48 dp plus the text height, and
            // the weight(1f) spacer takes whatever height is left, which keeps Footer pinned at
            // the bottom.
            Spacer(modifier = Modifier.weight(1f))
            Footer()
        }
    }
}

@Preview
@Composable
fun ForgetSuccessScreenPreview() {
    // The preview builds its own AccountViewModel from an empty SavedStateHandle.
    ForgetSuccessScreen(AccountViewModel(SavedStateHandle()))
}
