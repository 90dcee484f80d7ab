/*
 * Provides extension helpers for Compose on Android. fixTree registers a context as the lifecycle,
 * ViewModel store and saved-state owner of a View tree. clickableX makes a Modifier clickable
 * without any press indication.
 */
package com.smart.base.components

import android.content.Context
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

/**
 * 将 context 设为该 View 树的 Lifecycle、ViewModelStore 和 SavedStateRegistry 的持有者
 */
fun View?.fixTree(context: Context) {
    // Each cast is unchecked, so a context lacking one of these interfaces throws
    // ClassCastException at that line. Owners set by earlier lines stay set. A null receiver makes
    // all three lines do nothing.
    this?.let { it.setViewTreeLifecycleOwner(context as LifecycleOwner) }
    this?.let { it.setViewTreeViewModelStoreOwner(context as ViewModelStoreOwner) }
    this?.let { it.setViewTreeSavedStateRegistryOwner(context as SavedStateRegistryOwner) }
}
/**
 * 关闭波纹
 */
inline fun Modifier.clickableX(
    crossinline onClick: () -> Unit
) = clickable(interactionSource = MutableInteractionSource(), indication = null) {
    // With indication set to null no ripple is drawn, but taps are still delivered here.
    onClick()
}
