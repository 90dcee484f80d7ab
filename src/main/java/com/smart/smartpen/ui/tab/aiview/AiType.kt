package com.smart.smartpen.ui.tab.aiview

// 语音和笔记的关联关系
object AiType {
    /**
     * Plain string constants, so any other string passes the type check unnoticed.
     */
    const val AudioDraw = "audio_draw" // 语音转笔记
    const val WriteDraw = "write_draw"  // 手写笔迹
    const val All = "all"  // 语音转笔记+手写笔迹
}
