/*
 * Another singleton no-argument callback, and its invoke body is also empty.
 */
package com.smart.smartpen.ui.pen.repair

object Repair2NoOpSecond : () -> Unit {
    override fun invoke() {
    }
}
