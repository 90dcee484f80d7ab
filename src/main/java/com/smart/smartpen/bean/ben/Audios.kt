/*
 * Wraps a nullable list of Audio entries, so readers must handle a null list.
 */
package com.smart.smartpen.bean.ben

data class Audios(
    val list: List<Audio>?
)
