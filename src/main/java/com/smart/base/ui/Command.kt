package com.smart.base.ui

import android.os.Bundle

/**
 * 导航命令
 */
sealed class Command {
    /**
     * 界面跳转
     */
    data class ToDirection(val direction: String, val launchSingleTop: Boolean) : Command()

    /**
     * 界面跳转
     */
    data class ToActivity(val activity: Class<*>, val bundle: Bundle, val finish: Boolean) : Command()

    /**
     * 显示Toast
     */
    data class ShowToast(val msg: String) : Command()

    /**
     * 返回上级界面
     */
    object Back : Command()

    /**
     * 结束界面
     */
    object Finish : Command()

    /**
     * 空命令
     */
    object None : Command()
}
