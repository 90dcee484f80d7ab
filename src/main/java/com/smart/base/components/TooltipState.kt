/*
 * Tooltip state contract: suspending show, immediate dismiss, disposal hook, visibility flag.
 */
package com.smart.base.components

interface TooltipState {
    suspend fun show()
    fun dismiss()
    fun onDispose()
    val isVisible: Boolean
}
