/*
 * Turns a click into a selection callback call with the fixed string "女".
 */
package com.smart.base.components

internal class GanderDialogFemaleSelect(
    private val onSelected: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSelected.invoke("女")
    }
}
