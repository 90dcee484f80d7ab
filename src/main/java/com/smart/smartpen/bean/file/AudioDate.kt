/*
 * Pairs a date string with its Audio entries; the list may be null.
 */
package com.smart.smartpen.bean.file

import com.smart.smartpen.bean.ben.Audio

data class AudioDate(val date:String = "",
                     val list:List<Audio>? = listOf()
                 )
