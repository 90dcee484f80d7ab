/*
 * Turns an item-based content-type function into an index-based one by reading items[index] first.
 */
package com.smart.smartpen.ui.rili.add

class TodoRemarkContentType(private val contentType:Function1<Any?, Any?>,private val items:List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }

}
