/*
 * Renders the profile editing page. Each row reads one StateFlow from ProfileViewModel and sends
 * taps back to the view model. The avatar, nickname, gender, phone, birthday and city rows sit in
 * one rounded card. The nickname and gender dialogs are composed after the Scaffold and are shown
 * while boolean flows toggled by the view model are true. Nickname edits go through a separate
 * draft flow: typing updates the draft, confirming calls updateNickname and cancelling calls
 * cancelNickname.
 */
package com.smart.smartpen.ui.profile.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.smart.base.components.CustomDialog
import com.smart.base.components.GanderDialog
import com.smart.base.components.NormalLine
import com.smart.base.components.Scaffold
import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.profile.ProfileViewModel

@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel
) {
    // These dialog flags are collected at the top of the function because the conditional dialog
    // blocks after the Scaffold read them.
    val showNicknameDialog by viewModel.showNicknameDialog.collectAsStateWithLifecycle()
    val showGenderDialog by viewModel.showGenderDialog.collectAsStateWithLifecycle()

    Scaffold(
        title = "个人资料",
        back = viewModel::navigateBack
    ) {
        // Padding comes before clip and background, so the 12dp margin stays outside the rounded,
        // coloured card and is not painted.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(SmartPenTheme.colors.onPage),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val profile by viewModel.profile.collectAsStateWithLifecycle()
            // The avatar row is built inline rather than with ProfileItem because it shows an
            // image, not text. Tapping anywhere in the row calls selectAvatar.
            Row(
                modifier = Modifier
                    .padding(vertical = 12.dp)
                    .padding(start = 24.dp, end = 12.dp)
                    .clickableX { viewModel.selectAvatar() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "更新头像",
                    color = SmartPenTheme.colors.fontSlight
                )
                // The weighted spacer takes all the leftover width, which pushes the image and
                // arrow to the row's end.
                Spacer(modifier = Modifier.weight(1f))
                val avatar by viewModel.avatar.collectAsStateWithLifecycle()
                // An empty avatar string falls back to the bundled default_icon drawable, and the
                // same drawable shows while loading. For example, "" loads the resource, while a
                // non-empty string is handed to Glide as the model.
                GlideImage(
                    model = avatar.ifEmpty { R.drawable.default_icon },
                    contentDescription = null,
                    modifier = Modifier
                        .size(70.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop,
                    loading = placeholder(R.drawable.default_icon)
                )
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    imageVector = SmartIcons.ArrowForwardIos,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = SmartPenTheme.colors.fontSlight
                )
            }
            NormalLine()
            val nickname by viewModel.nickname.collectAsStateWithLifecycle()
            ProfileItem(
                title = "昵称",
                content = nickname
            ) { viewModel.showNicknameDialog() }
            NormalLine()
            val gender by viewModel.gender.collectAsStateWithLifecycle()
            ProfileItem(
                title = "性别",
                content = gender
            ) { viewModel.showGenderDialog() }
            NormalLine()
            val phone by viewModel.phone.collectAsStateWithLifecycle()
            // The phone row has no arrow and an empty click handler, so tapping it changes
            // nothing.
            ProfileItem(
                title = "手机号码",
                content = phone,
                showArrow = false
            ) {}
            NormalLine()
            val birthday by viewModel.birthday.collectAsStateWithLifecycle()
            ProfileItem(
                title = "生日",
                content = birthday
            ) { viewModel.pickBirthday() }
            NormalLine()
            val address by viewModel.address.collectAsStateWithLifecycle()
            ProfileItem(
                title = "所在城市",
                content = address
            ) {
                viewModel.pickCity()
            }
        }
    }

    // The dialog is composed only while the flag is true, so it leaves composition as soon as the
    // view model clears the flag.
    if (showNicknameDialog) {
        // The dialog edits nicknameDialog, a draft kept apart from nickname. The nickname row
        // shows only what the view model's nickname flow emits, so typing alone does not change
        // it.
        val nicknameValue by viewModel.nicknameDialog.collectAsStateWithLifecycle()
        CustomDialog(
            title = "昵称",
            value = nicknameValue,
            onValueChange = { viewModel.updateNicknameDialog(it) },
            dismissText = "取消",
            confirmText = "确定",
            dismiss = { viewModel.cancelNickname() }
        ) {
            viewModel.updateNickname()
        }
    }

    // The selection is passed straight to updateGender. Dismissing calls hideGenderDialog.
    if (showGenderDialog) {
        GanderDialog(
            dismiss = { viewModel.hideGenderDialog() },
            onSelected = { viewModel.updateGender(it) })
    }
}

/**
 * Shared label-value row. The defaults let a caller pass only the fields it needs, and with no
 * click argument a tap does nothing.
 */
@Composable
fun ProfileItem(
    title: String = "",
    content: String = "",
    showArrow: Boolean = true,
    click: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .padding(vertical = 12.dp)
            .padding(start = 24.dp, end = 12.dp)
            .clickableX { click() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = SmartPenTheme.colors.fontSlight
        )
        Spacer(modifier = Modifier.weight(1f))
        // End alignment, together with the weighted spacer, keeps the value flush against the
        // arrow whatever its length.
        Text(
            text = content,
            color = SmartPenTheme.colors.fontDesc,
            textAlign = TextAlign.End
        )
        Spacer(modifier = Modifier.width(4.dp))
        // When showArrow is false, the 4dp spacer above still remains, so the value ends 4dp
        // before the end padding, unlike rows with an arrow.
        if (showArrow) {
            Icon(
                imageVector = SmartIcons.ArrowForwardIos,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = SmartPenTheme.colors.fontSlight
            )
        }
    }
}

@Preview(showSystemUi = true)
@Composable
fun ProfileScreenPreview() {
    SmartPenTheme {

    }
}
