/*
 * Caches up to 20 fetched BookInfo objects by page string, so repeated lookups for a page skip the
 * network.
 */
package com.smart.smartpen.offline

import com.weldavex.lib_pen.bean.BookInfo
import com.smart.base.log.L
import com.smart.smartpen.api.ben.getProductByPage

class BookInfoCache {
    private val maxSize = 20
    private val linkedHashMap = LinkedHashMap<String, BookInfo>(maxSize)

    companion object {
        private var bookInfoCache: BookInfoCache? = null
        @Synchronized
        fun get(): BookInfoCache {
            if (bookInfoCache == null) {
                bookInfoCache = BookInfoCache()
            }
            return bookInfoCache!!
        }
    }

    /**
     * Returns the cached entry if present; otherwise it fetches, stores and returns the result,
     * and a null fetch is returned without being cached.
     */
    suspend fun getBookInfo(page: String): BookInfo? {
        linkedHashMap[page]?.run {
            L.i("bookInfo", "getBookInfo, cached")
            return this
        }

        return getProductByPage(page)?.apply {
            // Evict the oldest entry once the cache is full
            if (linkedHashMap.size >= maxSize) {
                // Reads never reorder this map, so the first key is the earliest inserted, not the
                // least recently used.
                linkedHashMap.remove(linkedHashMap.keys.first())
            }
            linkedHashMap[page] = this
        }
    }
}
