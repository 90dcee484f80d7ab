/*
 * Keeps three composable destination bodies. Each takes a back stack entry and draws nothing. Each
 * is a separate shared lambda instance that a navigation graph can plug in.
 */
package com.smart.smartpen.ui.profile

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

@Suppress("ktlint:standard:class-naming", "ktlint:standard:property-naming")
object `ComposableSingletons$ProfileNavGraphKt` {

    // Empty destination content
    internal val lambda_1: @Composable (NavBackStackEntry) -> Unit = { }

    internal val lambda_2: @Composable (NavBackStackEntry) -> Unit = { }

    internal val lambda_3: @Composable (NavBackStackEntry) -> Unit = { }
}
