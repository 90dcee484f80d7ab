/*
 * Singleton no-argument callback with an empty body, so invoking it has no effect.
 */
package com.smart.smartpen.ui.pen.repair

object Repair1NoOpFirst : () -> Unit {
    override fun invoke() {
    }
}
