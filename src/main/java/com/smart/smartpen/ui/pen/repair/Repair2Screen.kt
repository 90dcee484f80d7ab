/*
 * The second repair step: five text fields in one rounded card, split by NormalLine. Each field is
 * bound to a PenViewModel property and changed through its own Repair2 action. Submit hands
 * onSubmit to Repair2SubmitAction.
 */
package com.smart.smartpen.ui.pen.repair

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.smart.base.components.NormalLine
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.pen.PenViewModel
import com.smart.smartpen.ui.tab.components.PageButton

/**
 * 报修第二步：寄出的快递和寄回的收件信息
 */
@Composable
fun Repair2Screen(viewModel: PenViewModel, onSubmit: () -> Unit) {
    // Back calls viewModel.navigateBack(), the same as the first step.
    Scaffold(stringResource(R.string.pen_repair), { viewModel.navigateBack() }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(SmartPenTheme.colors.onPage)
            ) {
                // This is the only field that passes no third argument, unlike the four below it.
                FieldItem(viewModel.emsName, Repair2EmsNameAction(viewModel))
                NormalLine()
                FieldItem(viewModel.emsNo, Repair2EmsNoAction(viewModel), "快递单号")
                NormalLine()
                FieldItem(viewModel.name, Repair2NameAction(viewModel), "收件人")
                NormalLine()
                FieldItem(viewModel.phone, Repair2PhoneAction(viewModel), "联系电话")
                NormalLine()
                FieldItem(viewModel.emsAddress, Repair2EmsAddressAction(viewModel), "收件地址")
            }
            Spacer(Modifier.height(40.dp))
            // The label comes from R.string.login_submit. This composable checks none of the
            // fields before the action runs.
            PageButton(
                modifier = Modifier.padding(horizontal = 30.dp),
                text = stringResource(R.string.login_submit),
                onClick = Repair2SubmitAction(onSubmit)
            )
        }
    }
}
