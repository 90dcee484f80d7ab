/*
 * Compose effect disposal result that cancels the wrapped coroutine job on dispose.
 */
package com.smart.smartpen.ui.tab.index

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.Job

internal class IndexBannerDispose(private val job: Job) : DisposableEffectResult{
    override fun dispose() {
        job.cancel()
    }
}
