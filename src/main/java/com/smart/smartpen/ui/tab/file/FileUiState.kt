/*
 * Immutable state bundling loading and error flags with an optional FileData; the defaults are
 * false, false and null.
 */
package com.smart.smartpen.ui.tab.file

data class FileUiState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val fileData: FileData? = null,
)
