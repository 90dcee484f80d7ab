package com.smart.base.components

import androidx.compose.runtime.mutableStateOf

/**
 * 普通 Tooltip 的状态管理类
 * 控制 Tooltip 是否可见
 */
class PlainTooltipStateImpl : TooltipState {

    // 内部私有可变状态
    private val visibleState = mutableStateOf(false)

    // 内部方法：设置可见性
    private fun setVisible(visible: Boolean) {
        // This is Compose state, so composables that read isVisible recompose when it changes.
        visibleState.value = visible
    }

    // 外部只读的可见性
    override val isVisible: Boolean
        get() = visibleState.value

    // 显示 Tooltip
    override suspend fun show() {
        // This returns right away. It does not suspend until the tooltip is dismissed.
        setVisible(true)
    }

    // 隐藏 Tooltip
    override fun dismiss() {
        setVisible(false)
    }

    // 释放时调用
    override fun onDispose() {
        // 这里可以添加额外的清理逻辑，如果有必要的话
    }

}
