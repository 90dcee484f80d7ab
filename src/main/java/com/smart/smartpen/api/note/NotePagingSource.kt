/*
 * Feeds the Paging library with notes fetched six at a time from noteList, turning success into a
 * page and failure into an error.
 */
package com.smart.smartpen.api.note

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.smart.smartpen.bean.note.Note

class NotePagingSource: PagingSource<Int, Note>() {
    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, Note> {
        // The first load has no key, so it starts at 1.
        val key = params.key ?: 1

        val result = noteList(key, 6)

        return if (result.isSuccess) {
            val notes = result.mustData()
            val total = result.mustData().total

            // The next key advances by six until it reaches total: with total 10, key 1 gives next
            // key 7, and key 7 ends paging because 13 ≥ 10.
            LoadResult.Page(
                data = notes.list ?: listOf(),
                prevKey = params.key,
                nextKey = if (key + 6 >= total) null else 6 + key
            )
        } else {
            LoadResult.Error(Exception(result.resultMessage))
        }
    }

    /**
     * A null refresh key makes a refresh start again at key 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Note>): Int? = null
}
