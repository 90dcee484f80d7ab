/*
 * Shows the profile-completion step, where a user picks an avatar image and a nickname.
 * NewAvatarScreen only draws state and forwards input. It reads the avatar and nickname flows from
 * a NewPasswordViewModel and sends taps and typed text back to that view model. The view model
 * receives the caller's AccountViewModel, which the screen also uses directly for back navigation.
 * The preview builds this chain with an empty SavedStateHandle.
 */
package com.smart.smartpen.ui.account.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.smart.base.components.Footer
import com.smart.base.components.NormalLine
import com.smart.base.components.Scaffold
import com.smart.base.components.TopAppBarTextButton
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.MainActivity
import com.smart.smartpen.R
import com.smart.smartpen.ui.account.AccountViewModel

/**
 * The default argument builds the view model through an anonymous factory so it can receive
 * accountViewModel. viewModel() reuses any instance already stored for this owner, so the factory
 * runs only on first use, and a later, different accountViewModel does not reach an existing
 * instance.
 */
@Composable
fun NewAvatarScreen(accountViewModel: AccountViewModel,
                    viewModel: NewPasswordViewModel = viewModel(factory = object : ViewModelProvider.Factory {
                        override fun <T : ViewModel> create(modelClass: Class<T>): T {
                            // The cast is unchecked and only holds when Compose asks for
                            // NewPasswordViewModel, which is the only class this default requests.
                            return NewPasswordViewModel(accountViewModel) as T
                        }
                    })) {
    // Back opens MainActivity with finish = true, while the skip action goes through the view
    // model with the fixed argument "new_profile".
    Scaffold(
        title = stringResource(id = R.string.login_improve_info),
        back = { accountViewModel.startActivity(MainActivity::class.java, finish = true) },
        actions = {
            TopAppBarTextButton(stringResource(id = R.string.login_skip)) {
                viewModel.skip("new_profile")
            }
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(SmartPenTheme.colors.onPage),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(50.dp))
            // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED,
            // and each new avatar value recomposes the image below.
            val avatar by viewModel.avatar.collectAsStateWithLifecycle()
            // An empty avatar string falls back to the bundled default icon. A non-empty value
            // that fails to load also ends on that icon through failure, so the circle never stays
            // blank.
            GlideImage(
                model = if (avatar.isNotEmpty()) avatar
                else R.drawable.default_icon, contentDescription = null,
                modifier = Modifier
                    .size(100.dp)
                    .clip(CircleShape)
                    .clickableX {
                        viewModel.selectAvatar()
                    },
                contentScale = ContentScale.Crop,
                failure = placeholder(R.drawable.default_icon)
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                stringResource(R.string.login_upload_avatar), color = SmartPenTheme.colors.fontDesc,
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.height(50.dp))
            // Nickname is collected the same way, so the text field always shows the view model's
            // value, not local state.
            val nickname by viewModel.nickname.collectAsStateWithLifecycle()
            Box(
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .padding(bottom = 10.dp),
            ) {
                val textStyle = TextStyle.Default.copy(
                    color = SmartPenTheme.colors.fontMain,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                )
                // The field keeps no text of its own: each keystroke goes to updateNickname, and
                // the shown text only changes once the nickname flow emits the new value.
                BasicTextField(
                    value = nickname,
                    onValueChange = { viewModel.updateNickname(it) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = textStyle,
                    singleLine = true
                )
                // Box stacks its children, so this hint is drawn over the empty field and
                // disappears once the nickname has any character.
                if (nickname.isEmpty()) {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(id = R.string.login_set_nickname),
                        color = SmartPenTheme.colors.fontDesc,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            Box(modifier = Modifier.padding(horizontal = 30.dp)) {
                NormalLine()
            }

            Spacer(modifier = Modifier.height(50.dp))
            // clip comes before background and clickable, so the fill and the press feedback both
            // follow the 24.dp rounded shape. With a 48.dp height, that radius makes the ends
            // fully round.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 30.dp)
                    .height(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(SmartPenTheme.colors.secondPrimary)
                    .clickable { viewModel.updateName() }
            ) {
                androidx.compose.material3.Text(
                    text = stringResource(id = R.string.login_confirm_setting),
                    modifier = Modifier.align(Alignment.Center),
                    color = SmartPenTheme.colors.onSecondPrimary,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                )
            }
            // The weighted spacer takes all height left in the column, which pushes Footer to the
            // bottom however tall the screen is.
            Spacer(modifier = Modifier.weight(1f))
            Footer()
        }
    }
}

@Preview
@Composable
fun NewAvatarScreenPreview() {
    // An empty SavedStateHandle is enough here because the view model parameter falls back to its
    // factory default.
    val savedStateHandle = SavedStateHandle()
    NewAvatarScreen(accountViewModel = AccountViewModel(savedStateHandle))
}
