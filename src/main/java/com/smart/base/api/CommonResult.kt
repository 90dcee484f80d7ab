/*
 * Wraps a backend reply; isSuccess holds only when success reads "true", ignoring case.
 */
package com.smart.base.api

data class CommonResult<T>(
        val resultCode: String,
        val resultMessage: String = "",
        val success: String = "",
        val data: T?
) {
    fun mustData(): T = data!!

    val isSuccess: Boolean
        get() = success.toBoolean()
}
