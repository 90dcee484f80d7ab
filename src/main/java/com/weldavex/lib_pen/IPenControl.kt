/*
 * Defines the pen control contract: attaching a context, page setup, offline data download and
 * deletion, connection and battery queries, scanning and connecting, plus add and remove pairs for
 * dot, offline dot, connect-failure, scan, status and bind observers. AFPenControl implements it
 * and PenControlFactory hands out one shared instance.
 */
package com.weldavex.lib_pen

import android.content.Context

interface IPenControl {

    /**
     * AFPenControl needs this before btStartScan, which reads the attached context.
     */
    fun attachContext(context: Context)

    fun setPageInfo(bookNo: Int, pageWidth: Int, pageHeight: Int, total: Int)

    fun requestOfflineData()

    fun getOfflineAvailableCnt(): Int

    fun requestDeleteOfflineData()

    fun isConnected(): Boolean

    fun battery(): Int

    fun isCharging(): Boolean

    fun btStartScan(timeout: Long)

    fun btStopScan()

    fun btConnect(address: String)

    fun btDisconnect()



    fun addDotObserver(observer: DotListener)

    fun removeDotObserver(observer: DotListener)

    fun addOffDotObserver(observer: OffDotListener)

    fun removeOffDotObserver(observer: OffDotListener)

    fun addBTConnect(observer: BTConnectListener)

    fun removeBTConnect(observer: BTConnectListener)

    fun addBTScanObserver(observer: BTScanListener)

    fun removeBTScanObserver(observer: BTScanListener)

    fun addBTStatusObserver(observer: BTStatusListener)

    fun removeBTStatusObserver(observer: BTStatusListener)

    fun bind(name: String, address: String)

    fun unBind()

    fun addBindObserver(observer: BindListener)

    fun removeBindObserver(observer: BindListener)
}
