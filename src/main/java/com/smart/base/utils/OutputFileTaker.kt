package com.smart.base.utils

import java.io.File

/**
 * 输出文件存储引用
 */
internal class OutputFileTaker(var file: File? = null)
