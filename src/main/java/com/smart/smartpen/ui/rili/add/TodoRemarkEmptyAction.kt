package com.smart.smartpen.ui.rili.add

/**
 * Does nothing when invoked, so grid image taps have no effect.
 */
object TodoRemarkEmptyAction : Function0<Unit> {
    override fun invoke() {

    }

}
