/*
 * Calls the wrapped onSubmit lambda on every invocation and adds nothing else.
 */
package com.smart.smartpen.ui.pen.repair

class Repair2SubmitAction(private val onSubmit: () -> Unit) : () -> Unit {
    override fun invoke() {
        onSubmit()
    }
}
