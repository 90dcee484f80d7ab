/*
 * Text-recognition result: a count, a log id and located word entries.
 */
package com.smart.smartpen.bean.ocr

/**
 * The count is stored as given, not derived from the list size.
 */
data class WordsResultNum(val words_result_num: Int, val log_id: Long, val words_result: List<WordsResult>)
