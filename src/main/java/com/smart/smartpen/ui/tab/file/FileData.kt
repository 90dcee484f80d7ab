/*
 * Holds five FileItem lists, one per category. Each list defaults to three items built from the
 * same string, "1" through "5", so a no-argument FileData() is already populated.
 */
package com.smart.smartpen.ui.tab.file

data class FileData(
    val all: List<FileItem> = arrayListOf(
        FileItem("1"), FileItem("1"), FileItem("1"),
    ),
    val image: List<FileItem> = arrayListOf(
        FileItem("2"), FileItem("2"), FileItem("2"),
    ),
    val video: List<FileItem> = arrayListOf(
        FileItem("3"), FileItem("3"), FileItem("3"),
    ),
    val audio: List<FileItem> = arrayListOf(
        FileItem("4"), FileItem("4"), FileItem("4"),
    ),
    val note: List<FileItem> = arrayListOf(
        FileItem("5"), FileItem("5"), FileItem("5"),
    )
)
