/*
 * Places a tooltip popup centered horizontally on its anchor, above it with a padding gap, and
 * moves it below only when it would start above the window top.
 */
package com.smart.base.components

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * 定义 Tooltip 弹窗的位置计算逻辑（PopupPositionProvider 实现）
 * 在锚点上方显示；如果空间不足则放到下方
 */
private class PlainTooltipPositionProvider(
    val tooltipAnchorPadding: Int // 锚点与弹窗之间的间距（px）
) : PopupPositionProvider {

    override fun calculatePosition(
        anchorBounds: IntRect, // 锚点的矩形边界（例如按钮的位置）
        windowSize: IntSize,  // 窗口可用的尺寸
        layoutDirection: LayoutDirection, // RTL 或 LTR
        popupContentSize: IntSize // 弹窗内容的尺寸
    ): IntOffset {
        // 水平居中
        val x = anchorBounds.left + (anchorBounds.width - popupContentSize.width) / 2

        // 优先显示在锚点上方
        var y = anchorBounds.top - popupContentSize.height - tooltipAnchorPadding

        // 如果上方空间不够，就显示到下方
        if (y < 0) {
            // For example, with anchor top 50, popup height 60 and padding 8, y comes out as -18,
            // so the popup moves to anchor bottom plus 8.
            y = anchorBounds.bottom + tooltipAnchorPadding
        }
        return IntOffset(x, y)
    }
}
