package com.smart.smartpen.bean.ai

/**
 * What aidraw.php / yyaidraw.php answer: the id of the new job, polled with myaidraw_detail.php.
 */
data class CreateRet(val id: String = "")
