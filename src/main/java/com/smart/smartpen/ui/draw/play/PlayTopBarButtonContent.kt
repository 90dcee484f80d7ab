package com.smart.smartpen.ui.draw.play

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.smart.base.components.TopAppBarCustomButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PlayTopBarButtonContent(
    private val scope: CoroutineScope,
    private val typeDelegate: MutableIntState,
    private val scaffoldState: BottomSheetScaffoldState
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        rowScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Skip when nothing relevant changed and the composer allows skipping
        if ((changed and 81) == 16 && composer.skipping) {
            // Skipping keeps the previous output, so the click lambda below is not rebuilt.
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // Start and end are both gated on isTraceInProgress, so trace events stay paired.
                traceEventStart(1929138882, changed, -1, "com.smart.smartpen.ui.draw.play.PlayScreen.<anonymous>.<anonymous> (PlayScreen.kt:94)")
            }
            TopAppBarCustomButton(
                null,
                {
                    // Written synchronously, before the expand coroutine is even started.
                    typeDelegate.intValue = 1
                    // expand() suspends during its animation, so it is launched rather than
                    // awaited in the click handler.
                    scope.launch { scaffoldState.bottomSheetState.expand() }
                },
                `ComposableSingletons$PlayScreenKt`.`lambda-1`,
                composer,
                384,
                1
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
