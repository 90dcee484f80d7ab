/*
 * Ids are strings rather than Ints, so matching them needs string equality. RECORD through SAVE
 * are the numeric texts 1 to 22.
 */
package com.weldavex.lib_pen.bean

object CommandID {
    const val RECORD = "1"      //录音
    const val PAUSE = "2"       //暂停录音
    const val STOP = "3"        //停止录音
    const val RED = "4"
    const val GREEN = "5"
    const val BLUE = "6"
    const val BLACK = "7"
    const val SMALL = "8"
    const val MEDIUM = "9"
    const val LARGE = "10"
    const val VOICE_INCREASE = "11"
    const val VOICE_DECREASE = "12"
    const val VOICE_MUTE = "13"
    const val NEXT = "14"
    /**
     * Numbering here does not follow the declaration order in Command: REMINDER_LIST is 16,
     * between PRE_REMINDER at 15 and NEXT_REMINDER at 17.
     */
    const val PRE_REMINDER = "15"       //上个提醒
    const val REMINDER_LIST = "16"      //展示提醒列表
    const val NEXT_REMINDER = "17"      //下个提醒
    const val VIDEO_PLAY = "18"         //播放视频
    const val AUDIO_AI = "19"           //ai回复
    const val ADD_PAGE = "20"           //加页
    const val CLEAR = "21"              //重置
    const val SAVE = "22"               //保存
    /**
     * The only id that is not numeric, so converting ids to numbers fails on this one.
     */
    const val WRITE = "write"
}
