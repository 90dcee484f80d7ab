/*
 * Shows a four-box verification code screen for account flows, and picks its title, heading and
 * button label from the deleteAccount and changePassword flags on the shared AccountViewModel.
 * Each digit is held in its own remembered string. Typing moves focus to the right, and pressing
 * delete on an empty box moves it to the left. The submit button joins the four digits in box
 * order and passes them to CodeViewModel.delUser when deleteAccount is set, and to resetPassword
 * otherwise. The countdown flow from CodeViewModel decides whether the resend link reacts, and the
 * tel flow supplies the phone number in the prompt.
 */
package com.smart.smartpen.ui.account.code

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

/**
 * The default model comes from a factory so that CodeViewModel is built around this same
 * AccountViewModel instance. viewModel() stores the created instance in the current
 * ViewModelStoreOwner, so the factory runs only when no CodeViewModel is stored there yet, and a
 * later call reuses the stored one whatever baseViewModel it is given.
 */
@Composable
fun CodeScreen(
    baseViewModel: AccountViewModel,
    model: CodeViewModel =  viewModel(factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked because create is generic in T, and this factory hands back a
            // CodeViewModel whatever modelClass it is asked for.
            @Suppress("UNCHECKED_CAST")
            return CodeViewModel(baseViewModel) as T
        }
    })
) {
    // deleteAccount is tested before changePassword, so when both are true the deletion title
    // wins, and when neither is set the title is an empty string.
    Scaffold(title = if(baseViewModel.deleteAccount) "注销账号验证" else if (baseViewModel.changePassword) stringResource(R.string.login_change_pw) else "",
        back = {
            baseViewModel.navigateBack()
        }
    ) {
        // These four strings exist only through remember, so they reset whenever this content
        // leaves composition, and each is kept to at most one character by its onValueChange
        // below.
        var code1 by remember { mutableStateOf("") }
        var code2 by remember { mutableStateOf("") }
        var code3 by remember { mutableStateOf("") }
        var code4 by remember { mutableStateOf("") }
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and
        // otherwise shows the last collected value.
        val tel by model.accountViewModel.tel.collectAsStateWithLifecycle()
        val countdown by model.countdown.collectAsStateWithLifecycle()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .run {
                    background(SmartPenTheme.colors.onPage)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 26.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(40.dp))
                // Either flag selects the code placeholder heading; with neither set, the screen
                // is in the retrieve-password flow and shows that heading.
                Text(stringResource(if(baseViewModel.changePassword || baseViewModel.deleteAccount) R.string.login_code_placeholder else R.string.login_retrieve_password),
                    fontSize = 24.sp,
                    color = SmartPenTheme.colors.fontTitle
                )
                Spacer(modifier = Modifier.height(25.dp))
                // tel is passed as the format argument of the verification string, so the text
                // changes as soon as the tel flow emits.
                Text(stringResource(R.string.login_verification, tel),
                    fontSize = 13.sp,
                    color = SmartPenTheme.colors.fontTitle
                )
                Spacer(modifier = Modifier.height(40.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 30.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // One focus manager serves all four boxes, and the Right and Left moves depend
                    // on the boxes being laid out in this Row in digit order.
                    val focusManager = LocalFocusManager.current
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center,
                    ){
                        // Focus is asked to move right before the state is written, whenever the
                        // new text is non-empty. When the text grows past one character, only its
                        // last character is kept: typing 7 after a 3 gives "37", which is stored
                        // as "7", and pasting "1234" stores just "4". The number keyboard only
                        // changes the soft keyboard shown and does not filter out other
                        // characters.
                        BasicTextField(
                            value = code1,
                            onValueChange = {
                                if(it.isNotEmpty()) {
                                    focusManager.moveFocus(FocusDirection.Right)
                                }
                                code1 = if(it.length>1){
                                    it.substring(it.length - 1)
                                }else{
                                    it
                                }
                            },
                            modifier = Modifier
                                .size(40.dp)
                                .border(width = 1.dp, color = SmartPenTheme.colors.secondPrimary)
                                .padding(vertical = 12.dp)
                                .padding(horizontal = 16.dp)
                                .onKeyEvent {
                                    // The test reads code1 as it stands when the key event
                                    // arrives, and it does not check whether the event is a key
                                    // down or a key up. A delete therefore moves focus back only
                                    // when the box is already empty at that moment. Returning
                                    // false leaves the key for the text field to handle as usual.
                                    if (it.nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_DEL) {
                                        if(code1.isEmpty()){
                                            focusManager.moveFocus(FocusDirection.Left)
                                        }
                                    }
                                    false
                                },
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                        )
                    }
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center,
                    ){
                        // Second digit; same single-character and focus rules as the first box.
                        BasicTextField(
                            value = code2,
                            onValueChange = {
                                if(it.isNotEmpty()) {
                                    focusManager.moveFocus(FocusDirection.Right)
                                }
                                code2 = if(it.length>1){
                                    it.substring(it.length - 1)
                                }else{
                                    it
                                }
                            },
                            modifier = Modifier
                                .size(40.dp)
                                .border(width = 1.dp, color = SmartPenTheme.colors.secondPrimary)
                                .padding(vertical = 12.dp)
                                .padding(horizontal = 16.dp)
                                .onKeyEvent {
                                    if (it.nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_DEL) {
                                        if(code2.isEmpty()){
                                            focusManager.moveFocus(FocusDirection.Left)
                                        }
                                    }
                                    false
                                },
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                        )
                    }
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center,
                    ){
                        // Third digit; same single-character and focus rules as the first box.
                        BasicTextField(
                            value = code3,
                            onValueChange = {
                                if(it.isNotEmpty()) {
                                    focusManager.moveFocus(FocusDirection.Right)
                                }
                                code3 = if(it.length>1){
                                    it.substring(it.length - 1)
                                }else{
                                    it
                                }
                            },
                            modifier = Modifier
                                .size(40.dp)
                                .border(width = 1.dp, color = SmartPenTheme.colors.secondPrimary)
                                .padding(vertical = 12.dp)
                                .padding(horizontal = 16.dp)
                                .onKeyEvent {
                                    if (it.nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_DEL) {
                                        if(code3.isEmpty()){
                                            focusManager.moveFocus(FocusDirection.Left)
                                        }
                                    }
                                    false
                                },
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                        )
                    }
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center,
                    ){
                        BasicTextField(
                            value = code4,
                            onValueChange = {
                                if(it.isNotEmpty()) {
                                    // On the last box, a non-empty value still asks focus to move
                                    // right, which points past the end of the row.
                                    focusManager.moveFocus(FocusDirection.Right)
                                }
                                code4 = if(it.length>1){
                                    it.substring(it.length - 1)
                                }else{
                                    it
                                }
                            },
                            modifier = Modifier
                                .size(40.dp)
                                .border(width = 1.dp, color = SmartPenTheme.colors.secondPrimary)
                                .padding(vertical = 12.dp)
                                .padding(horizontal = 16.dp)
                                .onKeyEvent {
                                    // Delete on an empty fourth box sends focus back to the third,
                                    // just as the other boxes step back.
                                    if (it.nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_DEL) {
                                        if(code4.isEmpty()){
                                            focusManager.moveFocus(FocusDirection.Left)
                                        }
                                    }
                                    false
                                },
                            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                        )
                     }
                }

                Spacer(modifier = Modifier.height(40.dp))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 6.dp, vertical = 0.dp)
                        .height(48.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(SmartPenTheme.colors.secondPrimary)
                        .clickable {
                            // A tap with any box empty does nothing, with no message shown. With
                            // boxes "1", "2", "3", "4", the string sent is "1234", concatenated in
                            // box order.
                            if (
                                code1.isNotEmpty()
                                && code2.isNotEmpty()
                                && code3.isNotEmpty()
                                && code4.isNotEmpty()
                            ) {
                                // Only deleteAccount is tested here, so both the change-password
                                // flow and the retrieve-password flow call resetPassword.
                                if(baseViewModel.deleteAccount){
                                    model.delUser(
                                        code1+code2+code3+code4
                                    )
                                }else {
                                    model.resetPassword(
                                        code1+code2+code3+code4
                                    )
                                }
                            }
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text =  if(baseViewModel.changePassword or baseViewModel.deleteAccount) stringResource(R.string.login_next) else stringResource(R.string.login_reset_pw),
                        fontSize = 16.sp,
                        color = SmartPenTheme.colors.onSecondPrimary,
                        textAlign = TextAlign.Center
                    )
                }

                Spacer(modifier = Modifier.height(25.dp))
                // While countdown is above zero, the refresh string is formatted with the current
                // countdown value; at zero or below, the plain resend text is shown.
                val text = if(countdown  > 0) stringResource(R.string.login_refresh_code, countdown) else stringResource(com.smart.smartpen.R.string.login_resend_code)
                Text(text,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .alpha(if (countdown > 0) 0.6f else 1f)
                        .clickableX {
                            // The countdown is checked again inside the click, so a tap while it
                            // is still positive is ignored. The text is also dimmed to alpha 0.6
                            // to mark it inactive.
                            if (countdown <= 0) {
                                model.resendCode()
                            }
                        },
                    color = SmartPenTheme.colors.fontTitle,
                    fontSize = 13.sp,
                )
            }
            // The Footer sits outside the weighted inner Column, so it stays at the bottom while
            // the content above takes the remaining height.
            Footer()
        }
    }
}

@Composable
@Preview(showBackground = true)
fun CodeScreenPreview() {
    SmartPenTheme {

    }
}
