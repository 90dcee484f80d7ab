/*
 * Draws a small red badge beside or over any composable content. BadgeBox puts the badge and the
 * content into one custom Layout, tags each with a layout id, and measures both. It then asks a
 * Position strategy for the box size and both offsets. Three strategies are defined here:
 * rightTop, right and left. Badge draws a plain dot when its text is empty and a pill holding the
 * text otherwise.
 */
package com.smart.base.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * These ids are set on the two children in BadgeBox and looked up again in its measure policy, so
 * both sides must use the same constants.
 */
const val badgeID = "badge"
const val contentID = "content"

/**
 * Insets the content by the padding and centres the badge on the content's top-right corner, so
 * the badge overlaps into the padding.
 */
val rightTop = object : Position {

    val paddingVertical = 6.dp
    val paddingHorizontal = 15.dp

    override fun Density.arrange(
        badge: Placeable,
        content: Placeable,
    ): PlacePosition {
        val p = PlacePosition()
        val paddingHorizontalPx = paddingHorizontal.toPx().toInt()
        val paddingVerticalPx = paddingVertical.toPx().toInt()

        val contentOffsetX = paddingHorizontalPx
        val contentOffsetY = paddingVerticalPx

        val badgeOffsetHalfX = paddingHorizontalPx + content.width
        // With 15dp at density 2 (30px), 100px-wide content and an 80px badge, half the badge (40)
        // exceeds 30, so x = 60 + 100 - 80 = 80 and the badge ends at the box's right edge, 160.
        val badgeOffsetLeft =
            paddingHorizontalPx * 2 + content.width * 1 + badge.width / 2 * (-2)

        // A badge wider than the padding is aligned to the box's right edge instead of being centered on the corner
        val badgeOffsetX = if (badge.width / 2 > paddingHorizontalPx)
            badgeOffsetLeft
        else
            badgeOffsetHalfX - badge.width / 2


        // This centres the badge on the content's top edge. A badge taller than twice the padding
        // gets a negative y and sticks out above the reported box.
        val badgeOffsetY = paddingVerticalPx - badge.height / 2

        val boxWidth = paddingHorizontalPx * 2 + content.width
        val boxHeight = paddingVerticalPx * 2 + content.height

        p.boxWidth = boxWidth
        p.boxHeight = boxHeight

        p.badgeOffsetX = badgeOffsetX
        p.badgeOffsetY = badgeOffsetY

        p.contentOffsetX = contentOffsetX
        p.contentOffsetY = contentOffsetY
        return p
    }
}

/**
 * Places the content at the left and the badge after it, with a gap. Both are centred vertically
 * in the taller of their two heights.
 */
val right = object : Position {

    val space = 6.dp

    override fun Density.arrange(
        badge: Placeable,
        content: Placeable,
    ): PlacePosition {
        val p = PlacePosition()
        val spacePx = space.toPx().toInt()

        val badgeOffsetX = content.width + spacePx
        val contentOffsetX = 0

        val bw = content.width + spacePx + badge.width
        val bh: Int = maxOf(content.height, badge.height)

        // For content 100x40, badge 30x20 and a 12px gap, the box is 142x40, the badge sits at
        // (112, 10) and the content at (0, 0).
        val badgeOffsetY = (bh - badge.height) / 2
        val contentOffsetY = (bh - content.height) / 2

        p.boxWidth = bw
        p.boxHeight = bh

        p.badgeOffsetX = badgeOffsetX
        p.badgeOffsetY = badgeOffsetY

        p.contentOffsetX = contentOffsetX
        p.contentOffsetY = contentOffsetY
        return p
    }
}

/**
 * Mirrors right: the badge comes first at x = 0 and the content is shifted by the badge width plus
 * the gap.
 */
val left = object : Position {

    val space = 6.dp

    override fun Density.arrange(
        badge: Placeable,
        content: Placeable,
    ): PlacePosition {
        val p = PlacePosition()
        val spacePx = space.toPx().toInt()

        val badgeOffsetX = 0
        val contentOffsetX = spacePx + badge.width

        val bw = content.width + spacePx + badge.width
        val bh: Int = maxOf(content.height, badge.height)

        val badgeOffsetY = (bh - badge.height) / 2
        val contentOffsetY = (bh - content.height) / 2

        p.boxWidth = bw
        p.boxHeight = bh

        p.badgeOffsetX = badgeOffsetX
        p.badgeOffsetY = badgeOffsetY

        p.contentOffsetX = contentOffsetX
        p.contentOffsetY = contentOffsetY
        return p
    }
}

@Composable
fun BadgeBox(
    modifier: Modifier = Modifier,
    badgeContent: String = "",
    isActive: Boolean = false,
    position : Position = rightTop,
    content: @Composable () -> Unit
) {

    // The badge Box is emitted even when isActive is false, so the layoutId lookups in the measure
    // policy always find it. Left and right still add their gap in that case.
    Layout(modifier = modifier, content = {
        Box(modifier = Modifier.layoutId(badgeID)) {
            if (isActive) Badge(badgeContent)
        }
        Box(modifier = Modifier.layoutId(contentID)) {
            content()
        }
    }, measurePolicy = {measurables, constraints ->
        val badge = measurables.first { it.layoutId == badgeID }.measure(constraints)
        val content = measurables.first { it.layoutId == contentID }.measure(constraints)

        val p = with(position) { arrange(badge, content) }

        layout(p.boxWidth, p.boxHeight) {
            // The badge is placed last so that it draws over the content where the two overlap.
            content.place(p.contentOffsetX, p.contentOffsetY)
            badge.place(p.badgeOffsetX, p.badgeOffsetY)
        }
    })
}

@Composable
fun Badge(content: String = "") {

    // Empty text gives a 7dp dot whose 4dp corners make it round.
    if (content.isEmpty()) {
        Box(
            modifier = Modifier
                .size(7.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Color.Red)
        )
    } else {
        // The clip and red background come before the padding, so the red fills the horizontal
        // padding as well.
        Text(
            content,
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color.Red)
                .padding(start = 4.dp, end = 4.dp),
            color = Color.White,
            fontSize = 10.sp
        )
    }
}

@Preview
@Composable
fun PreviewBadge() {
    Badge()
}

@Preview
@Composable
fun PreviewBadgeText() {
    Badge("NEW")
}

@Preview
@Composable
fun PreviewBadgeNumber() {
    Badge("99+")
}

@Preview
@Composable
fun PreviewBadgeBox() {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(10.dp))
        BadgeBox(
            badgeContent = "NEW",
            isActive = true,
            position = right) {
            // The badge text sits to the right of the tag.
            Tag("456973090103205888")
        }

        Spacer(modifier = Modifier.height(10.dp))

        BadgeBox(
            badgeContent = "NEW",
            isActive = true,
            position = left) {
            Tag("456973090103205888")
        }

        Spacer(modifier = Modifier.height(10.dp))
        // No badge text is given, so the badge is drawn as the plain dot.
        BadgeBox(
            isActive = true,
            position = left) {
            Tag("456973090103205888")
        }

        Spacer(modifier = Modifier.height(10.dp))
        // No badge is drawn here, but the left strategy still shifts the tag by the gap.
        BadgeBox(
            isActive = false,
            position = left) {
            Tag("456973090103205888")
        }
    }
}

/** A small rounded label showing text, as badges are placed on. */
@Composable
fun Tag(text: String) {
    // The background comes before the padding, so the grey shape covers the padded area around the
    // text.
    Text(text = text, fontSize = 12.sp, modifier = Modifier.background(Color.LightGray, RoundedCornerShape(4.dp)).padding(4.dp, 2.dp))
}
