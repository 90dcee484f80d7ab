/*
 * A separate singleton with an empty invoke, so calling it changes nothing.
 */
package com.smart.smartpen.ui.pen.repair

object Repair1NoOpSecond : () -> Unit {
    override fun invoke() {
    }
}
