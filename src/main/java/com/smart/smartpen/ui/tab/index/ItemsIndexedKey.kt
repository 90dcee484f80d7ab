/*
 * Adapts an (index, item) key function to index-only by fetching the item.
 */
package com.smart.smartpen.ui.tab.index

internal class ItemsIndexedKey(private val key: (index: Int, item: Any?) -> Any, private val items: List<Any?>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
