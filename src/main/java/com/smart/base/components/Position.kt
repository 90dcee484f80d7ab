package com.smart.base.components

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Density

/**
 * 布局策略接口：定义如何摆放 Badge 和 Content
 */
interface Position {
    /**
     * 摆放 Content 和 Badge，返回最终的位置信息
     */
    fun Density.arrange(
        badge: Placeable,    // Badge 的 Placeable
        content: Placeable   // Content 的 Placeable
    ): PlacePosition
}
