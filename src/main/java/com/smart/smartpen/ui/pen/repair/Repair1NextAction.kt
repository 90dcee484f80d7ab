/*
 * Calls the wrapped onNext lambda each time it is invoked and does nothing else.
 */
package com.smart.smartpen.ui.pen.repair

class Repair1NextAction(private val onNext: () -> Unit) : () -> Unit {
    override fun invoke() {
        onNext()
    }
}
