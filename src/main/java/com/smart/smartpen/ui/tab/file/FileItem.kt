/*
 * Data holder for a file entry's type string, compared by value.
 */
package com.smart.smartpen.ui.tab.file

data class FileItem(
    val type: String = ""
)
