/*
 * Shows a bottom sheet that outside taps cannot dismiss, whose content is a Compose share sheet
 * bound to the editor's view model. The window's decor view is first given lifecycle,
 * view-model-store and saved-state owners, which ComposeView looks up when it attaches; the
 * sheet's close callback dismisses the dialog.
 */
package com.smart.smartpen.ui.editor

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.smart.base.theme.SmartPenTheme

class BottomDialogRemind @JvmOverloads constructor(context: Context, theme: Int = 0) :
    BottomSheetDialog(context, theme) {
    init {
        // Each cast throws ClassCastException unless the context implements that owner interface,
        // so the dialog must be built from an activity context.
        window?.decorView?.let { it.setViewTreeLifecycleOwner(context as LifecycleOwner) }
        window?.decorView?.let { it.setViewTreeViewModelStoreOwner(context as ViewModelStoreOwner) }
        window?.decorView?.let { it.setViewTreeSavedStateRegistryOwner(context as SavedStateRegistryOwner) }
        val composeView = ComposeView(context)
        setContentView(composeView)
        setCanceledOnTouchOutside(false)

        (findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout)?.setBackgroundColor(Color.TRANSPARENT)
        // Only an EditorActivity context works here; any other context fails this cast.
        val activity = context as EditorActivity
        // Setup compose
        composeView.setContent {
            val editorViewModel = activity.viewModel
            SmartPenTheme {
                ShareSheet(
                    viewModel = editorViewModel,
                    close = this::dismiss
                )
            }
        }
    }
}
