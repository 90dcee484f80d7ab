/*
 * The last repair step: a card with a picture, a submitted message and viewModel.order. The caller
 * supplies both exits, first for the top bar's back and backHome for the single button through
 * Repair3BackHomeAction.
 */
package com.smart.smartpen.ui.pen.repair

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.pen.PenViewModel
import com.smart.smartpen.ui.tab.components.PageButton

/**
 * 报修第三步：已提交，显示维修单号
 */
@Composable
fun Repair3Screen(viewModel: PenViewModel, first: () -> Unit, backHome: () -> Unit) {
    // Back here runs the caller's first callback, not viewModel.navigateBack() as the earlier
    // steps do.
    Scaffold(stringResource(R.string.pen_repair), first) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(SmartPenTheme.colors.onPage)
                .padding(horizontal = 30.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The Column's modifiers give a 12dp outer margin, then a rounded white card that
            // fills the rest, then 30dp of inner side padding. Its content stacks from the card's
            // top.
            Spacer(Modifier.height(60.dp))
            Image(painterResource(R.drawable.repair_submit), null, Modifier.size(100.dp))
            Spacer(Modifier.height(20.dp))
            Text("报修已提交", color = SmartPenTheme.colors.fontTitle, fontSize = 20.sp)
            Spacer(Modifier.height(12.dp))
            // Joins the label with viewModel.order in string form.
            Text("维修单号：" + viewModel.order, color = SmartPenTheme.colors.fontDesc, fontSize = 14.sp)
            Spacer(Modifier.height(60.dp))
            PageButton(text = "返回首页", onClick = Repair3BackHomeAction(backHome))
        }
    }
}
