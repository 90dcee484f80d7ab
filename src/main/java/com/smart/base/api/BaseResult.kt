package com.smart.base.api

/**
 * 基本网络类
 */
data class BaseResult<T>(val code: Int,
                         val msg: String = "",
                         val data: T?)
