/*
 * Renders a sign-up check screen with a phone field, a next button, and an agreement line holding
 * two tappable links beside a toggle icon. The typed phone number stays in local Compose state and
 * reaches CheckViewModel.checkRegister only when the button is tapped. The agreed flag is owned by
 * the view model, collected as lifecycle-aware state and flipped through toggleAgreed, so the icon
 * tint follows it. Link taps look up string annotations at the tapped offset and open WebActivity
 * with the annotation's item. Back navigation and the CheckViewModel both go through the
 * AccountViewModel passed in.
 */
package com.smart.smartpen.ui.account.check

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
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
import com.smart.base.ui.BaseActivity
import com.smart.smartpen.R
import com.smart.smartpen.ui.account.AccountViewModel
import com.smart.smartpen.ui.account.components.AccountInput
import com.smart.smartpen.ui.web.WebActivity

/**
 * The default model comes from an inline factory so that CheckViewModel can receive
 * accountViewModel. viewModel() returns the instance already stored for the current
 * ViewModelStoreOwner when one exists, so the factory runs only on first creation.
 */
@Composable
fun CheckScreen(
    accountViewModel: AccountViewModel,
    model: CheckViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The unchecked cast ignores modelClass and always yields a CheckViewModel, so
                // this factory only fits requests for that type.
                return CheckViewModel(accountViewModel) as T
            }
        }
    )
) {
    // The title is blank, and the back action delegates straight to accountViewModel.navigateBack.
    Scaffold(title = "", back = accountViewModel::navigateBack) {
        Column(
            Modifier
                .fillMaxSize()
                .background(SmartPenTheme.colors.onPage),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) lets this column take all leftover height, which pushes Footer to the
            // bottom of the outer column.
            Column(
                Modifier
                    .weight(1f)
                    .padding(horizontal = 26.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.height(40.dp))
                Text(text = stringResource(R.string.login_welcome), color = SmartPenTheme.colors.fontTitle, fontSize = 24.sp)
                Spacer(Modifier.height(25.dp))
                Text(text = stringResource(R.string.login_free_register), color = SmartPenTheme.colors.fontTitle, fontSize = 20.sp)
                Spacer(Modifier.height(42.dp))
                // The key is model, so a different model instance resets the text to empty. This
                // is plain remember, so the text is kept across recompositions but not across
                // configuration changes.
                val phone = remember(model) { mutableStateOf("") }
                AccountInput(
                    value = phone.value,
                    placeholder = stringResource(R.string.login_phone_placeholder),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    onValueChange = { phone.value = it }
                )
                Spacer(Modifier.height(42.dp))
                // clip comes before background and clickable, so both the fill and the touch area
                // follow the 24dp rounded shape. The tap forwards whatever the field holds,
                // including an empty string, with no check here.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 6.dp)
                        .height(48.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(SmartPenTheme.colors.secondPrimary)
                        .clickable { model.checkRegister(phone.value) },
                ) {
                    Text(text = stringResource(R.string.login_next), Modifier.align(Alignment.Center), color = SmartPenTheme.colors.onSecondPrimary, fontSize = 16.sp, textAlign = TextAlign.Center)
                }
                Spacer(Modifier.height(25.dp))
                val agreement = stringResource(R.string.login_user_agreement_privacy)
                val annotatedString = buildAnnotatedString {
                    append(agreement)
                    val userAgree = stringResource(R.string.login_user_agreement)
                    val privacy = stringResource(R.string.login_privacy)
                    // The offsets place each phrase inside the full sentence. For example, if the
                    // sentence is "Agree to Terms and Privacy" and the phrase is "Terms",
                    // userIndex is 9 and userEndIndex is 14.
                    val userIndex = agreement.indexOf(userAgree)
                    val userEndIndex = userIndex + userAgree.length
                    addStyle(
                        SpanStyle(color = SmartPenTheme.colors.fontLink, textDecoration = TextDecoration.Underline),
                        userIndex,
                        userEndIndex
                    )
                    val privacyIndex = agreement.indexOf(privacy)
                    val privacyEndIndex = privacyIndex + privacy.length
                    addStyle(
                        SpanStyle(color = SmartPenTheme.colors.fontLink, textDecoration = TextDecoration.Underline),
                        privacyIndex,
                        privacyEndIndex
                    )
                    // The tags and ranges match the styled spans, so the lookup in onClick finds a
                    // value only for taps on the underlined phrases. Each annotation's value is
                    // the address that gets opened.
                    addStringAnnotation("user", "https://www.baidu.com", userIndex, userEndIndex)
                    addStringAnnotation("privacy", "https://www.csdn.com", privacyIndex, privacyEndIndex)
                }
                Row(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // collectAsStateWithLifecycle collects the agreed flow only while the
                    // lifecycle is at least STARTED, and it keeps the last value between those
                    // periods.
                    val agreed = model.agreed.collectAsStateWithLifecycle()
                    Icon(
                        imageVector = SmartIcons.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier
                            .size(18.dp)
                            .clickableX { model.toggleAgreed() },
                        tint = if (agreed.value) SmartPenTheme.colors.fontLink else SmartPenTheme.colors.fontSlight,
                    )
                    Spacer(Modifier.width(2.dp))
                    // The cast requires the hosting context to be a BaseActivity; any other
                    // context throws ClassCastException during composition.
                    val activity = LocalContext.current as BaseActivity
                    ClickableText(text = annotatedString, style = TextStyle.Default.copy(color = SmartPenTheme.colors.fontSlight, fontSize = 12.sp), onClick = { offset ->
                        annotatedString.getStringAnnotations("user", offset, offset).firstOrNull()?.run {
                            WebActivity.start(activity, item)
                        }
                        annotatedString.getStringAnnotations("privacy", offset, offset).firstOrNull()?.run {
                            WebActivity.start(activity, item)
                        }
                    })
                }
            }
            // Footer sits below the weighted column and so stays at the bottom edge.
            Footer()
        }
    }
}

@Composable
fun CheckScreenPreview() {
    // A fresh AccountViewModel with an empty SavedStateHandle lets the screen render without any
    // navigation host.
    CheckScreen(AccountViewModel(SavedStateHandle()))
}
