/*
 * MeScreen draws a profile tab in two overlapping layers: a coloured header with the avatar,
 * nickname and a large figure from viewModel.jf, and below it a scrolling column of grouped
 * setting rows and a logout button. State flows one way. Three flows from MeViewModel are
 * collected in the header row, and taps go back either as view-model calls or as activity starts
 * keyed by a string. The header is 240dp tall while the list starts 180dp down, and the list is
 * composed later in the same Box, so its cards are drawn over the bottom 60dp of the header.
 */
package com.smart.smartpen.ui.tab.me

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.smart.base.components.NormalLine
import com.smart.base.components.clickableX
import com.smart.base.log.L
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.smartpen.R
import com.smart.smartpen.ui.account.AccountActivity
import com.smart.smartpen.ui.profile.ProfileActivity
import com.smart.smartpen.ui.tab.container
import kotlinx.coroutines.launch

@Composable
fun MeScreen(viewModel: MeViewModel){
    // The cast is deferred until the activity is first needed, and throws ClassCastException then
    // unless this screen is hosted in a BaseActivity; the activity is passed to every start() call below.
    val context = LocalContext.current
    // The delegate is not remembered, so each recomposition builds a new Lazy; only the click
    // lambdas read it, which is why the preview below can render without a BaseActivity.
    val activity by lazy { context as BaseActivity }
    // The scope belongs to this composition, so work launched from the long press is cancelled
    // when MeScreen leaves the tree.
    val scope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SmartPenTheme.colors.page)
    ) {
        // Children of this Box stack in declaration order, so the scrolling Column at 127 paints
        // over the header Box at 65.
        Box(modifier = Modifier) {
            // The 40dp padding comes before systemBarsPadding, so the two insets add up, and the
            // 84dp row starts below both of them.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(240.dp)
                    .background(SmartPenTheme.colors.primary)
                    .padding(top = 40.dp)
                    .systemBarsPadding()
            ) {

                Row(
                    modifier = Modifier.height(84.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The no-initial-value form of collectAsStateWithLifecycle needs StateFlows,
                    // so each read starts from the flow's current value and stops updating while
                    // the lifecycle is below STARTED.
                    val avatar by viewModel.avatar.collectAsStateWithLifecycle()
                    val nickname by viewModel.nickname.collectAsStateWithLifecycle()
                    val jf by viewModel.jf.collectAsStateWithLifecycle()

                    // Together with the matching weight at 123, this gives the leftover width to
                    // two equal spacers, so the avatar, name, divider and number sit centred as
                    // one group.
                    Spacer(Modifier.weight(1f))
                    // An empty avatar string turns into the default drawable id. A non-empty
                    // string that fails to load falls back to the same image through failure.
                    GlideImage(
                        model = avatar.ifEmpty { R.drawable.default_icon },
                        contentDescription = null,
                        modifier = Modifier
                            .size(60.dp)
                            .clip(CircleShape)
                            .pointerInput(Unit) {
                                // The Unit key keeps one gesture detector across recompositions. A
                                // double tap calls updateDebug and a long press launches L.share.
                                detectTapGestures(
                                    onDoubleTap = { viewModel.updateDebug() },
                                    onLongPress = {
                                        scope.launch {
                                            // Running this inside scope.launch keeps it off the
                                            // gesture callback and ties it to the screen's
                                            // lifetime.
                                            L.share()
                                        }
                                    }
                                )
                            }, contentScale = ContentScale.Crop,
                        failure = placeholder(R.drawable.default_icon)
                    )
                    Spacer(Modifier.width(12.dp))
                    Column(horizontalAlignment = Alignment.Start) {
                        // An empty nickname is shown as "--" so the column never collapses to zero
                        // width.
                        Text(
                            text = nickname.ifEmpty {"--"},
                            color = SmartPenTheme.colors.onPrimary,
                            fontSize = 18.sp
                        )
                    }
                    Spacer(Modifier.width(12.dp))

                    // A 2dp by 30dp Spacer with a background serves as the vertical divider
                    // between the name and the number.
                    Spacer(Modifier.height(30.dp).width(2.dp).background(SmartPenTheme.colors.onPrimary))
                    Spacer(Modifier.width(12.dp))
                    // The FontFamily is rebuilt from the asset file on each recomposition of this
                    // row, because it is not remembered. It is used only by the number text just
                    // below.
                    val tigGothicPro = FontFamily(Font("TrumpGothicPro.otf", LocalContext.current.assets))
                    // 显示积分
                    Text(
                        text = jf.toString(),
                        modifier = Modifier.clickableX { ProfileActivity.start(activity, "integral") },
                        color = SmartPenTheme.colors.onPrimary,
                        fontSize = 44.sp,
                        fontFamily = tigGothicPro
                    )
                    Spacer(Modifier.weight(1f))
                }

            }
            // The 180dp top padding starts the list 60dp above the header's 240dp bottom edge. The
            // scroll state is remembered, so the position survives recomposition.
            Column(modifier = Modifier
                .fillMaxHeight()
                .padding(top = 180.dp)
                .verticalScroll(rememberScrollState())) {
                // The first group holds three rows. Each SettingItem takes an icon, a title and a
                // click lambda that passes the activity and a string key to a start method.
                Column(modifier = Modifier.container(SmartPenTheme.colors.onPage)) {
                    SettingItem(resId = R.drawable.setting_messsage, title = "消息通知") {
                        ProfileActivity.start(activity, "message")
                    }
                    // The divider is inset 76dp from the start, so it runs under the titles and
                    // leaves the icon column open.
                    Box(Modifier.fillMaxWidth().padding(start = 76.dp)){
                        NormalLine()
                    }
                    SettingItem(resId = R.drawable.setting_profile, title = "个人资料") {
                        ProfileActivity.start(activity, "profile")
                    }
                    Box(Modifier.fillMaxWidth().padding(start = 76.dp)){
                        NormalLine()
                    }
                    SettingItem(resId = R.drawable.setting_changepw, title = "修改密码") {
                        // This is the only row that opens AccountActivity instead of
                        // ProfileActivity.
                        AccountActivity.start(activity, "set_password")
                    }
                }
                // A 12dp gap separates the two card groups.
                Spacer(modifier = Modifier.height(12.dp))
                // The second group holds four rows, each starting ProfileActivity with its own
                // key, with inset dividers between them.
                Column(modifier = Modifier.container(SmartPenTheme.colors.onPage)) {
                    SettingItem(resId = R.drawable.setting_about, title = "关于我们") {
                        ProfileActivity.start(activity, "about")
                    }
                    Box(Modifier.fillMaxWidth().padding(start = 76.dp)){
                        NormalLine()
                    }
                    SettingItem(resId = R.drawable.setting_privacy, title = "用户协议") {
                        ProfileActivity.start(activity, "user_agreement")
                    }
                    Box(Modifier.fillMaxWidth().padding(start = 76.dp)){
                        NormalLine()
                    }
                    SettingItem(resId = R.drawable.setting_lic, title = "隐私政策") {
                        ProfileActivity.start(activity, "privacy")
                    }
                    Box(Modifier.fillMaxWidth().padding(start = 76.dp)){
                        NormalLine()
                    }
                    // 注销账号
                    SettingItem(resId = R.drawable.setting_delaccount, title = "注销账号") {
                        ProfileActivity.start(activity, "del_account")
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
                // The button only calls showLogoutDialog. Nothing here logs the user out directly.
                Box(
                    Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(SmartPenTheme.colors.error)
                        .clickableX { viewModel.showLogoutDialog() },
                    contentAlignment = Alignment.Center
                ) {
                    // The label uses the page colour, so it stands out against the error-coloured
                    // background.
                    Text(
                        text = "退出当前账号",
                        color = SmartPenTheme.colors.onPage,
                        fontSize = 18.sp
                    )
                }
                // Together with the next spacer, this leaves 96dp of empty space after the button
                // at the end of the scroll.
                Spacer(Modifier.height(40.dp))
                Spacer(Modifier.height(56.dp))
            }



        }
    }
}

@Preview
@Composable
fun MeScreenPreview(){
    // The view model is built directly with no arguments. LocalContext in a preview is not a
    // BaseActivity, but the screen still renders because the cast in activity only runs on a tap.
    MeScreen(MeViewModel())
}
