package com.smart.base.components

import android.content.Context
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.ViewTreeSavedStateRegistryOwner

/**
 * 将 context 设为该 View 树的 Lifecycle、ViewModelStore 和 SavedStateRegistry 的持有者
 */
fun View?.fixTree(context: Context) {
    // A null receiver does nothing. Each cast throws ClassCastException if context does not
    // implement that owner interface.
    this?.let { ViewTreeLifecycleOwner.set(it, context as LifecycleOwner) }
    this?.let { ViewTreeViewModelStoreOwner.set(it, context as ViewModelStoreOwner) }
    this?.let { ViewTreeSavedStateRegistryOwner.set(it, context as SavedStateRegistryOwner) }
}
/**
 * 关闭波纹
 */
inline fun Modifier.clickableX(
    crossinline onClick: () -> Unit
) = clickable(interactionSource = MutableInteractionSource(), indication = null) {
    // A null indication removes the ripple; the click itself still fires.
    onClick()
}
