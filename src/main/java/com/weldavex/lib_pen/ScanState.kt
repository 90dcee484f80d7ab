package com.weldavex.lib_pen

/**
 * Values emitted by PenViewModel.scan, as plain Int constants.
 */
object ScanState {

    //停止扫描
    const val SCAN = 0

    //扫描中
    const val SCAN_ING = 1

    //扫描超时
    const val SCAN_TIMEOUT = 2

    //扫描成功
    const val SCAN_SUCCESS = 3
}
