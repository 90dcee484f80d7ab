/*
 * Holds Audio entries with an Int total, defaulting to an empty list and zero.
 */
package com.smart.smartpen.bean.file

import com.smart.smartpen.bean.ben.Audio

data class AudioList( val list:List<Audio>? = listOf(),
                     val total:Int = 0)
