/*
 * Builds a fixed-height top app bar in Compose with back, title and action slots. The string
 * overload turns a title and an optional back callback into slot content and delegates to the slot
 * overload. The slot overload paints a primary-colored Surface and hands the slots to a private
 * custom layout. That layout measures navigation and actions first, gives the title the width left
 * over, and centers all three vertically. Helper composables size icon and text buttons for the
 * bar and tint them with the theme's onPrimary color.
 */
package com.smart.base.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIos
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.theme.SmartPenTheme

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Inset applied to the start of the navigation slot, the end of the actions slot and both sides of
 * text-button labels.
 */
private val TopAppBarHorizontalPadding = 4.dp

/**
 * Bar height in dp; the slot overload converts it to pixels, while getTopAppBarHeight returns the
 * raw dp number.
 */
private val TopAppBarHeight = 50.dp

/**
 * The title is kept to one ellipsized line. A back arrow appears only when navigationAction is
 * non-null; otherwise the navigation slot composes nothing.
 */
@Composable
fun TopAppBar(
    title: String,
    actions: @Composable RowScope.() -> Unit = { },
    navigationAction: (() -> Unit)? = null
) {
    TopAppBar(
        title = {
            Text(
                text = title,
                fontSize = 16.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        },
        navigationIcon = {
            navigationAction?.let {
                // The arrow's click simply invokes the non-null navigationAction captured by let.
                TopAppBarIconButton(
                    imageVector = Icons.Rounded.ArrowBackIos,
                    onClick = { it() }
                )
            }
        },
        actions = actions
    )
}

/**
 * The badge wraps the icon inside a fixed 40dp button. The modifier argument goes to the Icon, not
 * the button, so callers can style the glyph but not resize the touch target.
 */
@Composable
fun TopAppBarIconButton(
    imageVector: ImageVector,
    badgeActive: Boolean = false,
    badgeContent: String = "",
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick, modifier = Modifier.size(40.dp)) {
        BadgeBox(
            badgeContent = badgeContent,
            isActive = badgeActive
        ) {
            Icon(
                imageVector = imageVector,
                contentDescription = null,
                modifier = modifier,
                tint = SmartPenTheme.colors.onPrimary
            )
        }
    }
}

/**
 * Hosts arbitrary content in the same 40dp IconButton used by TopAppBarIconButton, so custom and
 * icon buttons share one size.
 */
@Composable
fun TopAppBarCustomButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    IconButton(onClick = onClick, modifier = Modifier.size(40.dp)) {
        content()
    }
}

/**
 * The label is padded by TopAppBarHorizontalPadding on both sides and tinted onPrimary to match
 * the icon buttons.
 */
@Composable
fun TopAppBarTextButton(
    text: String,
    fontSize: TextUnit = 16.sp,
    onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        content = {
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = TopAppBarHorizontalPadding),
                color = SmartPenTheme.colors.onPrimary,
                fontSize = fontSize,
            )
        }
    )
}

@Composable
fun TopAppBar(
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit,
    titleTextStyle: TextStyle = TextStyle.Default,
    navigationIcon: @Composable (RowScope.() -> Unit),
    actions: @Composable RowScope.() -> Unit = {}
) {
    // The Surface background uses primary, while the content inside is tinted onPrimary via the
    // layout's contentColor.
    val contentColor = SmartPenTheme.colors.primary
    val height: Float
    // Converts the dp height to pixels for the current density, e.g. 50dp at density 2.0 gives
    // 100f.
    with(LocalDensity.current) {
        height = TopAppBarHeight.toPx()
    }
    // The navigation and action slots are wrapped in Rows so several children sit side by side and
    // center vertically, packed to the start or the end.
    val localNavigationIcon = @Composable {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = navigationIcon
        )
    }
    val localActions = @Composable {
        Row(horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
            content = actions)
    }
    // clipToBounds cuts off anything placed outside the bar, such as a title moved left by a
    // negative offset.
    Surface(modifier = modifier, color = contentColor) {
        TopAppBarLayout(
            modifier = Modifier.clipToBounds(),
            heightPx = height,
            contentColor = SmartPenTheme.colors.onPrimary,
            style = titleTextStyle,
            navigationIcon = localNavigationIcon,
            title = title,
            actions = localActions
        )
    }
}

@Composable
private fun TopAppBarLayout(
    modifier: Modifier,
    heightPx: Float,
    contentColor: Color,
    style: TextStyle,
    navigationIcon: @Composable() () -> Unit,
    title: @Composable() () -> Unit,
    actions: @Composable() () -> Unit
    ) {
    // The layoutId tags let the measure policy find each child by id rather than by position. The
    // title and actions receive contentColor as LocalContentColor; the navigation slot does not.
    Layout(
        {
            Box(Modifier.layoutId("navigationIcon").padding(start = TopAppBarHorizontalPadding)) {
                navigationIcon()
            }

            Box(Modifier.layoutId("title").padding(horizontal = 20.dp)) {
                CompositionLocalProvider(LocalContentColor provides contentColor) {
                    ProvideTextStyle(style, title)
                }
            }

            Box(Modifier.layoutId("actions").padding(end = TopAppBarHorizontalPadding)) {
                CompositionLocalProvider(LocalContentColor provides contentColor) {
                    actions()
                }
            }
        },
        modifier = modifier,
        measurePolicy = object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // minWidth is reset to 0 so a slot may be narrower than the incoming minimum.
                // Navigation and actions are measured before the title because the title's width
                // limit depends on them.
                val navigationIconPlaceable =
                    measurables.first { it.layoutId == "navigationIcon" }.measure(
                        constraints.copy(
                            minWidth =
                            0
                        )
                    )
                val actionsPlaceable =
                    measurables.first { it.layoutId == "actions" }.measure(
                        constraints.copy(
                            minWidth =
                            0
                        )
                    )
                // The title's width limit is maxWidth minus the wider side slot, not the sum of
                // both. For example, 360 minus max(100, 150) gives 210. It never drops below 0,
                // and unbounded width stays unbounded.
                val maxTitleWidth = if (constraints.maxWidth == Constraints.Infinity) {
                    Constraints.Infinity
                } else {
                    (constraints.maxWidth - max(
                        navigationIconPlaceable.width,
                        actionsPlaceable.width
                    )).coerceAtLeast(0)
                }
                val titlePlaceable =
                    measurables.first { it.layoutId == "title" }.measure(
                        constraints.copy(
                            minWidth = 0,
                            maxWidth = maxTitleWidth
                        )
                    )

                // The height is fixed regardless of child sizes. Each child is centered vertically
                // by (layoutHeight - height) / 2, which goes negative for a child taller than the
                // bar.
                val layoutHeight = heightPx.roundToInt()
                return layout(constraints.maxWidth, layoutHeight) {
                    // Navigation menu
                    var offsetX = 0
                    navigationIconPlaceable.placeRelative(
                        offsetX,
                        (layoutHeight - navigationIconPlaceable.height) / 2
                    )

                    // Title
                    offsetX += navigationIconPlaceable.width - 20.dp.roundToPx()
                    // The title box starts 20dp before the navigation slot's right edge, which
                    // cancels its own 20dp start padding. With a 48px slot at density 2, x = 48 -
                    // 40 = 8, so the text begins at 48.
                    titlePlaceable.placeRelative(
                        offsetX,
                        (layoutHeight - titlePlaceable.height) / 2
                    )

                    // Action buttons
                    offsetX = constraints.maxWidth - actionsPlaceable.width
                    // Actions are right-aligned, so their right edge meets maxWidth.
                    actionsPlaceable.placeRelative(
                        offsetX,
                        (layoutHeight - actionsPlaceable.height) / 2
                    )
                }
            }
        }
    )
}

/**
 * Hold the same strings as the layoutId literals used in TopAppBarLayout.
 */
private val ActionsLayoutID: String = "actions"
private val NavigationIconLayoutID: String = "navigationIcon"
private val TitleLayoutID: String = "title"

/**
 * Returns the dp value, not pixels, e.g. 50f for 50.dp; callers needing pixels must convert with
 * the screen density.
 */
fun getTopAppBarHeight(): Float{
    return TopAppBarHeight.value
}
