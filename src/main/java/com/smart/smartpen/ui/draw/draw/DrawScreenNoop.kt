/*
 * A single shared callback that does nothing, for places needing a () -> Unit.
 */
package com.smart.smartpen.ui.draw.draw

object DrawScreenNoop : Function0<Unit> {
    override fun invoke() {
    }
}
