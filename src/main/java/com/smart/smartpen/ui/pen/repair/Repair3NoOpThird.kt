/*
 * A third singleton no-argument callback whose invoke body is empty, so calling it does nothing.
 */
package com.smart.smartpen.ui.pen.repair

object Repair3NoOpThird : () -> Unit {
    override fun invoke() {
    }
}
