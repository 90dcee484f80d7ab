/*
 * Declares the prepare, feed, drain, end and release contract that MediaEncoder implements.
 */
package com.smart.media.encode

import java.io.IOException

interface IEncoder {
    @Throws(IOException::class)
    fun prepare()
    fun eos()
    fun input(frame: Frame)
    fun output(isEos: Boolean)
    fun release()
}
