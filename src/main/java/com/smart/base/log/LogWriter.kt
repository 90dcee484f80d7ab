package com.smart.base.log

/**
 * 日志写入器
 */
interface LogWriter {

    /**
     * 写入日志
     */
    fun write(log: StringBuilder)
}
