/*
 * Calls the wrapped backHome lambda on every invocation and adds nothing else.
 */
package com.smart.smartpen.ui.pen.repair

class Repair3BackHomeAction(private val backHome: () -> Unit) : () -> Unit {
    override fun invoke() {
        backHome()
    }
}
