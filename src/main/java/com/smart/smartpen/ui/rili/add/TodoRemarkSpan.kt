/*
 * Turns an item-based span function into the index-based form that lazy-grid span lambdas take,
 * and passes the same scope through.
 */
package com.smart.smartpen.ui.rili.add

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class TodoRemarkSpan(private val span:Function2<LazyGridItemSpanScope, Any?, GridItemSpan>,private val items:List<Any?>) :
    Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // items[index] throws if index is outside the list this adapter was built with.
        return span.invoke(scope,items[index])
    }

}
