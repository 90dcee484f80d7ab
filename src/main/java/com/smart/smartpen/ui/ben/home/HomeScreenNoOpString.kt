/*
 * String callback that ignores its argument and has no effect.
 */
package com.smart.smartpen.ui.ben.home

internal object HomeScreenNoOpString : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
