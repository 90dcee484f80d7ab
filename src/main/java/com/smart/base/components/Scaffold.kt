/*
 * Lays out a screen as a column that fills the available space and paints a background colour,
 * with the top bar first and the content below it. The second overload builds that top bar as a
 * TopAppBar from a title, actions and an optional back callback, then passes it to the first
 * overload.
 */
package com.smart.base.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.smart.base.theme.SmartPenTheme

@Composable
fun Scaffold(
    topBar : @Composable () -> Unit,
    modifier: Modifier = Modifier,
    background: Color = SmartPenTheme.colors.page,
    content: @Composable () -> Unit,
 ) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        topBar()

        content()
     }
}

@Composable
fun Scaffold(
    title : String,
    back : (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    actions : @Composable RowScope.() -> Unit = {},
    background: Color = SmartPenTheme.colors.page,
    content: @Composable () -> Unit,
) {
    Scaffold(
        topBar = { TopAppBar(title, actions, if (back != null) { { back() } } else null) },
        modifier,
        background,
        content
    )
}
