/*
 * The first step of the repair flow: a fault description field and a grid of photo proofs, both
 * held in PenViewModel. The description goes through the shared FieldItem with
 * Repair1DescChangeAction. The photos are read from viewModel.pics and loaded with Glide, and the
 * add tile runs Repair1PickPicAction. The next button hands onNext to Repair1NextAction, and this
 * composable keeps no state of its own.
 */
package com.smart.smartpen.ui.pen.repair

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.components.NormalLine
import com.smart.base.components.Scaffold
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.pen.PenViewModel
import com.smart.smartpen.ui.tab.components.PageButton

/**
 * 报修第一步：故障描述和照片凭证
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun Repair1Screen(viewModel: PenViewModel, onNext: () -> Unit) {
    // Back calls viewModel.navigateBack(). The actions slot shows the repair_kefu image with no
    // click handler.
    Scaffold(stringResource(R.string.pen_repair), { viewModel.navigateBack() }, actions = {
        Image(painterResource(R.drawable.repair_kefu), null, Modifier.padding(end = 12.dp).size(24.dp))
    }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // clip comes before background, so the white card gets rounded corners.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(SmartPenTheme.colors.onPage)
            ) {
                // Both the value and its change handler go through the view model, and this screen
                // holds no local text.
                FieldItem(viewModel.repairDesc, Repair1DescChangeAction(viewModel), "请填写故障描述")
                NormalLine()
                Text(
                    text = "请上传照片凭证（最多9张）",
                    modifier = Modifier.padding(18.dp),
                    color = SmartPenTheme.colors.fontDesc,
                    fontSize = 14.sp
                )
                // Uploaded pictures by their URLs; the picker tile stays until nine are there.
                FlowRow(
                    modifier = Modifier.padding(start = 18.dp, end = 18.dp, bottom = 18.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each entry becomes an 80dp square, cropped to fill and clipped to 4dp
                    // corners. FlowRow wraps them with 8dp gaps both ways.
                    viewModel.pics.forEach {
                        GlideImage(
                            model = it,
                            contentDescription = null,
                            modifier = Modifier.size(80.dp).clip(RoundedCornerShape(4.dp)),
                            contentScale = ContentScale.Crop
                        )
                    }
                    // At size 8, 8 < 9 holds, so the tile shows as the ninth cell. At size 9 the
                    // grid holds only the pictures.
                    if (viewModel.pics.size < 9) {
                        Image(
                            painterResource(R.drawable.repair_choose_pic), null,
                            Modifier.size(80.dp).clickableX(Repair1PickPicAction(viewModel))
                        )
                    }
                }
            }
            Spacer(Modifier.height(40.dp))
            // The button sits 40dp below the card and is inset 30dp on each side.
            PageButton(
                modifier = Modifier.padding(horizontal = 30.dp),
                text = stringResource(R.string.login_next),
                onClick = Repair1NextAction(onNext)
            )
        }
    }
}
