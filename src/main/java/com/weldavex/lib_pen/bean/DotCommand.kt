package com.weldavex.lib_pen.bean

import android.graphics.RectF

/**
 * Regions keyed to commands. Every RectF starts empty, so it matches no point until it is set.
 */
class DotCommand {

    //记录
    var record = RectF()
    //暂停
    var pause = RectF()
    //停止
    var stop = RectF()
    //黑色
    var black = RectF()
    //红色
    var red = RectF()
    //绿色
    var green = RectF()
    //蓝色
    var blue = RectF()
    //小
    var small = RectF()
    //中
    var medium = RectF()
    //大
    var large = RectF()
    //声音增加
    var voiceIncrease = RectF()
    //声音减少
    var voiceDecrease = RectF()
    //声音静音
    var voiceMute = RectF()
    //下一页
    var next = RectF()
    //上一条提醒
    var preReminder = RectF()
    //提醒列表
    var reminderList = RectF()
    //下一条提醒
    var nextReminder = RectF()
    //视频播放
    var videoPlay = RectF()
    //语音Ai
    var audioAi = RectF()
    //添加页面
    var addPage = RectF()
    //清空
    var clear = RectF()
    //保存
    var save = RectF()

    //书写区域
    val write = RectF()

    /**
     * Day-tagged regions, appended by fullRecordArea and emptied by clear().
     */
    val recordCommands = mutableListOf<RecordCommand>()

    companion object {
        private var dotCommand: DotCommand? = null
        // Creates one shared instance lazily, so every caller reads and writes the same regions.
        fun get(): DotCommand {
            if (dotCommand == null) {
                dotCommand = DotCommand()
            }
            // Cannot be null here because the branch above assigns it.
            return dotCommand!!
        }
    }

}
