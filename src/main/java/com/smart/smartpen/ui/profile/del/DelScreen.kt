/*
 * A warning page shown before account deletion: an icon, a notice that deletion cannot be undone,
 * and a red button. The screen deletes nothing itself. The button starts AccountActivity at
 * AccountDestinations.DEL_ACCOUNT with the composition's Context, and back goes to
 * viewModel.navigateBack(). The button is built by hand from a Box with the plain clickable
 * modifier, not from PageButton or clickableX as elsewhere.
 */
package com.smart.smartpen.ui.profile.del

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.account.AccountActivity
import com.smart.smartpen.ui.account.AccountDestinations
import com.smart.smartpen.ui.profile.ProfileViewModel

/**
 * 注销账号: the deletion itself is confirmed with an SMS code on AccountActivity's del_account route.
 */
@Composable
fun DelScreen(viewModel: ProfileViewModel) {
    // LocalContext.current can only be read during composition, so it is captured here for the
    // click lambda to use.
    val context = LocalContext.current
    Scaffold(
        title = "注销账号",
        back = { viewModel.navigateBack() }
    ) {
        // background comes before padding, so the white fills edge to edge while the content is
        // inset 30dp.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(SmartPenTheme.colors.onPage)
                .padding(horizontal = 30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(80.dp))
            Image(painterResource(R.drawable.delete_account_icon), contentDescription = null, modifier = Modifier.size(100.dp))
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = "注销后，账号及其全部数据将被删除且无法恢复",
                color = SmartPenTheme.colors.fontMain,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(50.dp))
            // The Box fills the column's inner width, and 24dp corners on a 48dp height give fully
            // round ends.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(SmartPenTheme.colors.error)
                    .clickable { AccountActivity.start(context, AccountDestinations.DEL_ACCOUNT) }
            ) {
                // The label is centred in the Box with align and drawn in the page colour over the
                // error-coloured fill.
                Text(
                    text = "注销账号",
                    modifier = Modifier.align(Alignment.Center),
                    color = SmartPenTheme.colors.onPage,
                    fontSize = 16.sp
                )
            }
        }
    }
}
