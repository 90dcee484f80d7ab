/*
 * Supplies a string callback that ignores its argument and does nothing.
 */
package com.smart.base.components

private object Custom2DialogValue2Default : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
