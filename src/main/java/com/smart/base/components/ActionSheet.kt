/*
 * Shows a list of text actions in a Material bottom-sheet dialog whose content is drawn with
 * Compose. Builder collects each label with its callback in insertion order, and build() passes
 * the whole builder to the dialog, which reads the items while it is constructed.
 */
package com.smart.base.components

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.smart.base.theme.SmartPenTheme

class ActionSheet(private val builder: Builder) : BottomSheetDialog(builder.context) {

    init {
        window?.decorView?.fixTree(builder.context)
        val composeView = ComposeView(builder.context)
        setContentView(composeView)

        // The sheet's own container is made transparent, so only the Compose content's background
        // shows. Swiping it away is disabled, so the sheet cannot be hidden by dragging.
        val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout
        bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
        behavior.isHideable = false

        composeView.setContent {
            SmartPenTheme {
                // This resolves to the composable overload, because the class constructor takes
                // only a Builder. It passes the dialog itself so item callbacks can call
                // dismiss().
                ActionSheet(this, items = builder.items)
            }
        }
    }

    class Builder(val context: Context) {
        /**
         * Each pair is a label and its click handler, which receives the owning dialog.
         */
        var items: MutableList<Pair<String, (ActionSheet) -> Unit>> = mutableListOf()

        fun addItem(text: String, onClick: (ActionSheet) -> Unit): Builder {
            items.add(Pair(text, onClick))
            return this
        }

        fun build(): ActionSheet = ActionSheet(this)
    }
}
