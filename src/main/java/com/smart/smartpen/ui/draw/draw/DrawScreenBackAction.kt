/*
 * Wraps a back callback as a function object that calls it unchanged.
 */
package com.smart.smartpen.ui.draw.draw

class DrawScreenBackAction(private val back: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        back()
    }
}
