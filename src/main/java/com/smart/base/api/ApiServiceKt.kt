package com.smart.base.api

/**
 * 后台访问地址
 */
const val BASE_URL = "https://api.example/app/"
