/*
 * Shows the code-entry step of account creation: it reads the phone number from the shared
 * AccountViewModel, collects four single-character codes in separate boxes, and hands the joined
 * string to RegisterViewModel.register. Focus moves right as each box gets a character and left
 * when delete is pressed in an already empty box, so the four fields act like one input. A
 * countdown flow from the model controls the resend link, which is dimmed and ignores taps until
 * the count reaches zero. The back arrow and the shared account state both go through
 * baseViewModel, which the factory also passes into the RegisterViewModel.
 */
package com.smart.smartpen.ui.account.register

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.smart.base.components.Footer
import com.smart.base.components.Scaffold
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.account.AccountViewModel

/*
* 注册
* */
@Composable
fun RegisterScreen(
    baseViewModel: AccountViewModel,
    model: RegisterViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because create ignores modelClass and always builds a
            // RegisterViewModel, which only matches the type that viewModel() asks for in this
            // default argument.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // viewModel() calls this factory only when its ViewModelStoreOwner has no cached
                // RegisterViewModel, so later recompositions reuse the first instance and the
                // baseViewModel it was given.
                return RegisterViewModel(baseViewModel) as T
            }
        })
) {
    // The title is empty, so the bar shows only the back action, which delegates navigation to the
    // shared account view model.
    Scaffold("", back = { baseViewModel.navigateBack() }) {
        Column(
            Modifier
                .fillMaxSize()
                .background(SmartPenTheme.colors.onPage),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives this form all the height that Footer leaves over, which keeps
            // Footer at the bottom of the outer column.
            Column(
                Modifier
                    .weight(1f)
                    .padding(horizontal = 26.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(40.dp))
                Text(
                    text = stringResource(R.string.login_create_account),
                    color = SmartPenTheme.colors.fontTitle,
                    fontSize = 24.sp
                )
                Spacer(modifier = Modifier.height(25.dp))
                // collectAsStateWithLifecycle collects only while the lifecycle is at least
                // STARTED. Each new tel value recomposes the line below, which formats it into the
                // verification message.
                val tel by model.accountViewModel.tel.collectAsStateWithLifecycle()
                Text(
                    text = stringResource(R.string.login_verification, tel),
                    color = SmartPenTheme.colors.fontTitle,
                    fontSize = 13.sp
                )
                Spacer(modifier = Modifier.height(40.dp))
                // Each box keeps its own one-character state in remember, so the code survives
                // recomposition but not a configuration change or leaving the composition.
                var code1 by remember { mutableStateOf("") }
                var code2 by remember { mutableStateOf("") }
                var code3 by remember { mutableStateOf("") }
                var code4 by remember { mutableStateOf("") }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 30.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // One focus manager drives all four boxes, and FocusDirection.Left and Right
                    // move between them by their on-screen order in this Row.
                    val focusManager = LocalFocusManager.current
                    Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        // onValueChange keeps only the last character, so typing over a digit
                        // replaces it. For example, "3" plus a typed "7" arrives as "37" and is
                        // stored as "7", and pasting "1234" stores only "4". Any non-empty value
                        // first sends focus right. The assignment still targets code1 because the
                        // lambda captures this box's state.
                        BasicTextField(
                            value = code1,
                            onValueChange = {
                                if (it.isNotEmpty()) focusManager.moveFocus(FocusDirection.Right)
                                code1 = if (it.length > 1) it.substring(it.length - 1) else it
                            },
                            modifier = Modifier
                                .size(40.dp)
                                .border(1.dp, SmartPenTheme.colors.secondPrimary)
                                .padding(vertical = 12.dp)
                                .padding(horizontal = 16.dp)
                                .onKeyEvent {
                                    // The check reads code1 as it is when the key event arrives. A
                                    // delete that clears a digit therefore leaves focus in place,
                                    // and only a second delete on the now-empty box moves focus
                                    // back to the previous box.
                                    if (it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DEL && code1.isEmpty()) {
                                        focusManager.moveFocus(FocusDirection.Left)
                                    }
                                    // Returning false leaves the key event unconsumed, so the text
                                    // field still handles the delete key.
                                    false
                                },
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                        )
                    }
                    Box(
                        Modifier.weight(1f), contentAlignment = Alignment.Center,
                    ) {
                        // The second box repeats the first box's handling: it keeps the last typed
                        // character, moves focus right, and moves focus left on delete when it is
                        // empty.
                        BasicTextField(
                            value = code2,
                            onValueChange = {
                                if (it.isNotEmpty()) focusManager.moveFocus(FocusDirection.Right)
                                code2 = if (it.length > 1) it.substring(it.length - 1) else it
                            },
                            modifier = Modifier
                                .size(40.dp)
                                .border(1.dp, SmartPenTheme.colors.secondPrimary)
                                .padding(vertical = 12.dp)
                                .padding(horizontal = 16.dp)
                                .onKeyEvent {
                                    if (it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DEL && code2.isEmpty()) {
                                        focusManager.moveFocus(FocusDirection.Left)
                                    }
                                    false
                                },
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                        )
                    }
                    Box(
                        Modifier.weight(1f), contentAlignment = Alignment.Center,
                    ) {
                        // The third box uses the same rules, with its own code3 state.
                        BasicTextField(
                            value = code3,
                            onValueChange = {
                                if (it.isNotEmpty()) focusManager.moveFocus(FocusDirection.Right)
                                code3 = if (it.length > 1) it.substring(it.length - 1) else it
                            },
                            modifier = Modifier
                                .size(40.dp)
                                .border(1.dp, SmartPenTheme.colors.secondPrimary)
                                .padding(vertical = 12.dp)
                                .padding(horizontal = 16.dp)
                                .onKeyEvent {
                                    if (it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DEL && code3.isEmpty()) {
                                        focusManager.moveFocus(FocusDirection.Left)
                                    }
                                    false
                                },
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                        )
                    }
                    Box(
                        Modifier.weight(1f), contentAlignment = Alignment.Center,
                    ) {
                        // The fourth box uses the same rules for the final digit, and it is the
                        // box that completes the value read by the register button.
                        BasicTextField(
                            value = code4,
                            onValueChange = {
                                if (it.isNotEmpty()) focusManager.moveFocus(
                                    FocusDirection.Right
                                )
                                code4 = if (it.length > 1) it.substring(it.length - 1) else it
                            },

                            modifier = Modifier
                                .size(40.dp)
                                .border(1.dp, SmartPenTheme.colors.secondPrimary)
                                .padding(vertical = 12.dp)
                                .padding(horizontal = 16.dp)
                                .onKeyEvent {
                                    if (it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DEL && code4.isEmpty()) {
                                        focusManager.moveFocus(FocusDirection.Left)
                                    }
                                    false
                                },
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                        )
                    }
                }
                Spacer(modifier = Modifier.height(40.dp))

                // The clip comes before background, so the fill and the click area take the
                // rounded 24dp corners, giving a pill shape on the 48dp-high button.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 6.dp)
                        .height(48.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(SmartPenTheme.colors.secondPrimary)
                        .clickable {
                            // A tap registers only when all four boxes hold a character, and
                            // otherwise it does nothing. The parts are joined in box order, so
                            // "1", "2", "3", "4" are sent as "1234".
                            if (code1.isNotEmpty() && code2.isNotEmpty() && code3.isNotEmpty() && code4.isNotEmpty()) {
                                model.register(code1 + code2 + code3 + code4)
                            }
                        }
                ) {
                    Text(
                        text = stringResource(R.string.login_reset_masterben),
                        modifier = Modifier.align(Alignment.Center),
                        color = SmartPenTheme.colors.onSecondPrimary,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }

                Spacer(modifier = Modifier.height(25.dp))
                // While countdown is above zero, the text shows the remaining value formatted into
                // login_refresh_code at 60% opacity. At zero or below it switches to
                // login_resend_code at full opacity.
                val countdown by model.countdown.collectAsStateWithLifecycle()
                val s = if (countdown > 0) {
                    stringResource(R.string.login_refresh_code, countdown)
                } else {
                    stringResource(R.string.login_resend_code)
                }
                Text(
                    text = s,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .alpha(if (countdown > 0) 0.6f else 1.0f)
                        .clickableX {
                            // Taps are ignored while the countdown runs. With countdown at 30
                            // nothing happens, and only after it reaches 0 does resendCode go to
                            // the model, which presumably restarts the count through the same
                            // flow.
                            if (countdown <= 0) {
                                model.resendCode()
                            }
                        },
                    color = SmartPenTheme.colors.fontTitle,
                    fontSize = 13.sp
                )
            }
            // Footer sits after the weighted column inside the full-height page, so it always
            // stays pinned below the form.
            Footer()
        }
    }
}

@Preview
@Composable
fun CodeScreenPreview() {
    SmartPenTheme {
    }
}
