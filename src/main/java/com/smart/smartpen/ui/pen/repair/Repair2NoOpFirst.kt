/*
 * Singleton no-argument callback whose empty invoke does nothing when it is called.
 */
package com.smart.smartpen.ui.pen.repair

object Repair2NoOpFirst : () -> Unit {
    override fun invoke() {
    }
}
