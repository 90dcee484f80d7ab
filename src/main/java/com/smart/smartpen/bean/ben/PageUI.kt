/*
 * Pairs an optional DrawPayload with an optional Page, both null by default.
 */
package com.smart.smartpen.bean.ben

import com.smart.ben.draw.DrawPayload

data class PageUI(
    val path: DrawPayload? = null,
    val page: Page? = null
)
