package com.smart.base.components

/**
 * 表示 Badge 与内容（Content）的摆放位置
 */
class PlacePosition {
    /**
     * All values are whole pixels, like Placeable sizes. Each starts at 0 until a Position's
     * arrange sets it.
     */
    var badgeOffsetX: Int = 0 // Badge 水平方向偏移
    var badgeOffsetY: Int = 0 // Badge 垂直方向偏移

    var contentOffsetX: Int = 0 // Content 水平方向偏移
    var contentOffsetY: Int = 0 // Content 垂直方向偏移

    var boxWidth: Int = 0 // Box 宽度
    var boxHeight: Int = 0 // Box 高度
}
