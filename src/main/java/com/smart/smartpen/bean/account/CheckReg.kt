/*
 * Holds an integer state together with a tel string for account replies.
 */
package com.smart.smartpen.bean.account

data class CheckReg(val state: Int, val tel: String)
