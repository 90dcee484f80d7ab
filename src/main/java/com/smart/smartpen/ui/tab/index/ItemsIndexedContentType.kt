/*
 * Lazy-list content-type function that returns null for every index, whatever the item.
 */
package com.smart.smartpen.ui.tab.index

internal class ItemsIndexedContentType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index]?.run {
            null
        }
    }
}
