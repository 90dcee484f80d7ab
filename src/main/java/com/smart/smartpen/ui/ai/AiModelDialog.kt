package com.smart.smartpen.ui.ai

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.smart.base.components.fixTree
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.bean.ai.AiModel

class AiModelDialog(val builder: Builder) : BottomSheetDialog(builder.context) {


    class Builder(
        val context: Context
    ) {

        /**
         * Must be set through selected() before the sheet reads it; reading an unset lateinit
         * throws UninitializedPropertyAccessException.
         */
        lateinit var selected: AiModel

        /**
         * Items keep insertion order; each click handler also receives the dialog instance.
         */
        var items: MutableList<Pair<AiModel, (AiModel, AiModelDialog) -> Unit>> =
            mutableListOf()

        fun addItem(model: AiModel, onClick: (AiModel, AiModelDialog) -> Unit): Builder {
            items.add(model to onClick)
            return this
        }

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
        // The content view is set first; the design_bottom_sheet container is looked up afterwards
        // and made transparent.
        setContentView(contentView)
        (findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout)?.setBackgroundColor(
            Color.TRANSPARENT
        )
        // The sheet cannot be hidden by dragging it down.
        behavior.isHideable = false
        contentView.setContent {
            SmartPenTheme(false) {
                AiModelSheet(this, builder)
            }
        }
    }
}
