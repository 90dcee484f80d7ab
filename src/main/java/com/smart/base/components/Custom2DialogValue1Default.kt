/*
 * Supplies a string callback that ignores its argument and does nothing.
 */
package com.smart.base.components

private object Custom2DialogValue1Default : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
