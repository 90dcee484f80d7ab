/*
 * String codes for file categories, from "1" (All) to "5" (Note).
 */
package com.smart.smartpen.ui.tab.file

object FileType {
    const val All = "1"
    const val Image = "2"
    const val Video = "3"
    const val Audio = "4"
    const val Note = "5"
}
