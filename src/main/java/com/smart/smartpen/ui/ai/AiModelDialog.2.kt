package com.smart.smartpen.ui.ai

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.components.NormalLine
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.bean.ai.AiModel

/**
 * 模型选择框
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AiModelSheet(dialog: AiModelDialog, builder: AiModelDialog.Builder) {
    // Seeded from builder.selected only on first composition, since remember has no key; after
    // that, taps drive the highlight, not later builder changes.
    var selected by remember { mutableStateOf(builder.selected) }
    Column(
        Modifier
            .heightIn(min = 200.dp)
            .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier,
            Arrangement.Start, Alignment.CenterVertically

        ) {
            Text(
                "创作模型",
                Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                color = SmartPenTheme.colors.fontMain,
                fontSize = 16.sp
            )

            Spacer(Modifier.weight(1f))

            // The 12dp end padding sits inside the 36dp size, so the icon draws in 24dp.
            Image(
                painter = painterResource(id = R.drawable.actionsheet_close),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .padding(end = 12.dp)
                    .clickable { dialog.dismiss() }
            )
        }

        NormalLine()

        // Chips wrap to new lines; the 6dp row padding plus each chip's own 6dp gives 12dp from
        // the edge, matching the title's inset.
        FlowRow(
            modifier = Modifier
                .padding(top = 4.dp)
                .padding(horizontal = 6.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Top
        ) {
            builder.items.forEach {
                // Only the first element of each pair is shown and compared, and the highlight
                // relies on == equality of AiModel.
                AiModelItem(it.first, selected == it.first) {
                    // Local state is updated before the listener, so the highlight moves even when
                    // no listener is set; choosing a model does not dismiss the sheet.
                    selected = it
                    builder.selectedListener?.invoke(it)
                }
            }
        }
    }
}


/**
 * 模型item
 */
@Composable
fun AiModelItem(
    model: AiModel,
    selected: Boolean,
    click: (AiModel) -> Unit
) {
    val value = model.value
    val fontSize = 14.sp
    var borderColor: Color
    val textColor: Color
    val bgColor: Color
    if (selected) {
        textColor = SmartPenTheme.colors.onPage
        bgColor = SmartPenTheme.colors.secondPrimary
        borderColor = SmartPenTheme.colors.secondPrimary
    } else {
        textColor = SmartPenTheme.colors.fontMain
        bgColor = Color.Transparent
        borderColor = SmartPenTheme.colors.fontDesc
    }
    // Clip comes before background so the fill is rounded; the outer padding spaces chips apart,
    // the inner padding insets the text.
    Text(
        text = value,
        modifier = Modifier
            .padding(horizontal = 6.dp, vertical = 3.dp)
            .clip(CircleShape)
            .background(bgColor)
            .border(1.dp, borderColor, CircleShape)
            .padding(horizontal = 12.dp, vertical = 3.dp)
            .clickableX { click(model) },
        color = textColor,
        fontSize = fontSize,
    )
}

@Preview
@Composable
fun AiModelItemPreview() {
    SmartPenTheme {
    }
}
