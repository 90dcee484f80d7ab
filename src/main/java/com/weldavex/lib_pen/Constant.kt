package com.weldavex.lib_pen

// 开始蓝牙搜索成功
const val START_SCAN_BT_SUCCESS = 0
// 连接成功 停止蓝牙搜索到此点
const val STOP_SCAN_BT_CONNECTED = 1
//还有一个 蓝牙处于关闭状态的
const val START_SCAN_BT_OFF = 2

//未知的
const val STOP_SCAN_BT_UNKNOWN = 3
//蓝牙未授权的
const val STOP_SCAN_BT_NO_PERMISSION = 4

// 将返回值 5 转换为未授权
fun Int.apConvent():Int{
    // Codes 0 to 4 already match the constants and pass through.
    if(this == 5){
        return STOP_SCAN_BT_NO_PERMISSION
    }else{
        return this
    }
}
