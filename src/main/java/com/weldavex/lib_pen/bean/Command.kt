/*
 * Closed set of singleton commands that carry no data. Because the class is sealed, a when over
 * Command can cover every case without an else branch, and two commands are equal only when they
 * are the same object.
 */
package com.weldavex.lib_pen.bean

/**
 * 命令
 */
sealed class Command {
    //录音
    object Record : Command()

    //暂停录音
    object Pause : Command()

    //停止录音
    object Stop : Command()

    //画笔黑色
    object Black : Command()
    /**
     * Further colour commands alongside Black.
     */
    object Red : Command()
    object Green : Command()
    object Blue : Command()
    object Small : Command()
    object Medium : Command()
    object Large : Command()
    object VoiceIncrease : Command()
    object VoiceDecrease : Command()
    object VoiceMute : Command()
    object Next : Command()

    //上一个提醒
    object PreReminder : Command()

    //下一个提醒
    object NextReminder : Command()

    //展示提醒列表
    object ReminderList : Command()

    //播放视频
    object VideoPlay : Command()

    //ai回复
    object AudioAi : Command()

    //加页
    object AddPage : Command()

    //重置
    object Clear : Command()

    //保存
    object Save : Command()

    object Write : Command()

    /**
     * Has no matching id in CommandID.
     */
    object None : Command()


}
