package com.smart.ben.draw

/**
 * onDrawEnd means every stroke finished; onDrawStop is reported separately when drawing stops.
 */
interface AutoDrawListener {

    /**
     * 在绘制过程中，当绘制了第current笔时回调
     *
     * @param current 当前绘制了第current笔
     */
    fun onProgress(current: Int)

    /**
     * 绘制结束，即所有笔都绘制完毕
     */
    fun onDrawEnd()

    /**
     * 绘制停止
     */
    fun onDrawStop()
}
