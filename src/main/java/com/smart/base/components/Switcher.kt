/*
 * Draws a pill-shaped toggle switch whose track color animates between checkedColor and the
 * theme's description color, with a round thumb that slides between two pixel offsets. The caller
 * owns the checked state: a tap only reports the opposite value, and the thumb moves once that new
 * value comes back in through checked. Thumb positions are computed in pixels from the dp sizes,
 * then animated by an Animatable that is started from an effect keyed on checked.
 */
package com.smart.base.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.smart.base.theme.SmartPenTheme
import kotlinx.coroutines.launch

/**
 * Each thumb slide lasts 200 ms.
 */
private val AnimationSpec = TweenSpec<Float>(200)

private val switcherWidth = 54.dp
private val switcherHeight = 30.dp
/**
 * Half the height makes the track ends fully round.
 */
private val switcherRadius = switcherHeight / 2

private val switcherPaintSize = 28.dp
/**
 * The 28dp thumb in a 30dp track leaves 1dp above and below, since the content is vertically
 * centered.
 */
private val switcherPaintPadding = 1.5.dp
private val switcherPaintRadius = switcherPaintSize / 2


@Composable
fun Switcher(
    checked: Boolean,
    modifier: Modifier = Modifier,
    checkedColor: Color = SmartPenTheme.colors.primary,
    enable: Boolean = true,
    onCheckedChange: ((Boolean) -> Unit)? = null,
) {
    val thumbColor = SmartPenTheme.colors.onPrimary
    val color by animateColorAsState(
        targetValue = if (checked) checkedColor else SmartPenTheme.colors.fontDesc,
    )

    val density = LocalDensity.current
    val switcherMinX =  with(density) {
        switcherPaintPadding.toPx()
    }
    // Gives the left edge of the thumb when it sits at the right end, for example 54 - 28 - 1.5 =
    // 24.5dp, which is 49px at density 2 (versus 3px at the left end).
    val switcherMaxX = with(density){
        switcherWidth.toPx() - switcherPaintSize.toPx() - switcherPaintPadding.toPx()
    }
    // Keyed on both ends so a density change gives new target positions.
    val switcherValueToOffset = remember(switcherMinX, switcherMaxX) {
        { value: Boolean ->
            if (value) switcherMaxX else switcherMinX
        }
    }
    val scope = rememberCoroutineScope()

    // Created once from the first checked value; later changes are animated by the effect below.
    val offset =
        remember { Animatable(switcherValueToOffset(checked)) }

    // Runs after every composition, keeping the lower bound at the left end with no upper bound.
    SideEffect {
        offset.updateBounds(
            switcherMinX,
            null
        )
    }

    DisposableEffect(checked) {
        val target = switcherValueToOffset(checked)
        // Skips relaunching when an animation is already heading to this target.
        if (offset.targetValue != target) {
            scope.launch {
                offset.animateTo(target, AnimationSpec)
            }
        }
        onDispose {
            //do nothing
        }
    }
    val paintOffset = with(density) { offset.value.toDp() }

    val interactionSource = MutableInteractionSource()

    Box(
        modifier
            .width(switcherWidth)
            .height(switcherHeight)
            .clip(RoundedCornerShape(switcherRadius))
            .background(color)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    if (enable) {
                        // When disabled, taps are ignored; the switch never flips itself.
                        onCheckedChange?.invoke(!checked)
                    }
                })
        ,
        contentAlignment = Alignment.CenterStart
    ) {

        Box(
            modifier = Modifier
                .width(switcherPaintSize)
                .height(switcherPaintSize)
                .offset(
                    x = paintOffset,
                    y = 0.dp
                )
                .clip(RoundedCornerShape(switcherPaintRadius))
                .background(thumbColor)
        )
    }
}


@Preview(showBackground = true)
@Composable
fun SwitcherPreview() {
    // Local state stands in for the caller, so taps visibly toggle the switch.
    var checked by remember {
        mutableStateOf(true)
    }
    Switcher(checked) {
        checked = it
    }
}

@Preview(showBackground = true)
@Composable
fun SwitcherPreview2() {
    // With no callback, taps have no effect.
    Switcher(checked = false)
}
