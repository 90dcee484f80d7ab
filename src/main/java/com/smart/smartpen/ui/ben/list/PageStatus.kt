/*
 * One page entry: page number, page data, fetched strokes, LoadingStatus code.
 */
package com.smart.smartpen.ui.ben.list

import com.smart.ben.draw.DrawPayload
import com.smart.smartpen.bean.ben.PageItem

data class PageStatus(
    val pageNum: Int, val page: PageItem,
    var payload: DrawPayload,
    var status: Int

)
