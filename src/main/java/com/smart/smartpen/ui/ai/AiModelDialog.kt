/*
 * Shows a bottom-sheet dialog for picking a creation model. Callers set up a Builder with the
 * first selected model, a list of models each paired with its own click handler, and an optional
 * selection listener, then call build(). The dialog's init makes a Compose view the sheet content,
 * clears the sheet container's background and turns off hiding, then renders AiModelSheet. The
 * sheet keeps the current choice in local state seeded from the builder. A tap on any AiModelItem
 * updates that state, calls the listener, then calls the item's handler with the model and the
 * dialog.
 */
package com.smart.smartpen.ui.ai

import android.content.Context
import android.view.View
import android.widget.FrameLayout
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
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.smart.base.components.NormalLine
import com.smart.base.components.clickableX
import com.smart.base.components.fixTree
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.bean.ai.AiModel

class AiModelDialog(val builder: Builder) : BottomSheetDialog(builder.context) {


    class Builder(
        val context: Context
    ) {

        /**
         * Must be set through selected() before the sheet is first composed, because AiModelSheet
         * reads it in remember; if it is unset, that read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var selected: AiModel

        /**
         * Items show in insertion order and duplicates are kept, so adding the same model twice
         * gives two chips that highlight together.
         */
        var items: MutableList<Pair<AiModel, (AiModel, AiModelDialog) -> Unit>> =
            mutableListOf()

        fun addItem(model: AiModel, onClick: (AiModel, AiModelDialog) -> Unit): Builder {
            items.add(model to onClick)
            return this
        }

        /**
         * Optional; on every tap it is called before the tapped item's own handler.
         */
        var selectedListener: ((AiModel) -> Unit)? = null

        fun selectedListener(listener: (AiModel) -> Unit): Builder {
            this.selectedListener = listener
            return this
        }

        fun selected(model: AiModel): Builder {
            this.selected = model
            return this
        }

        fun build(): AiModelDialog {
            return AiModelDialog(this)
        }

    }

    init {
        window?.decorView?.fixTree(builder.context)
        val contentView =
            ComposeView(builder.context)
        // setContentView must run first so that the design_bottom_sheet container exists for the
        // lookup below; the as? cast skips the colour change if the view is missing or is not a
        // FrameLayout.
        setContentView(contentView)
        (findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout)?.setBackgroundColor(
            android.graphics.Color.TRANSPARENT
        )
        // With hiding off, the sheet can't be hidden; in this code the close icon or an item
        // handler can dismiss it.
        behavior.isHideable = false
        contentView.setContent {
            SmartPenTheme {
                AiModelSheet(this, builder)
            }
        }
    }
}

/**
 * 模型选择框
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AiModelSheet(dialog: AiModelDialog, builder: AiModelDialog.Builder) {
    // The choice survives recompositions of this sheet but is never written back to
    // builder.selected, so a new dialog built from the same builder starts on the original model.
    var selected by remember { mutableStateOf(builder.selected) }
    // The 200dp minimum height keeps a short list from collapsing the sheet, and the clip rounds
    // only the top corners.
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

            // The weighted spacer takes the leftover width and pushes the close icon to the right
            // edge.
            Spacer(Modifier.weight(1f))

            // Padding comes after size, so the 36dp box holds a 24dp-wide icon area, and the click
            // only covers that inner area.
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

        // Chips wrap onto new lines when the width runs out; the two padding calls stack, giving
        // 7dp at the top, 3dp at the bottom and 6dp on each side.
        FlowRow(
            modifier = Modifier
                .padding(top = 4.dp)
                .padding(horizontal = 6.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Top
        ) {
            builder.items.forEach { item ->
                // The highlight relies on == equality of AiModel.
                AiModelItem(item.first, selected == item.first) {
                    // Local state is updated before the listener, so the highlight moves even when
                    // no listener is set; then the item's own handler runs (it may dismiss).
                    selected = it
                    builder.selectedListener?.invoke(it)
                    item.second(it, dialog)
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
    // The label is model.value; a selected chip gets a filled secondPrimary background and
    // matching border, and an unselected one a transparent background with a fontDesc outline.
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
    // The outer 6dp/3dp padding spaces chips apart outside the pill, clip, background and border
    // shape the pill, the inner 12dp/3dp padding keeps the text off the border, and clickableX
    // sits innermost, after that padding.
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
