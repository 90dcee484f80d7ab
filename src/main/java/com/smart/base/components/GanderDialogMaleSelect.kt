/*
 * Turns a click into a selection callback call with the fixed string "男".
 */
package com.smart.base.components

internal class GanderDialogMaleSelect(
    private val onSelected: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSelected.invoke("男")
    }
}
