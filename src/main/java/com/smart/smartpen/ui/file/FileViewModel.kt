package com.smart.smartpen.ui.file

import com.smart.base.ui.BaseViewModel

/**
 * <p>
 *     desc   : 文件列表ViewModel
 */
class FileViewModel:BaseViewModel()
