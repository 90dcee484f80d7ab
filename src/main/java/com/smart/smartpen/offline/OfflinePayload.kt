/*
 * Bundles a page's canvas URL, grid flag string and drawing path for savePath.
 */
package com.smart.smartpen.offline

import com.smart.ben.draw.DrawPayload

data class OfflinePayload(
    val canvasUrl: String,
    val isGrid: String,
    val payload: DrawPayload
)
