/*
 * A key function that returns null for every item, whatever its value.
 */
package com.smart.smartpen.ui.rili.add

object TodoRemarkDefaultKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
