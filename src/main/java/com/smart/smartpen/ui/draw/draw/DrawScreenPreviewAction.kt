/*
 * A singleton no-op callback that fills any () -> Unit parameter.
 */
package com.smart.smartpen.ui.draw.draw

//预览用的空回调
internal object DrawScreenPreviewAction : () -> Unit {
    override fun invoke() {}
}
